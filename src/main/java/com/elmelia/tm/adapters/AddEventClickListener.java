/*
 * Handles a tap on a reply's popup item. It opens AddEventAcivity with the reply's text as
 * "event_content" and "opertype" set to 0, then dismisses the popup that held the item.
 */
package com.elmelia.tm.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.elmelia.tm.activities.AddEventAcivity;
import com.elmelia.tm.db.entity.Reply;

final class AddEventClickListener implements View.OnClickListener {

	private final Reply reply;
	private final PopupWindow popupWindow;
	final ReplyAdapter adapter;
	
	AddEventClickListener(ReplyAdapter adapter, Reply reply, PopupWindow popupWindow) {
		this.adapter = adapter;
		this.reply = reply;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.context, AddEventAcivity.class);
		intent.putExtra("opertype", 0);
		intent.putExtra("event_content", reply.getContent());
		adapter.context.startActivity(intent);
		// The popup is closed only after the start request, so the item stays on screen until the
		// tap has been handled.
		popupWindow.dismiss();  
	}
}
