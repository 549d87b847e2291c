/*
 * Encodes a frame with header 0x1, 0x5 whose 10-byte payload is an id written from index 8,
 * followed by two zero bytes at 16 and 17; setId must come first.
 */
package com.elmelia.tm.tcp.group;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class PaddedPacket extends PacketEncoder {

	private byte[] header = new byte[] { 0x1, 0x5 };

	public final void setId(long id) {
		idBytes = ByteUtils.longToBytes(id);
	}

	private byte[] idBytes;

	public final byte[] toBytes() {
		byte[] bytes = null;
		try {
			bytes = frame(header, 10);
			int offset = 8;
			System.arraycopy(idBytes, 0, bytes, offset, idBytes.length);

			// A newly created array is all zeros, so this copy writes zero padding.
			byte[] pad = new byte[2];
			offset += idBytes.length;
			System.arraycopy(pad, 0, bytes, offset, pad.length);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bytes;
	}
}
