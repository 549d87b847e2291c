/*
 * Encodes a frame with type code 0x03 0x05 that carries two 8-byte times: the updated time at 8
 * and the created time at 16.
 */
package com.elmelia.tm.tcp.packet3;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;

/**
 * 时间戳报文
 * 
 */
public final class TimestampPacket extends PacketEncoder {
	private byte[] typeCode = null;
	private byte[] createdTime;
	private byte[] updatedTime;

	public TimestampPacket() {
		this.typeCode = new byte[] { 0x03, 0x05 };
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = ByteUtils.longToBytes(createdTime);
	}
	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = ByteUtils.longToBytes(updatedTime);
	}

	public byte[] toBytes() {
		// updatedTime must be set first, since its copy is unguarded and nothing here catches the
		// exception. createdTime is optional, and its slot is left as framed.
		final byte[] bytes = this.frame(this.typeCode, 16);
		System.arraycopy(updatedTime, 0, bytes, 8, 8);
		if (createdTime != null) {
			System.arraycopy(createdTime, 0, bytes, 16, 8);
		}
		return bytes;
	}
}
