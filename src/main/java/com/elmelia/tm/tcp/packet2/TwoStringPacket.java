/*
 * Encodes two strings into a frame with header 0x2, 0x1. The frame holds a 16-bit length for the
 * first string, a one-byte length for the second, both texts in order, and then a tail byte passed
 * in by the caller. setFirstText is required before toBytes; when the second text is unset, its
 * copy is skipped.
 */
package com.elmelia.tm.tcp.packet2;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

import java.io.UnsupportedEncodingException;

/** 发送两段字符串，末尾附加一个字节。 */
public final class TwoStringPacket extends PacketEncoder {

	private byte[] header = new byte[] { 0x2, 0x1 };

	public final void setFirstText(String text) throws UnsupportedEncodingException {
		firstText = text.getBytes("utf-8");
		if (firstText != null) {
			firstLength = (short) firstText.length;
		}
	}

	public final void setSecondText(String text) throws UnsupportedEncodingException {
		secondText = this.encodeString(text);
		if (secondText != null) {
			secondLength = secondText.length;
		}
	}

	private short firstLength;
	private int secondLength;

	private byte[] firstText;
	private byte[] secondText;

	private int payloadLength() {
		// The 4 counts the 2-byte first length, the one-byte second length and the tail; a 4-byte
		// first text and a 3-byte second text give 11.
		int length = firstLength + 4 + secondLength; 
		return length;
	}

	public final byte[] toBytes(byte tail) {
		byte[] bytes = null;
		try {
			bytes = frame(header, payloadLength());
			int offset = 8;
			byte[] payload = ByteUtils.shortToBytes(firstLength);
			System.arraycopy(payload, 0, bytes, offset, payload.length);
			
			bytes[offset + 2] = (byte)secondLength;
			
			offset = 11;
			// Index 11 follows the three length bytes; in that example the first text fills 11 to
			// 14 and the second fills 15 to 17.
			System.arraycopy(firstText, 0, bytes, offset, firstLength);
			
			offset += firstLength;
			if(secondText != null) {
				System.arraycopy(secondText, 0, bytes, offset, secondLength);				
			}
			// The tail always goes in the array's last byte.
			bytes[bytes.length - 1] = tail;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return bytes;
	}
	
}
