/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (the library is not served by
 * any registry): the failure handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

/**
 * The library's HttpException also carries a status code; here the code is only in the message.
 */
public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
