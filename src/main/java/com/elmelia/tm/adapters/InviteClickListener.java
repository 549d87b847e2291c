/*
 * Sends an add-friend or invite request over TCP for one contact row and, on success, updates that
 * row's views in place. The packet's first text is the name and phone joined by "|". The record's
 * state picks the packet's type byte and the wording of the toast.
 */
package com.elmelia.tm.adapters;

import android.view.View;
import android.widget.Toast;

import com.elmelia.tm.R;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.InfoGroupModel;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet2.TwoStringPacket;

import java.io.UnsupportedEncodingException;

final class InviteClickListener implements View.OnClickListener {
	final ContactInviteAdapter owner;
	private final InfoGroupModel model;
	private final ContactInviteAdapter.ContactViewHolder holder;

	InviteClickListener(ContactInviteAdapter owner, InfoGroupModel model, ContactInviteAdapter.ContactViewHolder holder) {
		this.owner = owner;
		this.model = model;
		this.holder = holder;
	}

	@Override
	public final void onClick(final View v) {
		byte[] sendBytes = null;
		final TwoStringPacket packet = new TwoStringPacket();
		String notifyHeader = null;
		if (model.getState() == 1) {
			notifyHeader = "添加好友";
		} else {
			notifyHeader = "邀请好友";
		}
		try {
			packet.setFirstText(model.getName() + "|" + model.getTel());
			if (model.getState() == 1) {
				// State 1, add-friend, encodes with type byte 1; every other state uses 0.
				sendBytes = packet.toBytes((byte) 1);
			} else {
				sendBytes = packet.toBytes((byte) 0);
			}
			// A null or empty encoding sends nothing and shows no toast.
			if (sendBytes != null && sendBytes.length > 0) {
				if (TcpSender.sendPacket(TMCommonApplication.getInstance(), sendBytes)) {
					Toast.makeText(this.owner.context, notifyHeader + "消息发送成功...", Toast.LENGTH_SHORT).show();
					// After an add-friend request, the button gives way to the red pending label.
					// After an invite, the button stays visible but is made unclickable,
					// unfocusable and restyled.
					if (model.getState() == 1) {
						this.holder.actionButton.setVisibility(View.GONE);
						this.holder.stateText.setVisibility(View.VISIBLE);
						this.holder.stateText.setTextColor(this.owner.context.getResources().getColor(R.color.red3));
						this.holder.stateText.setText("待确认");
					} else {
						this.holder.stateText.setVisibility(View.GONE);
						this.holder.actionButton.setVisibility(View.VISIBLE);
						this.holder.actionButton.setClickable(false);
						this.holder.actionButton.setFocusable(false);
						this.holder.actionButton.setBackgroundResource(R.drawable.invite_button_unfoucs);
					}
				} else {
					Toast.makeText(this.owner.context, notifyHeader + "消息发送失败...", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure shows the same failure toast as a failed send.
			Toast.makeText(this.owner.context, notifyHeader + "消息发送失败...", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
