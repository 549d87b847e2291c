/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (the library is not served by
 * any registry): only its HttpMethod enum, which the app passes to HttpUtils.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only GET and POST here; the library's enum also has PUT, DELETE and others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
