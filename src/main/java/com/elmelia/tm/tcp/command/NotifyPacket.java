/*
 * Encodes a notification frame with type code 0x04 0x01 in one of two forms. toBytes sends a
 * status byte, a one-byte text length and the UTF-8 text. toPrefixedBytes sends the status,
 * one-byte prefix and text lengths, and the UTF-8 bytes of prefix followed by text. Each form
 * first runs its own length method, which also fills the encoded-bytes and length fields that the
 * copy then reads. Those fields therefore hold whatever the last form computed.
 */
package com.elmelia.tm.tcp.command;

import com.elmelia.tm.tcp.packet.PacketEncoder;

public final class NotifyPacket extends PacketEncoder {
	public static final byte KIND_FIRST = 1;
	public static final byte KIND_SECOND = 2;
	public static final byte KIND_THIRD = 3;
	public static final byte KIND_FOURTH = 4;

	private byte[] typeCode = { 0x4, 0x01 };
	private byte status = 0;
	private byte textLength = 0;
	private String text;
	private byte[] textBytes;
	private String prefix;
	private byte[] prefixedBytes;
	private byte[] prefixBytes;
	private byte prefixLength;
	private byte[] suffixBytes;
	private byte suffixLength;

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setText(String text) {
		this.text = text;
	}

	public byte[] toBytes() {
		byte[] bytes = null;
		try {
			final int length = this.computeTextLength();
			bytes = this.frame(typeCode, length);

			bytes[8] = this.status;
			bytes[9] = this.textLength;

			System.arraycopy(textBytes, 0, bytes, 9 + 1, textLength);
		} catch (final Exception e) {
		}

		return bytes;
	}
	
	public byte[] toPrefixedBytes() {
		byte[] bytes = null;
		try {
			final int length = this.computePrefixedLength();
			bytes = this.frame(typeCode, length);

			bytes[8] = this.status;
			bytes[9] = this.prefixLength;
			bytes[10] = this.suffixLength;

			System.arraycopy(textBytes, 0, bytes, 10 + 1, textLength);
		} catch (final Exception e) {
		}

		return bytes;
	}

	private int computeTextLength() {
		// Two bytes cover the status and the length byte; for the text "hello" the result is 2 + 5
		// = 7.
		int length = 2;

		try {
			this.textBytes = text.getBytes("utf-8");
		} catch (final Exception e) {
		}

		try {
			if (this.textBytes != null) {
				this.textLength = (byte) textBytes.length;
				length += this.textLength;
			}
		} catch (final Exception e) {
		}

		return length;
	}
	
	private int computePrefixedLength() {
		int length = 3;

		try {
			// For prefix "ab" and text "xyz", the concatenation is 5 bytes, so the length is 8.
			// Prefix length 2 and text length 3 are later written at 9 and 10.
			this.textBytes = (prefix + text).getBytes("utf-8");
			this.prefixBytes = prefix.getBytes("utf-8");
			this.suffixBytes = text.getBytes("utf-8");
			if (this.textBytes != null) {
				this.textLength = (byte) textBytes.length;
				length = this.textLength + 3;
			}
			if (this.suffixBytes != null) {
				this.suffixLength = (byte) suffixBytes.length;
			}
			if (this.prefixBytes != null) {
				this.prefixLength = (byte) prefixBytes.length;
			}
		} catch (final Exception e) {
		}

		return length;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
