/*
 * Builds a header-only frame with type code 0x00 0x04 and a zero-length payload.
 */
package com.elmelia.tm.tcp.command;

import com.elmelia.tm.tcp.packet.PacketEncoder;

public final class CommitPacket extends PacketEncoder {
	private byte[] typeCode = { 0x0, 0x04 };

	@SuppressWarnings("unused")
	private byte[] buildBytes() {
		return this.frame(this.typeCode, 0);
	}
}
