/*
 * Encodes an id, a one-byte text length and the encoded text into a frame with header 0x2, 0x4;
 * setId and setText must both be called before toBytes.
 */
package com.elmelia.tm.tcp.packet2;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

import java.io.UnsupportedEncodingException;

public final class StringTailPacket extends PacketEncoder {

	private byte[] header = new byte[] { 0x2, 0x4 };

	public final void setId(long id) {
		idBytes = ByteUtils.longToBytes(id);
	}

	private byte[] idBytes;

	private byte[] textBytes;
	private byte textLength;

	public final void setText(String text) throws UnsupportedEncodingException {
		textBytes = this.encodeString(text);
		if (textBytes != null) {
			// The length is held in one byte and read back as unsigned, so texts up to 255 encoded
			// bytes fit.
			textLength = (byte) textBytes.length;
		}
	}

	private int payloadLength() {
		// Masking reads the stored length as unsigned: a 200-byte text is stored as -56 but counts
		// as 200, giving a 209-byte payload.
		int length = (textLength & 0xFF) + 9;
		return length;
	}

	public final byte[] toBytes() {
		byte[] bytes = null;
		try {
			bytes = frame(header, payloadLength());
			int offset = 8;
			System.arraycopy(idBytes, 0, bytes, offset, idBytes.length);

			offset += 8;
			// The length sits at 16, right after the id, and the text starts at 17.
			bytes[offset] = textLength;

			offset += 1;
			System.arraycopy(textBytes, 0, bytes, offset, textLength & 0xFF);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bytes;
	}
}
