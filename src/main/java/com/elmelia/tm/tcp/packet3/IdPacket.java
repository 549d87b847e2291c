/*
 * Encodes a frame whose 8-byte payload is a session ID copied at index 8, under type code 0x03
 * 0x03 unless a subclass constructor replaces typeCode.
 */
package com.elmelia.tm.tcp.packet3;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

/**
 * 查询
 *
 */
public class IdPacket extends PacketEncoder {
	/**
	 * Protected so that subclass constructors can overwrite it; the initializer runs before their
	 * bodies, so the subclass code is the one sent.
	 */
	protected byte[] typeCode = new byte[] { 0x03, 0x03 };
	private byte[] sessionId;

	public final void setSessionId(long sessionId) {
		this.sessionId = ByteUtils.longToBytes(sessionId);
	}

	public final byte[] toBytes() {
		byte[] bytes = null;

		try {
			bytes = this.frame(typeCode, 8);
			System.arraycopy(this.sessionId, 0, bytes, 8, 8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}
}
