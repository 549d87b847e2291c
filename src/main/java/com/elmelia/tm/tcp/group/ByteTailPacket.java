/*
 * Builds a frame with header 0x1, 0xb whose 9-byte payload is an id followed by one flag byte;
 * setId must be called before toBytes.
 */
package com.elmelia.tm.tcp.group;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class ByteTailPacket extends PacketEncoder {

	private byte[] header = new byte[] { 0x1, 0xb };

	public final void setId(long id) {
		idBytes = ByteUtils.longToBytes(id);
	}

	private byte[] idBytes;

	public final void setFlag(byte flag) {
		this.flag = flag;
	}

	private byte flag;

	public final byte[] toBytes() {
		byte[] bytes = null;
		try {
			bytes = frame(header, 9);
			int offset = 8;
			System.arraycopy(idBytes, 0, bytes, offset, idBytes.length);

			// Index 16 is the first byte after the eight id bytes written from index 8.
			bytes[16] = flag;

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bytes;
	}
}
