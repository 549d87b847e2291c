package com.elmelia.tm.activities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * 测试用：主机（Robolectric）的通讯录，ContactsContract 的电话号码表，行由测试给出
 */
public final class HostContacts extends ContentProvider {
	/** 姓名、号码 */
	static String[][] phones = new String[0][];

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
		MatrixCursor cursor = new MatrixCursor(columns);
		for (String[] phone : phones) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(columns[i]) ? phone[1]
						: ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(columns[i]) ? phone[0] : null;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
