/*
 * Encodes one frame with header 0x1, 0x1, set in the constructor. It holds a one-byte suffix
 * length, a one-byte text length and 16-bit lengths for a number block and a text-list block,
 * followed by the suffix, text, numbers and texts themselves. Each setter encodes its input and
 * records its length; toBytes sizes the frame from these lengths and places every piece at an
 * offset derived from them. setNumbers and setTexts must both be called first, because their
 * blocks are copied unconditionally.
 */
package com.elmelia.tm.tcp.group;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据共同的消息头、长整数类型、字符串的顺序，编码成一个完整的二进制数组。
 * 
 */
public final class MixedListPacket extends PacketEncoder {

	/** 消息的头闭标识，用于快速识别。 */
	private byte[] header;

	private int textLength;

	/** 后缀字符串长度。 */
	private int suffixLength;

	public final void setNumbers(ArrayList<Long> numbers) throws UnsupportedEncodingException {
		this.numberBytes = encodeLongList(numbers);
		if (this.numberBytes != null) {
			this.numbersLength = (short) this.numberBytes.length;
		}
	}

	private byte[] numberBytes;

	public final void setTexts(ArrayList<String> list) throws UnsupportedEncodingException {
		textListBytes = encodeStringList(list);
		if (textListBytes != null) {
			textsLength = (short) textListBytes.length;
		}
	}

	private short numbersLength;
	private short textsLength;

	private byte[] textListBytes;

	public final void setText(String text) throws UnsupportedEncodingException {
		// Text that is empty or only whitespace resets the text to zero length; any other text is
		// encoded untrimmed.
		if (text.trim().length() > 0) {
			textBytes = encodeString(text);
			if (textBytes != null) {
				textLength = textBytes.length;
			} else {
				textBytes = new byte[0];
			}

		} else {
			textLength = 0;
			textBytes = new byte[0];
		}

	}

	private byte[] textBytes = new byte[0];

	private byte[] suffixBytes = new byte[0];

	public final void setSuffix(String text) throws UnsupportedEncodingException {
		// An empty suffix leaves the previous suffix and its length unchanged.
		if (text.length() > 0) {
			suffixBytes = this.encodeString(text);
			if (suffixBytes != null) {
				suffixLength = (byte) suffixBytes.length;
			}
		}
	}

	/**
	 * 构造方法。
	 */
	public MixedListPacket() {
		header = new byte[] { 0x1, 0x1 };
	}

	private int payloadLength() {
		// The 6 counts the two one-byte lengths and the two 2-byte lengths; for example, suffix 3,
		// text 5, numbers 16 and texts 10 give a 40-byte payload.
		int length = suffixLength + 6 + textLength + numbersLength + textsLength;
		
		return length;
	}
	
	/**
	 * 编码成二进制消息数组。
	 * 
	 * @return bytes.
	 */
	public final byte[] toBytes() {
		byte[] bytes = null;

		try {
			bytes = frame(header, payloadLength());
			int offset = 8;

			bytes[offset] = (byte) suffixLength;

			bytes[offset + 1] = (byte) textLength;

			// 2.Numbers
			byte[] numbersLength = ByteUtils.shortToBytes(this.numbersLength);
			System.arraycopy(numbersLength, 0, bytes, offset + 2,
					numbersLength.length);

			// 3.Texts
			byte[] textsLength = ByteUtils.shortToBytes(this.textsLength);
			System.arraycopy(textsLength, 0, bytes, offset + 2
					+ numbersLength.length, textsLength.length);

			// 4.Suffix
			System.arraycopy(this.suffixBytes, 0, bytes, offset + 6,	suffixBytes.length);

			// 5.Text
			if (textBytes != null && textBytes.length > 0) {
				System.arraycopy(this.textBytes, 0, bytes, offset + 6 + suffixBytes.length, textBytes.length);				
			}
			
			// 6.Numbers
			System.arraycopy(this.numberBytes, 0, bytes, offset + 6 + suffixBytes.length + textBytes.length, this.numbersLength);

			// 7.Texts
			System.arraycopy(this.textListBytes, 0, bytes, offset + 6 + suffixBytes.length + textBytes.length + this.numbersLength, this.textsLength);

		} catch (Exception e) {
			e.printStackTrace();
			// A frame that could not be filled is not sent: callers send only a non-null result.
			bytes = null;
		}

		return bytes;
	}
}
