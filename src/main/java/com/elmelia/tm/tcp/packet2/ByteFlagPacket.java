/*
 * Encodes a flag byte at index 8 followed by an id from index 9, a 9-byte payload, in a frame with
 * header 0x2, 0x2; setId must be called before toBytes.
 */
package com.elmelia.tm.tcp.packet2;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class ByteFlagPacket extends PacketEncoder {

	/**
	 * toBytes writes whatever byte setFlag stored, whether or not it is one of these constants.
	 */
	public static final byte TYPE_FIRST = 0x01;
	public static final byte TYPE_SECOND = 0x02;
	
	private byte[] header = new byte[] { 0x2, 0x2 };
	
	public final void setFlag(byte flag) {
		this.flag = flag;
	}
	private byte flag;

	public final void setId(long id) {
		idBytes = ByteUtils.longToBytes(id);
	}

	private byte[] idBytes;

	private static int payloadLength() {
		int length = 9;
		return length;
	}

	public final byte[] toBytes() {
		byte[] bytes = null;
		try {
			bytes = frame(header, payloadLength());
			int offset = 8;
			bytes[offset] = flag;

			offset += 1;
			System.arraycopy(idBytes, 0, bytes, offset, idBytes.length);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bytes;
	}
}
