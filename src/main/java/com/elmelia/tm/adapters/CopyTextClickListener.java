/*
 * Copies a reply's text to the system clipboard when its popup item is tapped, then closes the
 * popup.
 */
package com.elmelia.tm.adapters;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.elmelia.tm.db.entity.Reply;

final class CopyTextClickListener implements View.OnClickListener {

	private final Reply reply;
	private final PopupWindow popupWindow;
	final ReplyAdapter adapter;
	
	CopyTextClickListener(ReplyAdapter adapter, Reply reply, PopupWindow popupWindow) {
		this.adapter = adapter;
		this.reply = reply;
		this.popupWindow = popupWindow;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public final void onClick(View v) {
		
		// This is the android.content ClipboardManager, and its deprecated setText replaces the
		// clipboard contents with plain text; the annotations silence the API-level and
		// deprecation warnings.
		ClipboardManager clipboard = (ClipboardManager) adapter.context  
				.getSystemService(Context.CLIPBOARD_SERVICE);  
		clipboard.setText(reply.getContent());  
		popupWindow.dismiss();
	}
}
