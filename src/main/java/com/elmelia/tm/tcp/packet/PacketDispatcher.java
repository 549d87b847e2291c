/*
 * Routes an incoming packet to a handler picked by its second byte, which in frames built by
 * PacketEncoder.frame is the first type byte. Each call builds a fresh handler with the given
 * Context, so nothing carries over between packets, and codes outside 0 to 6 are ignored.
 */
package com.elmelia.tm.tcp.packet;

import android.content.Context;

import com.elmelia.tm.tcp.analysis.CalendarResultHandler;
import com.elmelia.tm.tcp.analysis.EventHandler;
import com.elmelia.tm.tcp.analysis.FriendHandler;
import com.elmelia.tm.tcp.analysis.GroupHandler;
import com.elmelia.tm.tcp.analysis.TaskHandler;
import com.elmelia.tm.tcp.analysis.UpdateUserResultHandler;
import com.elmelia.tm.tcp.analysis.UserOpertHandler;

public final class PacketDispatcher {

	public static void dispatch(Context ctx, byte[] packet) {

		// A packet shorter than two bytes throws ArrayIndexOutOfBoundsException here.
		byte level = packet[1];

		switch (level) {

		case 0:

			new UserOpertHandler(ctx).handlePacket(packet);

			break;

		case 1:

			new GroupHandler(ctx).handlePacket(packet);

			break;

		case 2:

			new FriendHandler(ctx).handleMessage(packet);

			break;

		/*
		 * 收到用户任务信息的地方，负责处理。
		 */
		case 3:

			new TaskHandler(ctx).handlePacket(packet);

			break;

		case 4:

			new UpdateUserResultHandler(ctx).handlePacket(packet);

			break;

		case 5:

			new EventHandler(ctx).handleResponse(packet);

			break;

		case 6:

			new CalendarResultHandler(ctx).handleResult(packet);

			break;

		default:
			break;
		}
	}
}
