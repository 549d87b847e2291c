/*
 * Encodes a frame with header 0x2, 0x3 whose 8-byte payload is a single id copied to index 8;
 * setId must be called first.
 */
package com.elmelia.tm.tcp.packet2;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class LongIdPacket extends PacketEncoder {

	private byte[] header = new byte[] { 0x2, 0x3 };

	public final void setId(long id) {
		idBytes = ByteUtils.longToBytes(id);
	}

	private byte[] idBytes;

	public final byte[] toBytes() {
		byte[] bytes = null;
		try {
			bytes = frame(header, 8);

			System.arraycopy(idBytes, 0, bytes, 8, idBytes.length);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bytes;
	}
}
