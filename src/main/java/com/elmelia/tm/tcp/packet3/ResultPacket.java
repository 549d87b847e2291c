/*
 * Reuses the session-ID frame of IdPacket with the type code changed to 0x03 0x06.
 */
package com.elmelia.tm.tcp.packet3;

/**
 * 查询结果
 *
 */
public final class ResultPacket extends IdPacket {

	public ResultPacket() {
		this.typeCode = new byte[] { 0x03, 0x06 };
	}
}
