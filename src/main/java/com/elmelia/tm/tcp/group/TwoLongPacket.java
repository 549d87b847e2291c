/*
 * Encodes two longs, first then second, as a 16-byte payload from index 8. toFirstFrame uses
 * header 0x1, 0x6 and toSecondFrame uses header 0x1, 0x7; the two frames differ only in the
 * header. Both setters must be called before either method.
 */
package com.elmelia.tm.tcp.group;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class TwoLongPacket extends PacketEncoder {

	public final void setFirst(long id) {
		firstBytes = ByteUtils.longToBytes(id);
	}

	private byte[] firstBytes;

	public final void setSecond(long id) {
		secondBytes = ByteUtils.longToBytes(id);
	}

	private byte[] secondBytes;

	public final byte[] toFirstFrame() {
		byte[] header = new byte[] { 0x1, 0x6 };

		byte[] bytes = null;
		try {
			bytes = frame(header, 16);
			int offset = 8;
			System.arraycopy(firstBytes, 0, bytes, offset, firstBytes.length);

			offset += firstBytes.length;
			// The second value starts at 16, right after the eight bytes of the first.
			System.arraycopy(secondBytes, 0, bytes, offset, secondBytes.length);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bytes;
	}
	
	public final byte[] toSecondFrame() {
		byte[] header = new byte[] { 0x1, 0x7 };
		
		byte[] bytes = null;
		try {
			bytes = frame(header, 16);
			int offset = 8;
			System.arraycopy(firstBytes, 0, bytes, offset, firstBytes.length);

			offset += firstBytes.length;
			System.arraycopy(secondBytes, 0, bytes, offset, secondBytes.length);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bytes;
	}
}
