/*
 * Encodes a type 5,2 event packet. The setters convert each field to bytes and record its length.
 * encodeEvent then sizes the frame from those lengths and writes a 40-byte fixed part, followed by
 * the variable-length note, title, id list, tag list and member list in that order. ownerId,
 * startDate and endDate must be set first, because encodeEvent copies them unchecked and a
 * NullPointerException would reach the caller. linkedId and every variable section are optional
 * and stay zero or empty when unset.
 */
package com.elmelia.tm.tcp.packet.schedule;

import android.util.Log;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;
import com.elmelia.tm.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

public final class EventPacket extends PacketEncoder {

	private short titleLength;
	private byte[] titleBytes;

	private short idListLength;
	private byte[] idListBytes;

	private short tagLength;
	private byte[] tagBytes;

	private short memberLength;
	private byte[] memberBytes;

	private short noteLength;
	private byte[] noteBytes;

	// 活动时间：开始、结束各 6 byte
	private byte[] startDate;
	private byte[] endDate;

	// 全天设置：1 byte
	private byte allDay;

	// 优先级：1 byte
	private byte priority;

	// 重复类型：1 byte
	private byte repeatType;

	// 用户标识： 8 byte
	private byte[] ownerId;

	// 任务 标识:8 byte
	private byte[] linkedId;

	private byte[] header = new byte[] { 5, 2 };

	public EventPacket() {
	}

	public void setAllDay(boolean allDay) {
		if (allDay) {
			this.allDay = 0x01;
		} else {
			this.allDay = 0x00;
		}
	}

	public void setOwnerId(final long ownerId) {
		this.ownerId = ByteUtils.longToBytes(ownerId);
	}

	public void setTitle(final String title)
			throws UnsupportedEncodingException {
		titleBytes = encodeString(title);
		if (titleBytes != null) {
			titleLength = (short) titleBytes.length;
			Log.i("setnOte", title + "" + titleLength);
		}
	}

	public void setStartDate(final Date startDate) {
		this.startDate = DateUtils.dateToBytes(startDate);
	}

	public void setEndDate(final Date endDate) {
		this.endDate = DateUtils.dateToBytes(endDate);
	}

	public void setPriority(final byte priority) {
		this.priority = priority;
	}

	public void setRepeatType(final byte repeatType) {
		this.repeatType = repeatType;
	}

	public void setLinkedId(final long linkedId) {
		this.linkedId = ByteUtils.longToBytes(linkedId);
	}

	public void setNote(final String note)
			throws UnsupportedEncodingException {
		noteBytes = encodeString(note);
		if (noteBytes != null) {
			// Only the first 255 bytes are counted, so a 300-byte note sends 255 bytes of it;
			// noteBytes itself keeps the full encoding.
			noteLength = (short) Math.min(noteBytes.length, 255);
		}
	}

	public void setIdList(ArrayList<Long> idList)
			throws UnsupportedEncodingException {
		// An empty list encodes to zero bytes, which leaves this section out of the payload.
		idListBytes = encodeLongList(idList);
		if (idListBytes != null) {
			idListLength = (short) idListBytes.length;

		}
	}

	public void setTagList(ArrayList<String> tagList)
			throws UnsupportedEncodingException {
		tagBytes = encodeStringList(tagList);
		if (tagBytes != null) {
			tagLength = (short) tagBytes.length;
		}
	}

	public void setMemberList(ArrayList<Long> memberList)
			throws UnsupportedEncodingException {
		memberBytes = encodeLongList(memberList);
		if (memberBytes != null) {
			memberLength = (short) memberBytes.length;

		}
	}

	// 40 byte fixed part: owner id 8 + note length 1 + four 2 byte lengths + two 6 byte dates + 3 single bytes + linked id 8
	private int computeSize() {
		return 40 + idListLength + tagLength + titleLength + noteLength
				+ memberLength;
	}

	public byte[] encodeEvent() {
		int taskSize = computeSize();
		byte[] out = PacketEncoder.frame(header, taskSize);
		int begin = headerSize;

		// Fixed part offsets: owner 8 to 15, note length 16, then the title, id list, tag and
		// member lengths at 17, 19, 21 and 23. The dates sit at 25 and 31, allDay, priority and
		// repeat at 37 to 39, and the linked id at 40 to 47.
		System.arraycopy(ownerId, 0, out, begin, ownerId.length);
		begin += 8;

		// Note length is a single byte here though kept as a short; setNote caps notes at 255
		// bytes.
		out[begin] = (byte) noteLength;

		begin = begin + 1;
		System.arraycopy(ByteUtils.shortToBytes(titleLength), 0, out, begin,
				2);

		begin = begin + 2;
		System.arraycopy(ByteUtils.shortToBytes(idListLength), 0, out, begin,
				2);

		begin = begin + 2;
		System.arraycopy(ByteUtils.shortToBytes(tagLength), 0, out, begin,
				2);

		begin = begin + 2;
		System.arraycopy(ByteUtils.shortToBytes(memberLength), 0, out, begin,
				2);

		begin = begin + 2;
		// Offsets step by 6 whatever the array length, so dateToBytes must produce 6 bytes for the
		// layout to hold.
		System.arraycopy(startDate, 0, out, begin, startDate.length);

		begin = begin + 6;
		System.arraycopy(endDate, 0, out, begin, endDate.length);

		begin = begin + 6;

		out[begin] = allDay;

		begin = begin + 1;
		out[begin] = priority;

		begin = begin + 1;
		out[begin] = repeatType;

		begin = begin + 1;
		// Without setLinkedId these 8 bytes stay zero but are still reserved.
		if (linkedId != null) {
			System.arraycopy(linkedId, 0, out, begin, 8);
		}

		begin = begin + 8;
		// Variable sections start at offset 48, and each is written only when its length is
		// positive. The cursor still advances by that length, so later sections are packed right
		// after.
		if (noteLength > 0) {
			System.arraycopy(noteBytes, 0, out, begin, noteLength);
		}

		begin = begin + noteLength;
		if (titleLength > 0) {
			System.arraycopy(titleBytes, 0, out, begin, titleLength);
		}

		begin = begin + titleLength;
		if (idListLength > 0) {
			System.arraycopy(idListBytes, 0, out, begin, idListLength);
		}

		begin = begin + idListLength;
		if (tagLength > 0) {
			System.arraycopy(tagBytes, 0, out, begin, tagLength);
		}

		begin = begin + tagLength;
		if (memberLength > 0) {
			System.arraycopy(memberBytes, 0, out, begin, memberLength);
		}

		return out;
	}

}
