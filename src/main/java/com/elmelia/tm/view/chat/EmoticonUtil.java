package com.elmelia.tm.view.chat;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的公用部分：打开面板时收起键盘的Handler（what 1），以及把表情列表文件的行转成表情.
 */
public final class EmoticonUtil {

	/** 由聊天界面设置，收到 what 1 时收起软键盘 */
	public static Handler handler;

	/**
	 * 每行"图片名,[字符]"转成一个表情；找不到图片的行略过
	 */
	static List<ChatEmoticon> parseEmoticons(Context context, List<String> lines,
			boolean isDynamic) {
		List<ChatEmoticon> list = new ArrayList<ChatEmoticon>();
		// A null line list gives an empty list.
		if (lines == null) {
			return list;
		}
		for (String line : lines) {
			// Lines with fewer than two fields are skipped. Fields after the second are ignored.
			String[] values = line.split(",");
			if (values.length < 2) {
				continue;
			}
			// getIdentifier returns 0 when no drawable has that name, and such lines are skipped.
			int id = context.getResources().getIdentifier(values[0].trim(),
					"drawable", context.getPackageName());
			if (id == 0) {
				continue;
			}
			ChatEmoticon emoticon = new ChatEmoticon();
			emoticon.setId(id);
			emoticon.setCharacter(values[1].trim());
			if (isDynamic) {
				// The image name is kept only for dynamic emoticons, which are sent by name.
				emoticon.dynamicEmotName = values[0].trim();
			}
			list.add(emoticon);
		}
		return list;
	}
}
