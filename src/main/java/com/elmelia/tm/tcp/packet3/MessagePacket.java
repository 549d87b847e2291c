/*
 * Encodes a message frame with type code 0x03 0x07. It holds an 8-byte message ID at 8, a level
 * byte at 16, a two-byte text length at 17, and the encoded text from 19.
 */
package com.elmelia.tm.tcp.packet3;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

/**
 * 通知
 *
 */
public class MessagePacket extends PacketEncoder {
	protected byte[] typeCode = new byte[] { 0x03, 0x07 };
	private byte [] messageId;
	private byte level;
	private short textLength;
	private byte[] text;

	public final void setLevel(byte level) {
		this.level = level;
	}

	public final void setMessageId(long messageId) {
		this.messageId = ByteUtils.longToBytes(messageId);
	}

	public final void setText(String text) {
		this.text = this.encodeString(text);
		// If encodeString returns null, textLength keeps its earlier value, which is 0 on a fresh
		// instance.
		if (this.text != null) {
			this.textLength = (short) (this.text.length);
		}

	}

	/**
	 * The payload is 11 fixed bytes (8 for the ID, 1 for the level, 2 for the length) plus the
	 * text; a 20-byte text gives 31.
	 */
	private int computeLength() {
		return 11
				+ this.textLength;
	}

	public final byte[] toBytes() {
		byte[] bytes = null;

		try {
			bytes = this.frame(typeCode, this.computeLength());
			System.arraycopy(this.messageId, 0, bytes, 8, this.messageId.length);
			bytes[16] = level;
			System.arraycopy((ByteUtils.shortToBytes(this.textLength)), 0, bytes, 17, 2);
			System.arraycopy(text, 0, bytes, 19, this.textLength);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}
}
