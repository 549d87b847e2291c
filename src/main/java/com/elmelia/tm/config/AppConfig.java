package com.elmelia.tm.config;

/**
 * This class is the application setup that decides whether DEBUG is on or off
 * */
public final class AppConfig {
	/**
	 * if DEBUG is true , it mean under test mode<br>
	 * if DEBUG is false , it mean under release mode<br> */
	public static final boolean DEBUG = false;

	/** 强制更新对话框已经显示过 */
	public static boolean forceUpdateShown = false;
	/** 前台时收到回复不再响铃/振动 */
	public static boolean alertMuted = false;
	/** 任务详情界面当前选中的是回复页 */
	public static boolean replyTabSelected = false;
	/** 回复(聊天)界面正在显示 */
	public static boolean isChatVisible = false;
	/** 新建日程时以日程界面选中的日期为开始时间 */
	public static boolean useSelectedDate = true;

	/** 回复界面从图库选取图片的请求码 */
	public static final int REQUEST_PICK_PICTURE = 16;
	/** 新建任务从图库选取附件图片的请求码 */
	public static final int PHOTO_REQUEST_GALLERY = 18;
}
