package com.elmelia.tm.activities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * 测试用：主机（Robolectric）的内容提供者，行由测试给出。注册在 ContactsContract.AUTHORITY 时是通讯录的电话号码表；
 * 注册在 "media" 时是媒体库：每个图片地址都给出 picture 这个文件，扫描文件（相机输出交给相机前）原样返回文件的 Uri
 */
public final class HostProvider extends ContentProvider {
	/** 通讯录：姓名、号码 */
	static String[][] phones = new String[0][];
	/** 媒体库：图片文件路径 */
	static String picture;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Any authority other than contacts is answered as the media store. It returns one row
		// whose DATA column is picture, whatever the uri, projection or selection.
		if (!ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture });
			return cursor;
		}
		// With no projection the cursor has name and number columns. Any other requested column
		// comes back null.
		String[] columns = projection != null ? projection : new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
		MatrixCursor cursor = new MatrixCursor(columns);
		// An empty phones array gives an empty cursor. Each entry is read as {name, number}, so an
		// entry with fewer than two items throws.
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
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// Method and extras are ignored. Arg is taken as a file path and returned as a file Uri.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return ContactsContract.AUTHORITY.equals(uri.getAuthority()) ? ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
				: "image/jpeg";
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
