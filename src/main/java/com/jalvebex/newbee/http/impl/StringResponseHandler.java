/*
 * Reads an HTTP response body as text, or gives an empty string when the response has no entity.
 * EntityUtils.toString uses the charset named in the response's Content-Type if there is one, and
 * the charset given here only as the fallback.
 */
package com.jalvebex.newbee.http.impl;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * 以指定字符集读取 response body, 无 body 时返回 ""
 */
public class StringResponseHandler implements ResponseHandler<String> {

	private final String charset;

	public StringResponseHandler(String charset) {
		this.charset = charset;
	}

	@Override
	public String handleResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return "";
		}
		return EntityUtils.toString(entity, charset);
	}
}
