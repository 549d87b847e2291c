/*
 * Reuses the session-ID frame of IdPacket under a type code that the caller supplies.
 */
package com.elmelia.tm.tcp.packet3;

/**
 * 查询，类型码由调用方指定
 *
 */
public final class TypedIdPacket extends IdPacket {

	public TypedIdPacket(final byte[] typeCode) {
		this.typeCode = typeCode;
	}
}
