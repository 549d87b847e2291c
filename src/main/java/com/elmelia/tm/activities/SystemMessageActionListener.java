/*
 * Turns agree and refuse actions on a system message into TCP response packets. Refuse first marks
 * the message state 3 and uses flag 2, while agree uses flag 1. sendResponse chooses a user packet
 * when the group id is 0 and a group action packet otherwise. A successful send shows the progress
 * dialog, and a send exception hides it with a disconnect message.
 */
package com.elmelia.tm.activities;

import android.widget.Toast;

import com.elmelia.tm.R;
import com.elmelia.tm.adapters.SysMessageAdapter;
import com.elmelia.tm.db.entity.SysMessage;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet2.ByteFlagPacket;
import com.elmelia.tm.tcp.group.ByteTailPacket;
import com.elmelia.tm.tcp.group.TwoLongPacket;
import com.elmelia.tm.utils.NetworkUtils;

final class SystemMessageActionListener implements SysMessageAdapter.OnMessageActionListener {

	final SystemMessageActivity activity;

	SystemMessageActionListener(SystemMessageActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public final void onRefuse(SysMessage message) {
		// The state changes on the message object itself, before and regardless of the send
		// result.
		message.setState(3);
		sendResponse((byte) 2, message);

	}

	private void sendResponse(final byte responseFlag, final SysMessage message) {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.net_error, Toast.LENGTH_LONG)
					.show();
		}
		// Example: a message with group id 0 and user id 42 becomes a ByteFlagPacket carrying the
		// flag and id 42.
		if (message.getGroupId() == 0L) {
			sendUserResponse(responseFlag, message);
		} else {
			sendActionRequest(responseFlag, message);
		}
	}

	private void sendUserResponse(final byte responseFlag,
			final SysMessage message) {
		ByteFlagPacket byteFlaPacket = new ByteFlagPacket();
		byteFlaPacket.setFlag(responseFlag);
		byteFlaPacket.setId(message.getUserId());
		byte[] data = byteFlaPacket.toBytes();
		// A null or empty encoding is skipped, with no send and no progress dialog.
		if (data != null && data.length > 0) {
			try {
				TcpSender.sendPacket(activity.application, data);
				activity.showProgressDialog();
			} catch (Exception e) {
				e.printStackTrace();
				activity.hidePrgressDialog("服务器断开连接...");
			}
		}
	}

	private void sendActionRequest(final byte responseFlag,
			final SysMessage message) {
		byte[] data = null;
		// Only action states 4 and 5 build data; any other state leaves data null, so nothing is
		// sent.
		switch (message.getActionState()) {
		case 4: {
			TwoLongPacket twoLongPacket = new TwoLongPacket();
			twoLongPacket.setFirst(message.getGroupId());
			twoLongPacket.setSecond(message.getUserId());
			// In state 4 the group id and user id pair is encoded with the second frame for refuse
			// and the first frame for agree.
			if (responseFlag == 2) {
				data = twoLongPacket.toSecondFrame();
			} else {
				data = twoLongPacket.toFirstFrame();
			}
		}
			break;
		case 5: {
			ByteTailPacket byteTailPacket = new ByteTailPacket();
			byteTailPacket.setFlag(responseFlag);
			byteTailPacket.setId(message.getGroupId());
			data = byteTailPacket.toBytes();
		}
			break;
		default:
			break;
		}

		if (data != null && data.length > 0) {
			try {
				TcpSender.sendPacket(activity.application, data);
				activity.showProgressDialog();
			} catch (Exception e) {
				e.printStackTrace();
				activity.hidePrgressDialog("服务器断开连接...");
			}
		}
	}

	@Override
	public final void onAgree(SysMessage message) {
		sendResponse((byte) 1, message);
	}

}
