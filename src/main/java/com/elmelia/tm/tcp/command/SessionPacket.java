/*
 * Encodes a frame with type code 0x00 0x01 whose 8-byte payload is a session ID, converted by
 * ByteUtils.longToBytes and copied right after the 8-byte header.
 */
package com.elmelia.tm.tcp.command;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class SessionPacket extends PacketEncoder {
	private byte[] typeCode = { 0x0, 0x01 };
	private byte[] sessionId;

	private void setSessionId(Long sessionId) {
		this.sessionId = ByteUtils.longToBytes(sessionId);
	}

	@SuppressWarnings("unused")
	private static int getFixedLength() {
		return 8;
	}

	@SuppressWarnings("unused")
	private byte[] buildBytes() {
		byte[] bytes = null;
		try {
			bytes = this.frame(this.typeCode, 8);
			System.arraycopy(sessionId, 0, bytes, 8, sessionId.length);
		} catch (Exception e) {
			// If no session ID was set, the copy throws; the trace is printed and the frame is
			// returned without the ID.
			e.printStackTrace();
		}

		return bytes;
	}
}
