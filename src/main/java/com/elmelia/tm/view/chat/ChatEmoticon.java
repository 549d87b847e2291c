package com.elmelia.tm.view.chat;

/**
 * 一个表情：图片资源、插入文本中的字符（如"[f000]"），动态表情另有其图片文件名.
 */
public class ChatEmoticon {

	/**
	 * A drawable resource id, used as the grid cell's image.
	 */
	private int id;
	private String character;
	/** 动态表情的图片名，回复内容"字符:图片名"中的图片名 */
	public String dynamicEmotName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}
}
