/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (the library is not served by any
 * registry): query-string parameters and body parameters (String values or File parts) of a request,
 * kept in the order they were added.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> queryStringParams = new ArrayList<String[]>();
	/** Each entry: {name, String or File}. */
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	public List<String[]> getQueryStringParams() {
		return queryStringParams;
	}

	public List<Object[]> getBodyParams() {
		return bodyParams;
	}
}
