/*
 * Encodes one long as an 8-byte payload at offsets 8 to 15, under type 5,6 by default or under a
 * caller-supplied header, from which frame reads two bytes.
 */
package com.elmelia.tm.tcp.packet.schedule;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class ValuePacket extends PacketEncoder {

	private byte[] valueBytes;
	protected byte[] header;

	public ValuePacket() {
		this.header = new byte[] { 5, 6 };
	}

	public ValuePacket(byte[] header) {
		this.header = header;
	}

	public void setValue(long value) {
		this.valueBytes = ByteUtils.longToBytes(value);
	}

	public byte[] encodeValue() {
		int taskSize = 8;
		byte[] out = PacketEncoder.frame(header, taskSize);
		int begin = headerSize;
		System.arraycopy(valueBytes, 0, out, begin, 8);
		return out;
	}
}
