/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (the library is not served by any
 * registry): the result of a request, the body as a String (send) or the written File (download).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
