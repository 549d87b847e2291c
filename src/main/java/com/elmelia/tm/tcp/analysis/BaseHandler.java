/*
 * Base class for the TCP packet handlers. It reads the current user id from the private
 * "share_data" preferences and opens that user's database. It also provides static readers for
 * fixed packet offsets: a big-endian long, a little-endian int, the two-byte result code at offset
 * 14, and a UTF-8 string starting at 23. Subclasses read the command byte at COMMAND_OFFSET, pull
 * fields with these readers and broadcast the outcome within the app.
 */
package com.elmelia.tm.tcp.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.ByteUtils;

public class BaseHandler {
	public static final String ACTION_SYSMSG_LOADED = "com.hampoo.action.sysmsg.loaded";
	public static final String ACTION_UPDATE_USERINFO = "com.hampoo.action.update_userinfo";
	public static final String ACTION_CREATE_GROUP_CREATOR = "com.hampoo.action.create_group_creator";

	public static final String ACTION_CREATE_GROUP_MEMBER = "com.hampoo.action.create_group_memer";

	public static final String ACTION_DELETE_GROUP_MEMBER = "com.hampoo.action.delete_group_memer";

	public static final String RESULT_CODE_KEY = "result_code";

	public static final String SERVER_TIME_KEY = "server_time";

	public static final String ADD_TYPE_KEY = "add_type";

	public static final String DATA_KEY = "data";

	public static final int SUCCESS_CODE = 1;

	/** 长整型数据长度 */
	protected final int LONG_BYTE_LENGTH = 8;
	/** utf8字符集名称 */
	public static final String CHARSET_NAME = "utf-8";
	/** 命令符偏移量 */
	protected final int COMMAND_OFFSET = 2;
	protected Context context;
	protected long userId;
	protected DbUtils dbUtils;
	protected SharedPreferences preferences;

	public BaseHandler(Context context) {
		this.context = context;
		// 获取Preferences
		preferences = this.context.getSharedPreferences(
				"share_data", Context.MODE_PRIVATE);
		// Stays 0 when no id has been stored, and the database file name below is derived from
		// this value, so a handler built before the id is saved opens the file for id 0.
		userId = preferences.getLong("user_id", 0L);
		// 测试数据
		Log.e("DataTest", "BaseHandler:" + userId);
		// 打开数据库
		dbUtils = DbUtils.create(context, AppUtils.getDbFileName(userId));
	}

	/**
	 * 读取长整型
	 * 
	 * @param buf
	 *            : byte[] 缓冲区
	 * @param offset
	 *            ；int 偏移量
	 * @return long 长整形数
	 */
	protected static long readLong(byte[] buf, int offset) {
		byte[] tmp = new byte[8];
		// Copies 8 bytes from offset, so offset + 8 must not exceed buf.length or arraycopy
		// throws.
		System.arraycopy(buf, offset, tmp, 0, 8);
		long l7 = tmp[7] & 0xff;
		long l6 = tmp[6] & 0xff;
		long l5 = tmp[5] & 0xff;
		long l4 = tmp[4] & 0xff;
		long l3 = tmp[3] & 0xff;
		long l2 = tmp[2] & 0xff;
		long l1 = tmp[1] & 0xff;
		long l0 = tmp[0] & 0xff;
		// Big-endian, with tmp[0] as the most significant byte; for example, bytes 00 00 00 00 00
		// 00 01 02 give 0x0102 = 258.
		return (l0 << 56 | l7 | l6 << 8 | l5 << 16 | l4 << 24 | l3 << 32
				| l2 << 40 | l1 << 48);
	}

	/**
	 * 读取结果代码
	 * 
	 * @param buf
	 *            : byte[] 缓冲区
	 * @return short型结果代码
	 */
	protected static short readResultCode(byte[] buf) {
		byte[] tmp = new byte[2];
		// The result code occupies bytes 14 and 15, so buf must be at least 16 bytes long.
		System.arraycopy(buf, 14, tmp, 0, 2);
		return ByteUtils.readShortAt(tmp, 0);
	}

	/**
	 * 读取4字节整型
	 * 
	 * @param buf
	 *            缓冲区
	 * @param offset
	 *            : int 偏移量
	 * @return int值
	 */
	private static int readInt(byte[] buf, int offset) {
		byte[] tmp = new byte[4];
		System.arraycopy(buf, offset, tmp, 0, 4);
		int l3 = tmp[3] & 0xff;
		int l2 = tmp[2] & 0xff;
		int l1 = tmp[1] & 0xff;
		int l0 = tmp[0] & 0xff;
		// Little-endian, the opposite order to readLong: bytes 02 01 00 00 give 0x0102 = 258.
		return (l0 | l1 << 8 | l2 << 16 | l3 << 24);
	}

	/**
	 * 读取字符串
	 * 
	 * @param buf
	 *            缓冲区
	 * @param length
	 *            : int 长度
	 * @return String 获取读到的字符串
	 */
	protected static String readString(byte[] buf, int length) {
		String s = null;
		try {
			// The string always starts at offset 23, so length counts bytes after that point, and
			// callers pass buf.length - 23 to take the rest of the packet. If the range or charset
			// is bad, the exception is printed and null is returned.
			s = new String(buf, 23, length, BaseHandler.CHARSET_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
