/*
 * Generic result of a list API call: a status code and message, one page of items of type T, a
 * cursor string and a total count.
 */
package com.elmelia.tm.model;

import java.util.List;

/**
 * PUBLIC LIST API RESULT DATA MODEL<br/>
 * 公共列表API返回结果数据模型<br/>
 */
public final class ListResponse<T> {
	private int code;
	private String message;
	private List<T> data;
	private String cursor;
	private int total;

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final List<T> getData() {
		return data;
	}

	public final void setData(List<T> data) {
		this.data = data;
	}

	public final String getCursor() {
		return cursor;
	}

	public final void setCursor(String cursor) {
		this.cursor = cursor;
	}

	/**
	 * Success means code is exactly 1; a response whose code was never set keeps 0 and counts as a
	 * failure.
	 */
	public final boolean isSuccess(){
		return code == 1;
	}
	
	public final int getTotal() {
		return total;
	}

	public final void setTotal(int total) {
		this.total = total;
	}

}
