/*
 * Sets the inherited typeCode to 5, 4 and adds nothing else to MessagePacket.
 */
package com.elmelia.tm.tcp.packet.schedule;

import com.elmelia.tm.tcp.packet3.MessagePacket;

/**
 * 任务 的 修改包
 */
public final class ModifyPacket extends MessagePacket {

	public ModifyPacket() {
		this.typeCode = new byte[] { 5, 4 };
	}

}
