/*
 * Encodes a type 5,3 packet carrying two longs, first then second, as a 16-byte payload; both
 * setters must be called before encodeBoth.
 */
package com.elmelia.tm.tcp.packet.schedule;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class CancelPacket extends PacketEncoder {

	private byte[] firstValue;
	private byte[] secondValue;
	private byte[] header = new byte[] { 5, 3 };

	public CancelPacket() {
	}

	public void setFirstValue(long first) {
		this.firstValue = ByteUtils.longToBytes(first);
	}

	public void setSecondValue(long second) {
		this.secondValue = ByteUtils.longToBytes(second);
	}

	public byte[] encodeBoth() {
		byte[] bytes = null;
		try {

			int size = 2 * 8;

			// 数据 包 类型 和 包 的 大小
			bytes = PacketEncoder.frame(header, size);

			int index = headerSize;

			// The first value goes at offsets 8 to 15 and the second at 16 to 23. If a setter was
			// skipped, the copy throws, the trace is printed, and the frame is returned with those
			// bytes left zero.
			System.arraycopy(firstValue, 0, bytes, index, firstValue.length);
			index += 8;
			System.arraycopy(secondValue, 0, bytes, index, secondValue.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}
}
