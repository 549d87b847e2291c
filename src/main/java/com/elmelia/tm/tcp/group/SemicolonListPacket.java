/*
 * Encodes an id and a list of numbers into a frame with header 0x1, 0x9, joining the numbers with
 * semicolons into UTF-8 text. setId and setNumbers must both run before toBytes, which sizes the
 * frame from the text.
 */
package com.elmelia.tm.tcp.group;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

import java.util.List;

public final class SemicolonListPacket extends PacketEncoder {

	private byte[] header = new byte[] { 0x1, 0x9 };

	public final void setId(long id) {
		idBytes = ByteUtils.longToBytes(id);
	}

	private byte[] idBytes;
	private byte[] textBytes;

	/**
	 * 把数字的列表编码到字符串数组，中间以分号(;)分隔。如2;4;8;6
	 * @param list 数字列表
	 */
	public final void setNumbers(List<Long> list) {
		int size = list.size();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < size; i++) {
			buf.append(list.get(i));
			if (i != size - 1) {
				buf.append(";");
			}
		}

		// 编码到byte字节数组。
		try {
			textBytes = buf.toString().getBytes("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final byte[] toBytes() {
		byte[] bytes = null;
		try {
			bytes = frame(header, payloadLength());
			int offset = 8;
			System.arraycopy(idBytes, 0, bytes, offset, idBytes.length);

			offset += idBytes.length;
			// The text length is written as a 16-bit value; for [2, 4, 8] the text is 5 bytes, so
			// the payload is 15, the length sits at 16 and 17, and the text fills 18 to 22.
			byte[] payload = ByteUtils.shortToBytes((short) textBytes.length);
			System.arraycopy(payload, 0, bytes, offset, payload.length);

			offset += payload.length;
			System.arraycopy(textBytes, 0, bytes, offset, textBytes.length);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bytes;
	}

	private int payloadLength() {
		// The 10 counts the eight id bytes and the 2-byte length; an empty list gives empty text
		// and a 10-byte payload.
		int length = textBytes.length + 10;
		return length;
	}
}
