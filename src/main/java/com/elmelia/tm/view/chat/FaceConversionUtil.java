package com.elmelia.tm.view.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.elmelia.tm.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本与表情的转换：把文本中的"[字符]"换成静态表情图片.
 */
public class FaceConversionUtil {

	private static FaceConversionUtil instance;

	/** 静态表情：字符 -> 图片资源 */
	private Map<String, Integer> faceMap;

	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	private synchronized Map<String, Integer> getFaceMap(Context context) {
		if (faceMap == null) {
			faceMap = new HashMap<String, Integer>();
			List<ChatEmoticon> faces = EmoticonUtil.parseEmoticons(context,
					FaceFileUtils.getEmojiFile(context, true), false);
			for (ChatEmoticon face : faces) {
				faceMap.put(face.getCharacter(), face.getId());
			}
		}
		return faceMap;
	}

	/**
	 * 文本中认识的"[字符]"显示为表情图片，其余原样
	 */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Map<String, Integer> faces = getFaceMap(context);
		Matcher matcher = FACE_PATTERN.matcher(spannable);
		while (matcher.find()) {
			Integer id = faces.get(matcher.group());
			if (id != null) {
				spannable.setSpan(new ImageSpan(faceDrawable(context, id)),
						matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * 表情字符显示为图片，用于插入输入框
	 */
	public SpannableString addFace(Context context, int imgId, String character) {
		SpannableString spannable = new SpannableString(character);
		spannable.setSpan(new ImageSpan(faceDrawable(context, imgId)), 0,
				character.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private static Drawable faceDrawable(Context context, int id) {
		Drawable drawable = context.getResources().getDrawable(id);
		int size = (int) DensityUtils.dpToPx(context, 20);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}
