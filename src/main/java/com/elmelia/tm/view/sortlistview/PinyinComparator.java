package com.elmelia.tm.view.sortlistview;

import java.util.Comparator;

/**
 * 联系人按索引字母排序（“#”在最后），同一字母内按名称拼音排序
 */
public class PinyinComparator implements Comparator<SortModel> {

	private final CharacterComparator letters = new CharacterComparator();

	@Override
	public int compare(SortModel lhs, SortModel rhs) {
		int c = letters.compare(lhs.getSortLetters(), rhs.getSortLetters());
		if (c != 0) {
			return c;
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(lhs.getName()).compareToIgnoreCase(parser.getSelling(rhs.getName()));
	}
}
