/*
 * Encodes an id, two 16-bit section lengths, a block of encoded numbers and a block of encoded
 * texts into one frame with header 0x1, 0xa. The setters encode their input with the inherited
 * list encoders and record each block's length. toBytes sizes the frame from those lengths and
 * copies the pieces in a fixed order. setId must be called before toBytes.
 */
package com.elmelia.tm.tcp.group;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public final class ListPacket extends PacketEncoder {

	private byte[] header = new byte[] { 0x1, 0xa };

	private long getId() {
		return id;
	}

	public final void setId(long id) {
		idBytes = ByteUtils.longToBytes(id);
	}

	private long id;
	private byte[] idBytes;

	private byte[] trailerBytes;

	private byte[] numberBytes;
	private byte[] textBytes;
	private short numbersLength;
	private short textsLength;

	public final void setNumbers(List<Long> list) throws UnsupportedEncodingException {
		numberBytes = encodeLongList(list);
		if (numberBytes != null) {
			// The short cast keeps only the low 16 bits, so the length field matches the block
			// only while the block is under 32768 bytes.
			numbersLength = (short) numberBytes.length;
		}
	}

	public final void setTexts(List<String> list) throws UnsupportedEncodingException {
		textBytes = encodeStringList(list);
		if (textBytes != null) {
			textsLength = (short) textBytes.length;
		}
	}

	private static void checkText(String text) throws UnsupportedEncodingException {
		if (text.length() > 0) {
			encodeString(text);
		}
	}

	private void setTrailer(String text) throws UnsupportedEncodingException {
		if (text.length() > 0) {
			trailerBytes = encodeString(text);
		}
	}

	private int payloadLength() {
		// The 12 counts the eight id bytes and the two 2-byte length fields; for example, 24
		// number bytes and 10 text bytes give a 46-byte payload.
		int length = numbersLength + 12 + textsLength;
		return length;
	}

	public final byte[] toBytes() {
		byte[] bytes = null;

		try {
			bytes = frame(header, payloadLength());
			// 0. 开头
			int offset = 8;

			System.arraycopy(idBytes, 0, bytes, offset, idBytes.length);
			offset += idBytes.length;
			byte[] numbersLength;
			numbersLength = ByteUtils.shortToBytes(this.numbersLength);

			System.arraycopy(numbersLength, 0, bytes, offset, numbersLength.length);
			offset += numbersLength.length;
			// 3. 字符串数组长度
			byte[] textsLenBytes = ByteUtils.shortToBytes(textsLength);
			System.arraycopy(textsLenBytes, 0, bytes, offset, textsLenBytes.length);

			// 4. Content
			if (numberBytes != null) {
				// Index 20 is 8 plus the 12 fixed payload bytes; in the example the numbers fill
				// 20 to 43 and the texts start at 44.
				System.arraycopy(numberBytes, 0, bytes, 20, this.numbersLength);
			}

			if (textBytes != null) {
				System.arraycopy(textBytes, 0, bytes, 20 + this.numbersLength, textsLength);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
}
