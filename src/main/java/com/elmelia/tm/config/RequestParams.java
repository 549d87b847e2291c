/*
 * Defines key strings for values such as user id, account, token and group id, plus several flags
 * that are mostly named like booleans. Each current key text is distinct. Two constants sharing
 * the same text would collide wherever both are stored under one map or bundle.
 */
package com.elmelia.tm.config;

public final class RequestParams {
	
	/**
	 * The only integer here, with value 1; it is a value rather than a key name.
	 */
	public static final int DEFAULT_VALUE=1;
	public static final String USER_ID = "user_id";
	public static final String ACCOUNT = "account";
	public static final String TOKEN = "token";
	public static final String GROUP_ID = "group_id";
	public static final String VERSION_CODE = "version_code";
	public static final String VOICE_OPEN = "is_voice_open";
	public static final String ALARM_TYPE = "alarm_type";// 提醒类型
	public static final String EMAIL_CHANGE = "is_email_change";// 是否新的邮箱
	public static final String EMAIL_ACTIVE = "is_email_active";// 是否激活
	public static final String TITLE = "title";
	public static final String FLAG = "flag";
	public static final String FROM_GROUP_ACTION = "from_group_action";
	public static final String FRIEND_ID="friend_id";
	public static final String SHOULD_UPDATE = "should_update";
	public static final String CREATED_GROUP = "created_group";
	public static final String NOTE_NAME = "note_name";
	public static final String CANTO_SELF = "is_canto_self";
	public static final String IDS_IN_GROUP = "ids_ingroup";
	public static final String SPEAKER = "is_speaker";
	public static final String LOCAL_CHECKED = "local_ischecked";
	public static final String RECOMMEND="recommend";
	/**
	 * Differs from the next key only by the "is_" prefix, so the two name separate entries.
	 */
	public static final String UPDATE_RED_DOT_FLAG="is_update_red_dot";
	public static final String UPDATE_RED_DOT="update_red_dot";
	
}
