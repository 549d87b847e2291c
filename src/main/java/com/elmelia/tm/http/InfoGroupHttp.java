package com.elmelia.tm.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.db.entity.InfoGroupModel;
import com.elmelia.tm.utils.LogUtil;
import com.elmelia.tm.utils.UpdateTimeStore;

/**
 * 手机通讯录：读入本地（MOBILECONTRACTS）并上传，再从服务器取回各号码的注册/好友状态
 */
public class InfoGroupHttp extends HttpBase {

	final Context context2;
	final SharedPreferences prefs;

	public InfoGroupHttp(Context context) {
		super(context);
		context2 = context;
		prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
	}

	/**
	 * 取回通讯录各号码的状态（ContactSyncCallback 只更新本地已有的号码）
	 */
	public final void syncContactInfo() {
		request("/api/InitInfoGroups", syncParams(""), HttpRequest.HttpMethod.GET,
				new ContactSyncCallback(this, new UpdateTimeStore(context, userId)));
	}

	/**
	 * 读取手机通讯录，新号码存入本地（状态4：未注册），整本以“姓名|号码;…”上传，成功后同步状态
	 */
	public final void uploadContacts() {
		StringBuilder book = new StringBuilder();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0);
				String tel = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
				if (tel.length() == 0) {
					continue;
				}
				if (TextUtils.isEmpty(name)) {
					name = tel;
				}
				if (db.findFirst(Selector.from(InfoGroupModel.class).where("TEL", "=", tel)) == null) {
					InfoGroupModel model = new InfoGroupModel();
					model.setName(name);
					model.setTel(tel);
					model.setState(4);
					db.save(model);
				}
				if (book.length() > 0) {
					book.append(';');
				}
				book.append(name.replace("|", " ").replace(";", " ")).append('|').append(tel);
			}
		} catch (DbException e) {
			LogUtil.logException(context, e);
		} catch (SecurityException e) {
			LogUtil.logException(context, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (book.length() == 0) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("stoken", getToken());
		params.addQueryStringParameter("id", String.valueOf(userId));
		params.addBodyParameter("contacts", book.toString());
		request("/api/SetInfoGroup", params, HttpRequest.HttpMethod.POST, new InfoGroupCallback(this));
	}
}
