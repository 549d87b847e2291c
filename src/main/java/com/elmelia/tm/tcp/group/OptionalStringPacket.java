/*
 * Encodes a mode byte, two ids and a mode-dependent tail in one frame with header 0x1, 0x3, set in
 * the constructor. In mode 1 the tail is a single value byte; in other modes it is a one-byte text
 * length followed by the encoded text. Both ids must be set before toBytes.
 */
package com.elmelia.tm.tcp.group;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

import java.io.UnsupportedEncodingException;

public final class OptionalStringPacket extends PacketEncoder {

	/** 消息的头闭标识，用于快速识别。 */
	private byte[] header;

	/** 包含两个Long类型的变量，长度16字节。 */
	private byte[] firstIdBytes;
	private byte[] secondIdBytes;

	private byte mode;

	// 模式为1时。
	private byte simpleValue;

	// 模式为2时
	/** 字符串长度。 */
	private byte textLength;
	/** 字符串部分 */
	private byte[] textBytes;

	public final void setMode(byte mode) {
		this.mode = mode;
	}

	public final void setFirstId(long id) {
		firstIdBytes = ByteUtils.longToBytes(id);
	}

	public final void setSecondId(long id) {
		secondIdBytes = ByteUtils.longToBytes(id);
	}

	public final void setSimpleValue(byte value) {
		this.simpleValue = value;
	}

	public final void setText(String text) throws UnsupportedEncodingException {
		// An empty string leaves any earlier text and length in place.
		if (text.length() > 0) {
			textBytes = this.encodeString(text);
			if (textBytes != null) {
				textLength = (byte) textBytes.length;
			}
		}
	}

	/**
	 * 构造方法。
	 */
	public OptionalStringPacket() {
		header = new byte[] { 0x1, 0x3 };
	}

	private int payloadLength() {
		int length = 0;
		if (mode > 1) {
			// The 18 counts the mode byte, the two eight-byte ids and the length or value byte;
			// mode 2 with a 5-byte text gives 23.
			length = 18 + textLength;

		} else {
			// 模式为1时。
			length = 18;
		}

		return length;
	}

	/**
	 * 编码成二进制消息数组。算法：头，模式，两个ID，模式1时的值或模式2时的字符串长度与字符串。
	 * 
	 * @return bytes.
	 */
	public final byte[] toBytes() {
		byte[] bytes = null;

		try {
			bytes = frame(this.header, this.payloadLength());
			// 0. 开头。
			bytes[8] = mode;

			// 1. ID部分
			int offset = 9;
			System.arraycopy(firstIdBytes, 0, bytes, offset, firstIdBytes.length);

			offset += firstIdBytes.length;
			System.arraycopy(secondIdBytes, 0, bytes, offset, secondIdBytes.length);

			offset += secondIdBytes.length;
			// Offset is 25 here; in the mode 2 example the length lands at 25 and the text fills
			// 26 to 30.
			if (mode == 1) {
				bytes[offset] = simpleValue;
			} else {
				bytes[offset] = (byte) textLength;

				offset += 1;
				System.arraycopy(textBytes, 0, bytes, offset, this.textLength);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}
}
