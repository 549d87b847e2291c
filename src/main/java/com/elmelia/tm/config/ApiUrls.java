/*
 * Holds the server endpoint paths as string constants and joins them to a base address through
 * buildApiUrl. buildApiUrl reads the tm.api.url system property on every call and falls back to
 * the built-in base when it is unset. Most paths are relative and start with a slash, so callers
 * pass one constant; for downloads they append a file name after the trailing "name=". The class
 * also carries a block of integer request codes that take no part in URL building.
 */
package com.elmelia.tm.config;

public final class ApiUrls {

    /**
     * Has no trailing slash, because every relative path constant supplies its own leading slash.
     */
    private static final String BASE_API_URL = "https://api.tasks.example";

    /**
     * @param s 接口地址
     * @return 构建API接口地址
     */
    public static String buildApiUrl(final String s) {
        // Plain string concatenation: "/api/GetUserInfo" gives the base followed by
        // "/api/GetUserInfo". Null is not checked and becomes the text "null".
        // The system property tm.api.url, where set, points the app at another server.
        return System.getProperty("tm.api.url", BASE_API_URL) + s;
    }

    /** 获取用户基本信息 */
    public static final String GET_USER_INFO_URL = "/api/GetUserInfo";

    /** 用户设置更新接口 */
    public static final String SET_USER_SETTINGS_URL = "/api/SetUserSettings";

    /** 上传足迹 */
    public static final String SET_FOOTPRINT_URL = "/api/SetFootprint";

    /** 初始化好友信息 */
    public static final String INIT_FRIENDS_URL = "/api/InitFriends";

    /** 发送用户反馈 */
    public static final String SEND_FEEDBACK_PATH = "/api/SendFeedback";

    /** 文件上传 */
    public static final String UPLOAD_FILE_PATH = "/File/Upload";

    /** 搜索附近的人 */
    public static final String SEARCH_NEARBY_USERS_URL = "/api/SearchNearbyUserInfos";

    /** 初始化群组信息 */
    public static final String INIT_INFO_GROUPS_URL = "/api/InitInfoGroups";

    /** 数据库版本 */
    public static final String VERSION_SQL_URL = "/api/VersionSql";

    /** 取群组信息 */
    public static final String GET_GROUP_INFO_URL = "/api/GetGroupInfo";

    /** 设置群组信息 */
    public static final String SET_INFO_GROUP_URL = "/api/SetInfoGroup";

    /** 取群组列表 */
    public static final String GET_GROUP_LIST_URL = "/api/GetGroupList";

    /** 取日历信息 */
    public static final String GET_CALENDAR_INFO_URL = "/api/GetCalendarInfo";

    /** 取日历列表 */
    public static final String GET_CALENDARS_URL = "/api/GetCalendars";

    /** 取日历共享清单 */
    public static final String GET_CALENDAR_SHARES_URL = "/api/GetCalendarShares";

    /** 取共享给我日历列表 */
    public static final String GET_CALENDAR_SHARE_TO_MES_URL = "/api/GetCalendarSharToMes";

    /** 初始化共享给我日历列表 */
    public static final String INIT_CALENDAR_SHARE_TO_MES_URL = "/api/InitCalendarShareToMes";

    /** 初始化群组列表 */
    public static final String INIT_GROUPS_URL = "/api/InitGroups";

    /** 获取群组成员 */
    public static final String GET_GROUP_MEMBERS_URL = "/api/GetGroupMembers";

    /** 初始化群组成员 */
    public static final String GET_INIT_GROUP_MEMBERS_URL = "/api/GetInitGroupMembers";

    /** 搜索群组列表 */
    public static final String SEARCH_GROUP_LIST_URL = "/api/SearchGroupList";

    /** 初始化我管理的日历 */
    public static final String INIT_MY_MANAGE_CALENDARS_URL = "/api/InitMyManageCalendars";

    /** 初始化我的系统消息*/
    public static final String INIT_SYS_RECORDS_URL = "/api/InitSysRecords";

    /** 设置我的系统消息已读 */
    public static final String SET_SYS_RECORD_HAS_READ_URL = "/api/SetSysRecordHasRead";

    /** 设置系统消息 */
    public static final String SET_SYS_RECORD_URL = "/api/SetSysRecord";

    /** 忘记密码接口 */
    public static final String FIND_PWD_URL = "/api/FindPWD";

    /** 修改密码接口 */
    public static final String EDIT_PWD_URL = "/api/EditPWD";

    /** 初始化共享任务信息*/
    public static final String INIT_SHARE_EVENTS_URL = "/api/InitShareEvents";

    /** 关于页面*/
    public static final String ABOUT_INDEX_BY_PHONE_URL = "https://www.tasks.example/about/IndexByPhone";



    /**
     * Plain integers whose value equals the number in each name; they are not path strings and
     * never go through buildApiUrl.
     */
    public static final int REQUEST_CODE_10002 = 10002;
    public static final int REQUEST_CODE_10003 = 10003;
    public static final int REQUEST_CODE_10004 = 10004;
    public static final int REQUEST_CODE_10005 = 10005;
    public static final int REQUEST_CODE_10006 = 10006;
    public static final int REQUEST_CODE_10007 = 10007;
    public static final int REQUEST_CODE_10008 = 10008;
    public static final int REQUEST_CODE_10009 = 10009;
    public static final int REQUEST_CODE_10010 = 10010;
    public static final int REQUEST_CODE_10011 = 10011;
    public static final int REQUEST_CODE_10012 = 10012;


    /**
     * Ends in "name=" so a file name can be appended directly, e.g.
     * buildApiUrl(DOWNLOAD_FILE_NAME_PATH) + "a.png"; DOWNLOAD_FILE_PATH below holds the same
     * text.
     */
    public static final String DOWNLOAD_FILE_NAME_PATH = "/File/Download?name=";
    /**
     * Same text as CHECK_VERSION_URL below, so either constant yields the same address.
     */
    public static final String CHECK_VERSION_PATH = "/api/CheckVersion";
    public static final String DOWNLOAD_FILE_PATH = "/File/Download?name=";
    public static final String CHECK_VERSION_URL = "/api/CheckVersion";
}
