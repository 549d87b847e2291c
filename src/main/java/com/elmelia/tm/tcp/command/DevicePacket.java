/*
 * Encodes a device frame with type code 0x00 0x03. The setters store UTF-8 bytes and plain values
 * in fields, and toBytes sizes the payload from them and lays them out after the 8-byte header.
 * The name length goes at 8, the extra length at 9 and the version at 10, followed by the 32-byte
 * device ID at 11 and the two-byte count at 43. The name bytes start at 45, and the extra bytes
 * follow them.
 */
package com.elmelia.tm.tcp.command;

import android.util.Log;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

import java.io.UnsupportedEncodingException;

public final class DevicePacket extends PacketEncoder {
	private byte[] typeCode = { 0x0, 0x03 };
	private byte[] name = null;
	private byte version = 1;
	/**
	 * Fixed 32-byte slot; on a fresh instance, a shorter ID leaves the remaining bytes zero.
	 */
	private byte[] deviceId = new byte[32];
	private short count = 1;
	private byte[] extra = null;

	private short getCount() {
		return this.count;
	}

	public void setCount(short count) {
		this.count = count;
	}

	public void setName(String name) throws UnsupportedEncodingException {
		this.name = name.getBytes("utf-8");
	}

	// 设备ID最多取32字节
	public void setDeviceId(String deviceId) throws UnsupportedEncodingException {
		Log.i("设备ID", deviceId);
		final byte[] bytes = deviceId.getBytes("utf-8");
		System.arraycopy(bytes, 0, this.deviceId, 0,
				(bytes.length <= 32) ? bytes.length : 32);
	}

	public void setExtra(String extra) throws UnsupportedEncodingException {
		this.extra = extra.getBytes("utf-8");
	}

	private int computeLength() {
		int length = 45 - 8;

		if (this.name != null)
			length += this.name.length;
		if (this.extra != null)
			length += this.extra.length;

		return length;
	}

	public byte[] toBytes() {
		byte[] bytes = null;
		try {
			// The payload is 37 fixed bytes (three single-byte fields, 32 ID bytes and two count
			// bytes) plus the name and extra. For example, a 4-byte name and a 6-byte extra give
			// 47.
			int length = 45 - 8;

			if (this.name != null)
				length += this.name.length;
			if (this.extra != null)
				length += this.extra.length;

			bytes = this.frame(typeCode, length);
			bytes[8] = (byte) this.name.length;
			bytes[9] = (byte) this.extra.length;
			bytes[10] = this.version;

			if (this.deviceId != null)
				System.arraycopy(this.deviceId, 0, bytes, 8 + 3, 32);
			System.arraycopy((ByteUtils.shortToBytes(this.count)), 0, bytes,
					8 + 35, 2);
			if (this.name != null)
				System.arraycopy(this.name, 0, bytes, 8 + 37, this.name.length);
			if (this.extra != null)
				System.arraycopy(this.extra, 0, bytes, 8 + 37 + this.name.length,
						this.extra.length);
		} catch (Exception e) {
			// The trace is printed, and the result is null if framing failed, or the array filled
			// up to the failing step.
			e.printStackTrace();
		}

		return bytes;
	}
}
