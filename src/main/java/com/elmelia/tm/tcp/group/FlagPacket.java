/*
 * Lays out a frame with header 0x1, 0x5: id bytes from index 8, two zero bytes after them, and the
 * flag written over the first of those, at index 16.
 */
package com.elmelia.tm.tcp.group;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class FlagPacket extends PacketEncoder {

	private byte[] header = new byte[] { 0x1, 0x5 };

	private void setId(long id) {
		idBytes = ByteUtils.longToBytes(id);
	}

	private byte[] idBytes;

	private void setFlag(byte flag) {
		this.flag = flag;
	}
	private byte flag;

	private byte[] toBytes() {
		byte[] bytes = null;
		try {
			// The 9 counts the eight id bytes plus the flag byte.
			bytes = frame(header, 9);
			int offset = 8;
			System.arraycopy(idBytes, 0, bytes, offset, idBytes.length);

			byte[] padding = new byte[2];
			offset += idBytes.length;
			System.arraycopy(padding, 0, bytes, offset, padding.length);
			
			bytes[offset] = flag;

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bytes;
	}
}
