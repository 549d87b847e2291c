/*
 * Builds the 8-byte frame header that the packet classes share and converts strings and lists to
 * UTF-8 payload bytes. Subclasses call frame with two type bytes and the payload length, then
 * write their payload from offset headerSize into the returned zero-filled array.
 */
package com.elmelia.tm.tcp.packet;

import java.util.List;

public class PacketEncoder {
	protected final int headerSize = 8;
	protected final int paddingSize = 0;
	protected final String charset = "utf-8";

	/**
	 * Any failure, including a null value, is caught and printed and yields null.
	 */
	protected static byte[] encodeString(String value) {
		byte[] bytes = null;

		try {
			bytes = value.getBytes("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}

	/**
	 * Joins with ';' and no trailing separator, so ["a", "b"] becomes "a;b"; an empty list gives
	 * an empty array and a null list gives null.
	 */
	protected static byte[] encodeStringList(List<String> list) {
		byte[] bytes = null;

		if (list != null) {
			StringBuffer sb = new StringBuffer();
			int size = list.size();

			for (int i = 0; i < size; i++) {
				if (i < size - 1) {
					sb.append(list.get(i) + ";");
				} else {
					sb.append(list.get(i));
				}
			}

			bytes = encodeString(sb.toString());
		}

		return bytes;
	}

	/**
	 * Same joining for numbers: [12, 7] becomes "12;7", four bytes.
	 */
	protected static byte[] encodeLongList(List<Long> list) {
		byte[] bytes = null;

		if (list != null) {
			StringBuffer sb = new StringBuffer();
			int size = list.size();

			for (int i = 0; i < size; i++) {
				sb.append(list.get(i));
				if (i != size - 1) {
					sb.append(";");
				}
			}

			bytes = encodeString(sb.toString());
		}

		return bytes;
	}

	/**
	 * 0xFE + type (2 byte) + reserved (1 byte) + length (4 byte, big endian) + payload
	 */
	public static byte[] frame(byte[] type, int length) {

		int headerSize = 8;
		int paddingSize = 0;
		int package_size = headerSize + length + paddingSize;

		byte[] bytes = new byte[package_size];
		int index = 0;
		bytes[index] = (byte) 0xFE;
		index++;
		System.arraycopy(type, 0, bytes, index, 2);
		// 2 byte type, then one reserved byte
		index += 3;

		byte[] size_bytes = new byte[4];

		// Writes the length big-endian: 300 (0x12C) gives 0, 0, 1, 0x2C, taking the low byte on
		// each pass into the rightmost free slot.
		for (int i = 0; i < size_bytes.length; i++) {
			int b = 0xff;// 一个字节的二进制原码值写法, 前面24个0省略不写
			b &= length;
			size_bytes[3 - i] = (byte) b;
			length >>= 8;
		}

		int size = size_bytes.length;
		
		// The length fills offsets 4 to 7, and the reserved byte at offset 3 stays zero.
		System.arraycopy(size_bytes, 0, bytes, index, size);

		return bytes;
	}
}
