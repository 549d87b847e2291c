/*
 * Encodes a scheduled-task frame with type code 0x03 0x02. The setters convert values to bytes and
 * cache each variable field's length, and computeLength adds those lengths to the 56-byte fixed
 * part. toBytes writes the fixed fields at set offsets after the 8-byte header, then appends
 * title, summary, remark, ids, names and extras back to back from index 64. The mode given at
 * construction decides whether the seq slot (mode 1) or the remark length and remark bytes (mode
 * 2) are filled.
 */
package com.elmelia.tm.tcp.packet3;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;
import com.elmelia.tm.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 任务发布报文
 * 
 */
public final class ScheduledTaskPacket extends PacketEncoder {
	private byte[] typeCode = new byte[] { 0x03, 0x02 };
	private byte[] taskId;
	private byte mode; // 为1时写入seq，为2时写入remark
	private byte kind;
	/**
	 * The three dates go into slots six bytes apart, at 16, 22 and 28.
	 */
	private byte[] startTime;
	private byte[] endTime;
	private byte[] createTime;
	private byte category;
	private byte[] timestamp;
	private byte priority;
	private byte[] seq;
	private byte[] title;
	private byte[] summary;
	private byte[] remark;
	private byte[] ids;
	private byte[] names;
	private byte[] extras;
	
	/**
	 * Cached by the setters for the length fields; titleLength and remarkLength take one byte, the
	 * others two.
	 */
	private byte titleLength;
	private short summaryLength; // let summary_length as two bytes
	private byte remarkLength;
	private short idsLength; // let ids_length as two bytes
	private short namesLength; // let names_length as two bytes
	private short extrasLength; // let extras_length as two bytes
	
	public ScheduledTaskPacket(long taskId, byte mode) {
		this.taskId = ByteUtils.longToBytes(taskId);
		this.mode = mode;
	}

	public void setKind(byte kind) {
		this.kind = kind;
	}
	/**
	 * A null date leaves the field null, so toBytes skips its slot.
	 */
	public void setStartTime(Date startTime) {
		if (startTime != null) {
			this.startTime = DateUtils.dateToBytes(startTime);
		}		
	}
	public void setEndTime(Date endTime) {
		if (endTime != null) {
			this.endTime = DateUtils.dateToBytes(endTime);
		}
	}
	public void setCreateTime(Date createTime) {
		if (createTime != null) {
			this.createTime = DateUtils.dateToBytes(createTime);
		}
	}	
	public void setCategory(byte category) {
		this.category = category;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = ByteUtils.longToBytes(timestamp);
	}	
	public void setPriority(byte priority) {
		this.priority = priority;
	}	
	public void setSeq(long seq) {
		this.seq = ByteUtils.longToBytes(seq);
	}
	public void setTitle(String title) {
		this.title = this.encodeString(title);
		if (this.title != null) {
			this.titleLength = (byte) (this.title.length);
		}
	}
	public void setSummary(String summary) {
		this.summary = this.encodeString(summary);
		if (this.summary != null) {
			this.summaryLength = (short) (this.summary.length);
		}
	}
	public void setRemark(String remark) {
		this.remark = this.encodeString(remark);
		if (this.remark != null) {
			this.remarkLength = (byte) (this.remark.length);
		}
	}
	public void setIds(ArrayList<Long> ids) {
		this.ids = encodeLongList(ids);
		if (this.ids != null) {
			// Cast straight to short to fill the two-byte ids_length field.
			this.idsLength = (short) (this.ids.length);
		}
	}
	public void setNames(ArrayList<String> names) {	
		this.names = encodeStringList(names);
		if (this.names != null) {
			this.namesLength = (short) (this.names.length);
		}
	}
	public void setExtras(ArrayList<Long> extras) {
		this.extras = encodeLongList(extras);
		if (this.extras != null) {
			// extras is cast straight to short, like ids and names.
			this.extrasLength = (short) (this.extras.length);
		}
	}
	
	
	// 定长部分56字节，加上各变长字段
	private int computeLength() {
		// Used when title is unset: reading title.length then throws, and only the fixed 56 bytes
		// are counted.
		int length = 56;
		try{
			// Example: mode 2 with title 10, summary 20, remark 5, ids 16, names 12 and extras 8
			// bytes gives 56+10+20+5+16+12+8 = 127. Masking with 0xFF counts a remark of 128 to
			// 255 bytes at its real size instead of as a negative byte.
			length = 56
					+ title.length
					+ summaryLength
					+ (mode == 2 ? (remarkLength & 0xFF) : 0)
					+ idsLength
					+ namesLength
					+ extrasLength;
		}catch(Exception e){
			e.printStackTrace();
		}
		return length;
	}

	public byte[] toBytes() {
		byte[] bytes = null;
		
		try{
			int length = this.computeLength();
			bytes = this.frame(typeCode, length);
			System.arraycopy(taskId, 0, bytes, 8, taskId.length);
			
			if(startTime != null){
				System.arraycopy(startTime, 0, bytes, 16, startTime.length);
			}
	
			if(endTime != null){
				System.arraycopy(endTime, 0, bytes, 22, endTime.length);
			}
			if(createTime != null){
				System.arraycopy(createTime, 0, bytes, 28, createTime.length);
			}
			
			bytes[34] = kind;
			bytes[35] = category;
			
			if(timestamp != null){
				System.arraycopy(timestamp, 0, bytes, 36, timestamp.length);
			}
			// Priority goes at 44 and the title length at 45, then the summary length at 46-47,
			// mode at 48 and remark length at 49. The ids, names and extras lengths follow at 50,
			// 52 and 54.
			bytes[44] = priority;
			bytes[45] = titleLength;
			
			System.arraycopy((ByteUtils.shortToBytes(summaryLength)), 0, bytes, 46, 2);
			bytes[48] = mode;
			if(mode == 2){
				bytes[49] = remarkLength;
			}
			System.arraycopy((ByteUtils.shortToBytes(idsLength)), 0, bytes, 50, 2);
			System.arraycopy((ByteUtils.shortToBytes(namesLength)), 0, bytes, 52, 2);
			System.arraycopy((ByteUtils.shortToBytes(extrasLength)), 0, bytes, 54, 2);
			
			// In mode 1, seq fills bytes 56 to 63, the end of the fixed part. seq must be set, or
			// the copy throws and no variable field is written.
			if(mode == 1){
				System.arraycopy(seq, 0, bytes, 56, seq.length);
			}
	
			// 变长字段依次写在报文头(8)和定长部分(56)之后
			int offset = 0;
			// offset holds the title size so that later fields start after it, and stays 0 without
			// a title.
			if (title != null) {
				offset = title.length;
				if (offset > 0) {
					System.arraycopy(title, 0, bytes, 64, title.length);
				}
			}
			
			// summary may be unset, in which case it takes no bytes.
			int maxLen = (summary != null) ? summary.length : 0;
			if(maxLen > 0){
				System.arraycopy(summary, 0, bytes, (8 + 56 + offset), maxLen);
			}
			
			// Reset so that outside mode 2 the remark adds nothing to the ids, names and extras
			// offsets.
			maxLen = 0;
			if((mode == 2) && (remark != null)){
				maxLen = remark.length;
			}
	
			// maxLen is remark.length only when mode is 2; otherwise later fields follow the summary.
			if((mode == 2) && (maxLen > 0)){
				System.arraycopy(remark, 0, bytes, (8 + 56 + offset + summaryLength), maxLen);
			}
	
			if(idsLength > 0){
				// Example: with a 10-byte title, a 20-byte summary and a 5-byte remark, ids start
				// at 8+56+10+20+5 = 99.
				System.arraycopy(ids, 0, bytes, (8 + 56 + offset + summaryLength + maxLen), idsLength);
			}
			
			if(namesLength > 0){
				System.arraycopy(names, 0, bytes, (8 + 56 + offset + summaryLength + maxLen + idsLength), namesLength);
			}
			
			if(extrasLength > 0){
				System.arraycopy(extras, 0, bytes, (8 + 56 + offset + summaryLength + maxLen + idsLength + namesLength), extrasLength);
			}
		}catch(Exception e){
			// The trace is printed, and the frame is returned filled up to the failing step, or
			// null if framing failed.
			e.printStackTrace();
		}
		
		return bytes;
	}
}
