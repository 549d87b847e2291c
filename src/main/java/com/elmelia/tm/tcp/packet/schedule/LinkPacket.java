/*
 * Encodes a type 5,7 packet pairing two ids in a 16-byte payload, with the source first at offsets
 * 8 to 15 and the target at 16 to 23.
 */
package com.elmelia.tm.tcp.packet.schedule;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class LinkPacket extends PacketEncoder {

	private byte[] targetId;
	private byte[] sourceId;
	private byte[] header = new byte[] { 5, 7 };

	public LinkPacket() {
	}

	public void setTargetId(long targetId) {
		this.targetId = ByteUtils.longToBytes(targetId);
	}

	public void setSourceId(long sourceId) {
		this.sourceId = ByteUtils.longToBytes(sourceId);
	}

	public byte[] encodePair() {
		int taskSize = 8 * 2;
		byte[] out = PacketEncoder.frame(header, taskSize);
		int begin = headerSize;

		// field 1: 8 byte
		System.arraycopy(sourceId, 0, out, begin, 8);

		// The target is optional: when unset its 8 bytes stay zero, while a missing source throws
		// NullPointerException above.
		if (targetId != null) {
			begin = begin + 8;
			// field 2: 8 byte
			System.arraycopy(targetId, 0, out, begin, 8);
		}

		return out;
	}
}
