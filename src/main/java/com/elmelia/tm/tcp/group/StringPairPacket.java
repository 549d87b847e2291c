/*
 * Encodes an id, the UTF-8 byte lengths of two strings and the two strings' concatenated bytes
 * into a frame with header 0x1, 0x2. payloadLength, called from toBytes, also fills extraBytes, so
 * the concatenation is rebuilt from the current strings just before it is copied.
 */
package com.elmelia.tm.tcp.group;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

import java.io.UnsupportedEncodingException;

public final class StringPairPacket extends PacketEncoder {

	private long id;

	private long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	private String firstText;

	private String getFirstText() {
		return firstText;
	}

	public final void setFirstText(String firstText) {
		this.firstText = firstText;
	}

	private String secondText;

	private String getSecondText() {
		return secondText;
	}

	public final void setSecondText(String secondText) {
		this.secondText = secondText;
	}

	public final byte[] toBytes() {
		byte[] header = new byte[] { 0x1, 0x2 };

		byte[] bytes = null;
		try {
			bytes = frame(header, payloadLength());
			int offset = 8;

			byte[] bytesId = ByteUtils.longToBytes(id);
			System.arraycopy(bytesId, 0, bytes, offset, bytesId.length);

			// 2.Text length
			byte length = (byte) firstText.getBytes("utf-8").length;
			// Each length takes one byte, at 16 and 17; for "ab" and "xyz" the payload is 15, the
			// lengths are 2 and 3, and the text fills 18 to 22.
			bytes[16] = length;

			// 3.Second text length
			byte length2 = (byte) secondText.getBytes("utf-8").length;
			bytes[17] = length2;

			// 4. Extra Bytes.
			System.arraycopy(extraBytes, 0, bytes, 18, extraBytes.length);
		} catch (Exception e) {
		}

		// Exceptions are dropped without printing, so a failure returns null if frame failed and
		// the partly filled array otherwise.
		return bytes;
	}

	byte[] extraBytes;

	private int payloadLength() {
		// Counts the eight id bytes and the two length bytes.
		int length = 8 + 1 + 1;
		try {
			String allText = firstText + secondText;
			extraBytes = allText.getBytes("utf-8");
			length += extraBytes.length;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return length;
	}
}
