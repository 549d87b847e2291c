/*
 * Reuses the session-ID frame of IdPacket with the type code changed to 0x03 0x04.
 */
package com.elmelia.tm.tcp.packet3;

/**
 * 查询状态
 *
 */
public final class StatusPacket extends IdPacket {

	public StatusPacket() {
		this.typeCode = new byte[] { 0x03, 0x04 };
	}
}
