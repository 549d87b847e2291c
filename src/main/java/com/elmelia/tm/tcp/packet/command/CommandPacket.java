/*
 * Encodes the type 6 command packets, with one encode method for each subtype 1 to 6 written into
 * the second type byte. Callers set text, label, sessionId, status, kind or timestamp first, then
 * call the matching encode method. The header array and the textBytes and textLength fields are
 * shared, and the text and label encoders overwrite them. Each encoder catches its own exceptions
 * and returns whatever array it had built, or null if framing never happened.
 */
package com.elmelia.tm.tcp.packet.command;

import android.util.Log;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

public final class CommandPacket extends PacketEncoder {

	private String text;

	public void setText(final String text) {
		this.text = text;
	}

	private String getText() {
		return this.text;
	}

	private byte[] header = new byte[2];
	private byte[] textBytes;

	private byte textLength = 0;
	private long sessionId;
	private byte status;
	private String label;
	private byte kind;

	private long timestamp;

	/**
	 * The payload is one length byte at offset 8 followed by the UTF-8 text from offset 9; "hi"
	 * gives payload size 3 and an 11-byte array.
	 */
	public byte[] encodeText() {

		byte[] bytes = null;

		try {
			int text_size = computeTextSize();

			header[0] = 6;
			header[1] = 1;

			bytes = PacketEncoder.frame(header, text_size);

			bytes[8] = textLength;

			int begin = 8 + 1;

			System.arraycopy(textBytes, 0, bytes, begin, textLength);

		} catch (Exception e) {
		}

		return bytes;
	}

	/**
	 * Fills textBytes and textLength as a side effect, so it must run before either is read. The
	 * result counts the length byte plus the text.
	 */
	private int computeTextSize() {

		int length = 1;
		try {
			textBytes = this.text.getBytes(charset);
			if (textBytes != null) {
				textLength = (byte) textBytes.length;
				length += textLength;
			}
		} catch (Exception e) {
		}

		return length;
	}

	public void setSessionId(final long sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Lays out the 8-byte sessionId at offsets 8 to 15, the text length byte at 16 and the text
	 * from 17.
	 */
	public byte[] encodeTextWithId() {

		byte[] bytes = null;

		try {
			int text_size = computeTextSizeWithId() + 9;

			header[0] = 6;
			header[1] = 2;

			bytes = PacketEncoder.frame(header, text_size);

			byte[] id_bytes = ByteUtils.longToBytes(sessionId);

			int begin = headerSize;

			System.arraycopy(id_bytes, 0, bytes, begin, id_bytes.length);

			int length = id_bytes.length + 8;

			bytes[length] = textLength;
			begin = length + 1;

			System.arraycopy(textBytes, 0, bytes, begin, textLength);

		} catch (Exception e) {
			String msg = "Erro:" + e.getMessage();
			Log.e("test", msg);
		}

		return bytes;
	}

	private int computeTextSizeWithId() {

		int size = 1;
		try {
			textBytes = this.text.getBytes(charset);
			if (textBytes != null) {
				textLength = (byte) textBytes.length;
				size += textLength;
			}
		} catch (Exception e) {

		}

		return size;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * The payload is sessionId at offsets 8 to 15 and the status byte at 16, making 17 bytes in
	 * all.
	 */
	public byte[] encodeStatus() {

		byte[] bytes = null;

		try {
			header[0] = 6;
			header[1] = 3;

			int text_size = statusSize();

			bytes = PacketEncoder.frame(header, text_size);

			int begin = headerSize;

			byte[] id = ByteUtils.longToBytes(sessionId);
			System.arraycopy(id, 0, bytes, begin, id.length);
			begin = headerSize + id.length;
			bytes[begin] = status;

		} catch (Exception e) {

		}

		return bytes;
	}

	// id 8 byte + status 1 byte
	private static int statusSize() {
		return 9;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setKind(byte kind) {
		this.kind = kind;
	}

	/**
	 * The payload is sessionId, the kind byte, a two-byte label length and the label bytes. Label
	 * "ab" gives payload 13, with the label at offsets 19 and 20.
	 */
	public byte[] encodeLabel() {

		byte[] bytes = null;
		
		
		try {
			// Runs first because it fills textBytes from label, which the length field and the
			// copy below read.
			int text_size = computeLabelSize();
			header[0] = 6;
			header[1] = 4;
			
			bytes = PacketEncoder.frame(header, text_size);

			int begin = headerSize;
			byte[] id = ByteUtils.longToBytes(sessionId);
			
			System.arraycopy(id, 0, bytes, begin, id.length);
			begin = begin + id.length;
			bytes[begin] = kind;
			begin = begin + 1;
			
			byte[] label_l = ByteUtils.shortToBytes((short) textBytes.length);
			System.arraycopy(label_l, 0, bytes, begin, label_l.length);
			begin = begin + label_l.length;
			System.arraycopy(textBytes, 0, bytes, begin, textBytes.length);
		} catch (Exception e) {
		}		
		
		return bytes;
	}

	/**
	 * Sends sessionId at offsets 8 to 15 under subtype 6; the payload size from idSize covers only
	 * that id.
	 */
	public byte[] encodeRef() {

		byte[] bytes = null;
		
		
		try {
			
			header[0] = 6;
			header[1] = 6;
			int text_size = idSize();
			bytes = PacketEncoder.frame(header, text_size);

			int begin = headerSize;
			byte[] id = ByteUtils.longToBytes(sessionId);

			System.arraycopy(id, 0, bytes, begin, id.length);
			System.arraycopy(textBytes, 0, bytes, 19, textBytes.length);
		} catch (Exception e) {
		}		
		
		return bytes;
	}

	// id 8 byte
	private static int idSize() {
		return 8;
	}

	private int computeLabelSize() {

		// id 8 byte + kind 1 byte + label length 2 byte
		int size = 11;
		try {
			textBytes = this.label.getBytes(charset);
			if (label != null) {
				textLength = (byte) textBytes.length;
				size += textBytes.length;
			}
		} catch (Exception e) {

		}

		return size;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * The payload is sessionId at offsets 8 to 15 followed by the 8-byte timestamp at 16 to 23.
	 * The size from timestampSize assumes both conversions yield 8 bytes.
	 */
	public byte[] encodeTimestamp() {
		byte[] bytes = null;

		try {

			header[0] = 6;
			header[1] = 5;

			int text_size = timestampSize();
			bytes = PacketEncoder.frame(header, text_size);

			int begin = headerSize;
			byte[] id = ByteUtils.longToBytes(sessionId);
			System.arraycopy(id, 0, bytes, begin, id.length);

			begin = begin + id.length;
			byte[] t = ByteUtils.longToBytes(timestamp);
			System.arraycopy(t, 0, bytes, begin, t.length);

		} catch (Exception e) {
		}

		return bytes;

	}

	// id 8 byte + timestamp 8 byte
	private static int timestampSize() {
		return 16;
	}

}
