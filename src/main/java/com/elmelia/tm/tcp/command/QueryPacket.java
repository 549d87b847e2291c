/*
 * Builds a header-only frame with type code 0x00 0x02 and a zero-length payload.
 */
package com.elmelia.tm.tcp.command;

import com.elmelia.tm.tcp.packet.PacketEncoder;

public final class QueryPacket extends PacketEncoder {
	private byte[] typeCode = { 0x0, 0x02 };

	public byte[] buildBytes() {
		return this.frame(this.typeCode, 0);
	}
}
