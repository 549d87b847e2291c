/*
 * Encodes a frame with header 0x1, 0x8 whose 8-byte payload is one id written from index 8; if
 * setId was not called, the copy fails and the exception is only printed.
 */
package com.elmelia.tm.tcp.group;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class IdPacket extends PacketEncoder {

	private byte[] header = new byte[] { 0x1, 0x8 };

	public final void setId(long id) {
		idBytes = ByteUtils.longToBytes(id);
	}

	private byte[] idBytes;

	public final byte[] toBytes() {
		byte[] bytes = null;
		try {
			bytes = frame(header, 8);
			int offset = 8;
			System.arraycopy(idBytes, 0, bytes, offset, idBytes.length);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bytes;
	}
}
