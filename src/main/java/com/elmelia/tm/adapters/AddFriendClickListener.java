/*
 * Sends an add-friend request over TCP when a row's add button is tapped and, on success, switches
 * that row to its sent state. FriendListAdapter creates one per bind with the row's item and its
 * recycled holder, so the listener updates whichever views currently show that item.
 */
package com.elmelia.tm.adapters;

import android.view.View;
import android.widget.Toast;

import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.model.CalendarItem;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet2.TwoStringPacket;

import java.io.UnsupportedEncodingException;

final class AddFriendClickListener implements View.OnClickListener {
	
	final FriendListAdapter adapter;
	private final CalendarItem friend;
    private final FriendListAdapter.FriendViewHolder holder;
    
	AddFriendClickListener(FriendListAdapter adapter, CalendarItem friend, FriendListAdapter.FriendViewHolder holder) {
		this.adapter = adapter;
		this.friend = friend;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		try {
			TwoStringPacket packet = new TwoStringPacket();
	        packet.setFirstText(friend.getName() + "|" + friend.getLocation());
	        byte[] buffer = packet.toBytes((byte) 0x01);
	        
	        if (buffer!=null && buffer.length>0) {
				if (TcpSender.sendPacket(TMCommonApplication.getInstance(), buffer)) {
					holder.stateText.setVisibility(View.VISIBLE);
					holder.addButton.setVisibility(View.GONE);
					// markSynced makes later rebinds in FriendListAdapter keep the add button
					// hidden instead of showing it again.
					friend.markSynced();
					Toast.makeText(adapter.context,
							"添加好友消息发送成功!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(adapter.context,
							"添加好友消息发送失败...", Toast.LENGTH_SHORT).show();
				}
	        }
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only logged, and no toast appears.
			e.printStackTrace();
		}
	}

}
