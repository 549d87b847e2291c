/*
 * Encodes a type 5,1 task packet. The setters store bytes and lengths, then encodeTask sizes the
 * frame and writes a 30-byte fixed part followed by the note, title, id list and tag list. Unlike
 * EventPacket, the owner id sits at the end of the fixed part, there is a category byte, there is
 * no member list or linked id, and the note is sent at full length. Exceptions inside encodeTask
 * are printed, and the partly filled frame, or null, is returned.
 */
package com.elmelia.tm.tcp.packet.schedule;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;
import com.elmelia.tm.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

public final class SchedulePacket extends PacketEncoder {

	private short idListLength;
	private byte[] idListBytes;

	private short tagLength;
	private byte[] tagBytes;

	private short titleLength;
	private byte[] titleBytes;

	private byte noteLength;
	private byte[] noteBytes;

	// 任务活动时间：开始、结束各 6 byte
	private byte[] startDate;
	private byte[] endDate;
	// 任务 类别：1 byte
	private byte category;
	// 任务 优先级：1 byte
	private byte priority;
	// 重复 类型：1 byte
	private byte repeatType;
	// 用户标识： 8 byte
	private byte[] ownerId;

	private byte[] header = new byte[] { 5, 1 };

	public SchedulePacket() {
	}

	public void setTitle(final String title)
			throws UnsupportedEncodingException {
		titleBytes = encodeString(title);
		if (titleBytes != null) {
			titleLength = (short) titleBytes.length;
		}
	}

	public void setNote(final String note)
			throws UnsupportedEncodingException {
		noteBytes = encodeString(note);
		if (noteBytes != null) {
			noteLength = (byte) noteBytes.length;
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

	public void setCategory(final byte category) {
		this.category = category;
	}

	public void setOwnerId(final long ownerId) {
		this.ownerId = ByteUtils.longToBytes(ownerId);
	}

	public void setIdList(ArrayList<Long> idList)
			throws UnsupportedEncodingException {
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

	// 30 byte fixed part: note length 1 + three 2 byte lengths + two 6 byte dates + 3 single bytes + 8 byte owner id
	private int computeSize() {
		// Uses the note's full byte count rather than noteLength; a 5-byte title with a 40-byte
		// note and no lists gives a 75-byte payload.
		return 30 + idListLength + tagLength + titleLength
				+ (noteBytes != null ? noteBytes.length : 0);
	}

	public byte[] encodeTask() {

		byte[] out = null;
		try {
			int taskSize = computeSize();
			out = PacketEncoder.frame(header, taskSize);
			int begin = headerSize;

			// Fixed part offsets: note length 8, then the title, id list and tag lengths at 9, 11
			// and 13. The dates sit at 15 and 21, category, priority and repeat at 27 to 29, and
			// the owner id at 30 to 37.
			out[begin] = noteLength;

			begin = begin + 1;
			System.arraycopy(ByteUtils.shortToBytes(titleLength), 0, out,
					begin, 2);

			begin = begin + 2;
			System.arraycopy(ByteUtils.shortToBytes(idListLength), 0, out,
					begin, 2);

			begin = begin + 2;
			System.arraycopy(ByteUtils.shortToBytes(tagLength), 0, out, begin,
					2);

			begin = begin + 2;
			System.arraycopy(startDate, 0, out, begin, startDate.length);

			begin = begin + 6;
			System.arraycopy(endDate, 0, out, begin, endDate.length);

			begin = begin + 6;
			out[begin] = category;

			begin = begin + 1;
			out[begin] = priority;

			begin = begin + 1;
			out[begin] = repeatType;

			begin = begin + 1;
			// ownerId must be set; a missing one throws here, and the frame is returned with the
			// rest unwritten.
			System.arraycopy(ownerId, 0, out, begin, ownerId.length);

			begin = begin + 8;

			int noteSize = 0;
			if (noteBytes != null) {
				noteSize = noteBytes.length;
			}

			if (noteSize > 0) {
				System.arraycopy(noteBytes, 0, out, begin, noteSize);
			}

			// The title, id list and tag sections follow the note from offset 38 plus the note
			// size, each placed by summing the lengths before it. Sections of length 0 are
			// skipped.
			int idBegin = begin + noteSize;
			if (titleLength > 0) {
				System.arraycopy(titleBytes, 0, out, idBegin, titleLength);
			}

			if (idListLength > 0) {
				System.arraycopy(idListBytes, 0, out, idBegin + titleLength,
						idListLength);
			}

			if (tagLength > 0) {
				System.arraycopy(tagBytes, 0, out, idBegin + titleLength
						+ idListLength, tagLength);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return out;
	}
}
