/*
 * Encodes a task frame with type code 0x03 0x01. Its fixed part is 46 bytes after the 8-byte
 * header, and the variable title, summary, remark, ids and names follow back to back from index
 * 54. The setters cache the encoded bytes and their lengths, and both computePacketLength and
 * toBytes read them. The constructor's mode decides whether seq (mode 1) or the remark length and
 * remark (mode 2) are written.
 */
package com.elmelia.tm.tcp.packet3;

import android.util.Log;

import com.elmelia.tm.tcp.packet.PacketEncoder;
import com.elmelia.tm.utils.ByteUtils;
import com.elmelia.tm.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 任务发布报文
 * 
 */
public final class TaskPacket extends PacketEncoder {
	private byte[] typeCode = new byte[] { 0x03, 0x01 };
	private byte  mode; // 为1时写入seq，为2时写入remark
	private byte  kind;
	/**
	 * The dates go into six-byte slots at 8, 14 and 20.
	 */
	private byte[] startTime;
	private byte[] endTime;
	private byte[] updateTime;
	private byte  category;
	private byte[] timestamp;
	private byte  priority;
	private byte[] seq;
	private byte[] title;
	private byte[] summary;
	private byte[] remark;
	private byte[] ids;
	private byte[] names;

	private byte titleLength;
	private short summaryLength; // let summary_length as two bytes
	private byte remarkLength;
	private short idsLength; // let ids_length as two bytes
	private short namesLength; // let names_length as two bytes

	public TaskPacket(byte mode) {
		this.mode = mode;
	}

	public void setKind(byte kind) {
		this.kind = kind;
	}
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
	public void setUpdateTime(Date updateTime) {
		this.updateTime = DateUtils.dateToBytes(updateTime);
	}
	public void setCategory(byte category) {
		this.category = category;
	}
	public void setTimestamp(long timestamp) {  
		this.timestamp = ByteUtils.longToBytes(timestamp);
		Log.i("calendar", timestamp + "::" + ByteUtils.bytesToHex(this.timestamp));
	}
	public void setPriority(byte priority) {
		this.priority = priority;
	}
	public void setSeq(long seq) {
		this.seq = ByteUtils.longToBytes(seq);
	}
	public void setTitle(String title) {
		Log.i("任务标题", title);
		this.title = encodeString(title);
		if (this.title != null) {
			this.titleLength = (byte) (this.title.length);
		}
	}
	public void setSummary(String summary) {
		this.summary = encodeString(summary);
		if (this.summary != null) {
			this.summaryLength = (short) (this.summary.length);
		}
	}
	public void setRemark(String remark) {
		this.remark = encodeString(remark);
		if (this.remark != null) {
			this.remarkLength = (byte) (this.remark.length);
		}
	}
	public void setIds(ArrayList<Long> ids) {
		this.ids = encodeLongList(ids);
		if (this.ids != null) {
			// The length is kept as short, so a list encoding of 200 bytes stores 200 for both
			// the length and the copies that use it.
			this.idsLength = (short) (this.ids.length);
		}
	}
	public void setNames(ArrayList<String> names) {
		this.names = encodeStringList(names);
		if (this.names != null) {
			this.namesLength = (short) (this.names.length);
		}
	}

	// 定长部分46字节，加上各变长字段
	private int computePacketLength() {
		// Used when title is unset and reading title.length throws: only the 46 fixed bytes are
		// counted.
		int textLength = 46;
		try{
			// Example: mode 1 with a 12-byte title, 30-byte summary, 8-byte ids and 6-byte names
			// gives 46+12+30+8+6 = 102. The remark counts only in mode 2.
			textLength = 46
					+ title.length
					+ summaryLength
					+ (mode == 2 && remark != null ? remark.length : 0)
					+ idsLength
					+ namesLength;
		}catch(Exception e){
			 e.printStackTrace();
		}
		
		return textLength;
	}

	public byte[] toBytes() {
		byte[] bytes = null;
		try{
			int packetLength = computePacketLength();
			bytes = this.frame(typeCode, packetLength);
			// Start, end and update times go at 8, 14 and 20, kind at 26, category at 27,
			// timestamp at 28-35 and priority at 36. The title length is at 37, the summary length
			// at 38-39, mode at 40 and the remark length at 41, with the ids and names lengths at
			// 42 and 44.
			if(startTime != null){
				System.arraycopy(startTime, 0, bytes, 8, startTime.length);
			}
			if(endTime != null){
				System.arraycopy(endTime, 0, bytes, 14, endTime.length);
			}
			if(updateTime != null){
				System.arraycopy(updateTime, 0, bytes, 20, updateTime.length);
			}
			
			bytes[26] = kind;
			bytes[27] = category;
			
			if(timestamp != null){
				System.arraycopy(timestamp, 0, bytes, 28, timestamp.length);
			}
			bytes[36] = priority;
			
			bytes[37] = titleLength;
			System.arraycopy((ByteUtils.shortToBytes(summaryLength)), 0, bytes, 38, 2);
			bytes[40] = mode;
			
			if(mode == 2){
				bytes[41] = remarkLength;
			}
			System.arraycopy((ByteUtils.shortToBytes(idsLength)), 0, bytes, 42, 2);
			System.arraycopy((ByteUtils.shortToBytes(namesLength)), 0, bytes, 44, 2);
			
			// In mode 1, seq fills bytes 46 to 53, the end of the fixed part. seq must then be
			// set, or the copy throws and nothing after it is written.
			if(mode == 1){
				System.arraycopy(seq, 0, bytes, 46, seq.length);
			}
			
			// 变长字段依次写在报文头(8)和定长部分(46)之后
			int offset;
			
			// title must be set before toBytes; its length is the offset for every later variable
			// field.
			offset = title.length;
			if ((title != null) && (offset > 0)) {
				System.arraycopy(title, 0, bytes, (8 + 46), title.length);
			}
			
			if(summaryLength > 0){
				System.arraycopy(summary, 0, bytes, (8 + 46 + offset), summaryLength);
			}
			
			int maxLen = 0;
			if((remark != null) && (mode == 2)){
				maxLen = remark.length;
				if((mode == 2) && (maxLen > 0)){
					System.arraycopy(remark, 0, bytes, (8 + 46 + offset +summaryLength), maxLen);
				}
			}
			
			if(idsLength > 0){
				// The ids offset uses maxLen (remark.length), which is counted only for mode 2,
				// matching the remark bytes written only for mode 2.
				System.arraycopy(ids, 0, bytes, (8 + 46 + offset +summaryLength + maxLen), idsLength);
			}
			// Example: with a 12-byte title, a 30-byte summary, no remark and 8-byte ids, names
			// start at 8+46+12+30+0+8 = 104.
			if(namesLength > 0){
				System.arraycopy(names, 0, bytes, (8 + 46 + offset +summaryLength + maxLen + idsLength), namesLength);
			}
			
		}catch(Exception e){
			 // The trace is printed, and the frame is returned filled up to the failing step, or
			 // null if framing failed.
			 e.printStackTrace();
		}
		
		return bytes;
	}
}
