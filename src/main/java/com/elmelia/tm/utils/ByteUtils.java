/*
 * Converts between Java primitives and byte arrays, and renders single bytes or whole arrays as
 * hex or bit text. The writers (longToBytes, intToBytes, shortToBytes) put the most significant
 * byte first. readLongAt and readShortAt read that same order back from any offset. bytesToIntAt
 * reads the opposite order, with the first byte least significant. Every method is static, and
 * none shares state with another.
 */
package com.elmelia.tm.utils;

/**
 * 字节工具类
 */
public final class ByteUtils {

	/**
	 * 描述：字节数组转换成十六进制字符串
	 * @param bytes
	 * @return
	 */
	public static String bytesToHex(byte[] bytes) {
		// The full array length is passed, so every byte is rendered; a null array throws
		// NullPointerException here when its length is read.
		return bytesToHexWithLength(bytes, bytes.length);
	}
	
	/**
	 * 描述：字节数组转换成十六进制字符串
	 * @param bytes
	 * @return
	 */
	private static String boxedBytesToHex(Byte[] bytes) {	
		StringBuilder sb = new StringBuilder("");
		// Null or empty input yields null, not an empty string.
		if (bytes == null || bytes.length <= 0) {
			return null;
		}	
		String hv;
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps a negative byte to 0..255, so the hex has at most two digits:
			// (byte)-1 gives "ff", not "ffffffff".
			hv = Integer.toHexString(bytes[i] & 0xFF);
			// A single hex digit gets a leading zero, so 10 prints as "0a".
			if (hv.length() < 2) {
				sb.append(0);
			}
			// Every byte, the last included, is followed by a space: {1, -1} becomes "01 ff ".
			sb.append(hv + " ");
		}
		return sb.toString();
	}
	
	/**
	 * 描述：基本类型数据转换成十六进制字符串
	 * @param bytes
	 * @param length
	 * @return
	 */
	public static String bytesToHexWithLength(byte[] bytes, int length) {	
		StringBuilder sb = new StringBuilder("");
		// Only the array is checked; length alone bounds the loop, so 0 gives "" and a length
		// beyond bytes.length throws ArrayIndexOutOfBoundsException.
		if (bytes == null || bytes.length <= 0) {
			return null;
		}	
		String hv;
		for (int i = 0; i < length; i++) {
			hv = Integer.toHexString(bytes[i] & 0xFF);
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv + " ");
		}
		return sb.toString();
	}
	
	/**
	 * 描述：long型转byte数组
	 * @param longVal
	 * @return
	 */
	public static byte[] longToBytes(long longVal) {
		byte[] bbb = new byte[8];
		long temp = longVal;
		// Fills from the last slot backward with the low 8 bits each time, so the result is
		// big-endian: 0x0102 gives {0,0,0,0,0,0,1,2}. The arithmetic shift carries the sign, so -1
		// gives eight 0xFF bytes.
		for (int i = 0; i < bbb.length; ++i) {
			bbb[bbb.length - 1 - i] = (byte) temp; 
			temp = temp >> 8; 
		}
		return bbb;
	}
	
	/**
	 * 描述：byte数组转long型(大端)
	 * @param bytes
	 * @return
	 */
	private static long bytesToLongBigEndian(byte[] bytes) {	
		long lengthLong = 0;
		// The cast to long happens before the shift, so shifts of 32 and more keep their bits
		// instead of wrapping as int shifts would; needs at least 8 bytes.
		lengthLong += (long) (bytes[0] & 0x00FF) << 56;
		lengthLong += (long) (bytes[1] & 0x00FF) << 48;
		lengthLong += (long) (bytes[2] & 0x00FF) << 40;
		lengthLong += (long) (bytes[3] & 0x00FF) << 32;
		lengthLong += (long) (bytes[4] & 0x00FF) << 24;
		lengthLong += (long) (bytes[5] & 0x00FF) << 16;
		lengthLong += (long) (bytes[6] & 0x00FF) << 8;
		lengthLong += (long) (bytes[7] & 0x00FF) << 0;	
		return lengthLong;
	}
	
	/**
	 * 描述：byte数组转long型(大端)
	 * @param bytes
	 * @return
	 */
	private static long bytesToLongLittleEndian(byte[] bytes) {	
		long lengthLng = 0;
		// Byte 7 lands in the lowest 8 bits and byte 0 in the highest, the same placement
		// bytesToLongBigEndian uses.
		lengthLng += (bytes[7] & 0x00FF);
		lengthLng += (long) (bytes[6] & 0x00FF) << 8;
		lengthLng += (long) (bytes[5] & 0x00FF) << 16;
		lengthLng += (long) (bytes[4] & 0x00FF) << 24;
		lengthLng += (long) (bytes[3] & 0x00FF) << 32;
		lengthLng += (long) (bytes[2] & 0x00FF) << 40;
		lengthLng += (long) (bytes[1] & 0x00FF) << 48;
		lengthLng += (long) (bytes[0] & 0x00FF) << 56;
		return lengthLng;
	}
	
	/**
	 * 描述：根据position读取byte数组内容
	 * @param bytes
	 * @param index
	 * @return
	 */
	public static long readLongAt(byte[] bytes, int index){
		long val = 0L;
		// Reads bytes index..index+7 with the first as the most significant, the layout
		// longToBytes writes, so readLongAt(longToBytes(5), 0) is 5; index+7 must be inside the
		// array.
		val += (bytes[index + 7] & 0x00FF);
		val += (long) (bytes[index + 6] & 0x00FF) << 8;
		val += (long) (bytes[index + 5] & 0x00FF) << 16;
		val += (long) (bytes[index + 4] & 0x00FF) << 24;
		val += (long) (bytes[index + 3] & 0x00FF) << 32;
		val += (long) (bytes[index + 2] & 0x00FF) << 40;
		val += (long) (bytes[index + 1] & 0x00FF) << 48;
		val += (long) (bytes[index] & 0x00FF) << 56;
		return val;
	}
	
	
	/**
	 * 描述：int转byte数组
	 * @param intVal
	 * @return
	 */
	private static byte[] intToBytes(int intVal) {
		byte[] result = new byte[4];
		int temp = intVal; 
		// Same backward fill as longToBytes over 4 bytes: 258 gives {0,0,1,2}.
		for (int i = 0; i < result.length; ++i) {
			result[result.length - 1 - i] = (byte) temp; 
			temp = temp >> 8; 
		}
		return result;
	}

	/**
	 * 描述：大端模式
	 * @param bytes
	 * @return
	 */
	private static int bytesToIntBigEndian(byte[] bytes){
		int intVal = 0;
		for(int i = 0; i < 4; i++){
			// Byte i is shifted to position 3-i, so {0,0,1,0} gives 256; the shifted bytes never
			// overlap, so adding equals OR-ing, and byte 0 can set the sign bit.
			intVal += (bytes[i] & 0xFF) << (8 * (3 - i));
		}
	    return intVal;
	}
	
	/**
	 * 描述：根据position读取int
	 * @param bytes
	 * @param index
	 * @return
	 */
	private static int bytesToIntAt(byte[] bytes, int index){ 
		// Little-endian: bytes[index] is the lowest byte, so {1,0,0,0} at 0 gives 1. Each mask
		// strips the sign extension of its shifted byte, and 0xff000000 is an int literal, so the
		// result stays int.
		return (int) ((0xff & bytes[index]) | (0xff00 & (bytes[index + 1] << 8)) |
				(0xff0000 & (bytes[index + 2] << 16)) | (0xff000000 & (bytes[index + 3] << 24)));
	}
	
	/**
	 * 描述：short转byte数组
	 * @param shortVal
	 * @return
	 */
	public static byte[] shortToBytes(short shortVal){
		// Widening to int keeps the sign through the shifts; the result is big-endian, so 0x1234
		// gives {0x12, 0x34}.
		int temp = shortVal;
		byte[] result = new byte[2];
		for (int i = 0; i < result.length; ++i) {
			result[result.length - 1 - i] = (byte) temp; 
			temp = temp >> 8; 
		}
		return result;
	}

	/**
	 * 描述：byte数组转short型
	 * @param bytes
	 * @return
	 */
	private static short bytesToShort(byte[] bytes){ 
		return readShortAt(bytes, 0);
	}
	
	/**
	 * 描述：byte数组转short型
	 * @param bytes
	 * @param index
	 * @return
	 */
	public static short readShortAt(byte[] bytes, int index){
		// The byte at index is the high byte: {0x12, 0x34} gives 0x1234, and {0xFF, 0xFF} narrows
		// to -1. The compound <<= narrows back to short implicitly.
		short s0 = (short)(bytes[index + 1] & 0xff);
		short s1 = (short) (bytes[index] & 0xff);	
		s1 <<= 8;
		short s = (short)(s0 | s1);
		return s;
	}
	
	/**
	 * 描述：位操作 赋值 0 1
	 * @param byteVal
	 * @param numVal
	 * @param index
	 * @return
	 * @throws Exception
	 */
	public static byte setBit(byte byteVal, int numVal, int index) throws Exception {		
		// Only a value of 0 or 1 and a bit position of 0..7 are accepted; anything else throws a
		// plain Exception.
		if ((numVal > 1) || (numVal < 0) || (index > 7) || (index < 0)) {
			throw new Exception("数值错误");
		}
		byte offSet;
		if (numVal == 1) {
			// Positions count from the least significant bit, so setBit(0, 1, 7) gives (byte)0x80,
			// which is -128.
			offSet = (byte) (1 << (index));
			byteVal = (byte) (byteVal | offSet);
		} else if (numVal == 0) {
			offSet = (byte) (1 << (index));
			// The inverted mask clears only the chosen bit: setBit((byte)0xFF, 0, 0) gives 0xFE.
			offSet = (byte) (~offSet);
			byteVal = (byte) (byteVal & offSet);
		}
		return byteVal;
	}
	
	/**
	 * 描述：单字节转二进制byte数组
	 * @param num
	 * @return
	 */
	public static byte[] byteToBits(byte num) {
		byte[] bits = new byte[8];
		// bits[7] receives the lowest bit and bits[0] the highest, so 5 gives {0,0,0,0,0,1,0,1};
		// the sign bits shifted in are never read.
		for (int i = 7; i >= 0; i--) {
			bits[i] = (byte) (num & 0x01);
			num >>= 0x01;
		}
		return bits;
	}
	
	/**
	 * 描述：单字节转二进制byte字符串
	 * @param num
	 * @return
	 */
	public static String byteToBitString(byte num) {
		// Each term is 0 or 1 and is appended as its decimal text, giving eight characters with
		// the most significant bit first: (byte)-128 gives "10000000".
		return "" +
		(byte) (num >> 7 & 0x01) +
		(byte) (num >> 6 & 0x01) +
		(byte) (num >> 5 & 0x01) +
		(byte) (num >> 4 & 0x01) +
		(byte) (num >> 3 & 0x01) +
		(byte) (num >> 2 & 0x01) +
		(byte) (num >> 1 & 0x01) +
		(byte) ((num >> 0) & 0x01);
	}
}
