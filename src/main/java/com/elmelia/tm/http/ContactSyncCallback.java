/*
 * Applies the server's contact list to the local InfoGroupModel table. Each returned entry is
 * matched to a local row by TEL, takes that row's ID and name, and is written back unless the
 * local edit date is not older than the server's. If any written entry has state 1, the
 * "recommend" preference is reset to 0 and a new-contact broadcast is sent. The server cursor is
 * then saved through UpdateTimeStore. A download-finished broadcast follows every successful
 * response, even one with an empty list.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.db.entity.InfoGroupModel;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;
import com.elmelia.tm.utils.UpdateTimeStore;

import java.util.List;

/**
 * 更新通迅录回调处理
 */
final class ContactSyncCallback implements HttpCallback {

	/**
	 * 更新通迅录回调
	 */
	ContactSyncCallback(InfoGroupHttp http, UpdateTimeStore listener) {
		this.http = http;
		this.listener = listener;
	}

	final InfoGroupHttp http;
	private final UpdateTimeStore listener;

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(ResponseInfo<String> info) {
		if (info == null || TextUtils.isEmpty(info.result)) {
			Log.e("GroupInfo", "isNull");
			return;
		}
		Log.v("GroupInfo", "ContactResult:" + info.result);
		ListResponse<String> response = JsonUtils.parseResponseMessage(info.result);
		// An unsuccessful status sends no broadcast and saves no cursor.
		if (response.isSuccess()) {
			List<InfoGroupModel> list = JsonUtils.parseInfoGroups(info.result);
			if (list != null && list.size() > 0) {
				try {
					int len = list.size();
					boolean newContact = false;
					for (int i = 0; i < len; i++) {
						InfoGroupModel contact = list.get(i);
						String tel = list.get(i).getTel();
						// Looks up the local row by phone number. If several rows share a TEL,
						// only the first one returned is used for merging.
						InfoGroupModel contact2 = http.db.findFirst(Selector.from(InfoGroupModel.class).where("TEL", "=", tel));
						// A row with an ID of 0 or less counts as no match, and the server entry
						// is written unchanged.
						if (contact2 != null && contact2.getID() > 0) {
							contact.setID(contact2.getID());
							// The local name always replaces the server's name for matched
							// entries.
							contact.setName(contact2.getName());
							// A local row with no edit date never blocks the server entry.
							if (contact2.getEDT() == null) {
								contact2.setEDT(contact.getEDT());
								if (contact.getName() == null && contact2.getName() != null) {
									contact.setName(contact2.getName());
								}
							} else if (contact2.getEDT().before(contact.getEDT())) {
								if (contact.getName() == null && contact2.getName() != null) {
									contact.setName(contact2.getName());
								}
							} else {
								// 本地数据库更新日期比服务器日期新，不刷新本地数据库
								contact = null;
							}

						}
						if (contact != null) {
							// Once any written entry has state 1, this flag stays true for the
							// rest of the loop.
							newContact = newContact || (!newContact && contact.getState() == 1);
							// Writes only the listed columns, keyed on TEL, so every local row
							// with this phone number gets the same values.
							http.db.update(contact, WhereBuilder.b("TEL", "=", tel), "ID", "SERVERID", "NAME", "TEL", "HEADIMAGE", "STATE", "EDT");
						}
					}

					if (newContact) {
						SharedPreferences.Editor editor = http.prefs.edit();
						editor.putInt("recommend", 0);
						editor.commit();
						Intent intent = new Intent();
						intent.setAction("com.hampoo.get_new_contact");
						http.context2.sendBroadcast(intent);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The cursor is saved only when the server returned at least one entry.
				listener.saveContactUpdateDate(response.getCursor());
			}
			Intent intent = new Intent();
			intent.setAction("com.hampoo.download_contact_finished");
			http.context2.sendBroadcast(intent);
		}
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onFailure(HttpException e, String s) {
		Log.e("GroupInfo", "Erro:" + s + "====>Ecxception:" + e.getMessage());
	}
}
