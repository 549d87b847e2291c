package com.elmelia.tm.view.sortlistview;

import java.util.Comparator;

/**
 * 索引字母排序：A-Z 在前，“#”排在最后
 */
public class CharacterComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		if (lhs.equals("#") && !rhs.equals("#")) {
			return 1;
		}
		if (!lhs.equals("#") && rhs.equals("#")) {
			return -1;
		}
		return lhs.compareTo(rhs);
	}
}
