/*
 * Flips the adapter's speaker setting when its popup item is tapped. It saves the value as
 * "is_speaker" in the "share_data" preferences, passes it to the adapter's longClickListener,
 * closes the popup and broadcasts the new value under a fixed action.
 */
package com.elmelia.tm.adapters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

final class SpeakerToggleClickListener implements View.OnClickListener {

	private final PopupWindow popupWindow;
	final ReplyAdapter adapter;
	
	SpeakerToggleClickListener(ReplyAdapter adapter, PopupWindow popupWindow) {
		
		this.adapter = adapter;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {	
	
		if(adapter.isSpeaker)
		{
			adapter.isSpeaker = false;
		}
		else
		{
			adapter.isSpeaker = true;
		}
		
		Log.e("Test","isLager:::" + adapter.isSpeaker);
		
		SharedPreferences setPreferences= adapter.context.getSharedPreferences("share_data", 0);
		// commit writes synchronously, so the stored value is in place before the broadcast below
		// is sent.
		setPreferences.edit().putBoolean("is_speaker", adapter.isSpeaker).commit();	
		adapter.longClickListener.longClickChoice(adapter.isSpeaker);
		popupWindow.dismiss();
		
		Intent intent = new Intent();
		intent.setAction("com.hampoo.update.audio.modle");
		intent.putExtra("is_speaker", adapter.isSpeaker);
		adapter.context.sendBroadcast(intent);
	}
}
