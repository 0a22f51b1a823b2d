/*
 * Builds Apache HttpClient GET and POST requests from a URL and a parameter map. GET requests
 * carry the parameters in the query string built by createURI, while POST requests get a bare URI
 * and send them as a URL-encoded form body. Both methods add the same language and charset
 * headers. Map values pass through String.valueOf, so a null value becomes the text "null".
 */
package com.jalvebex.newbee.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpUitl {

	private static final String DEFAULT_CHARSET = "UTF-8";

	public static final String HTTP_PROTOCAL = "https://";

	public static HttpGet createHttpGet(String url, Map<String, Object> params){
		return createHttpGet(url, params, DEFAULT_CHARSET);
	}

	public static HttpPost createHttpPost(String url, Map<String, Object> params){
		return createHttpPost(url, params, DEFAULT_CHARSET);
	}
	
	public static HttpGet createHttpGet(String url, Map<String, Object> params, String charset){
		URI uri = createURI(url, charset, params);
		HttpGet httpget = new HttpGet(uri);
		httpget.addHeader("Accept-Language", "zh-CN,zh;q=0.8");
		httpget.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
		return httpget;
	}
	
	public static HttpPost createHttpPost(String url, Map<String, Object> params, String charset){
		// Passing null here keeps the parameters out of the URI so they go only into the form
		// body.
		URI uri = createURI(url, charset, null);
		HttpPost post = new HttpPost(uri);
		if(params != null && !params.isEmpty()){
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			Set<String> keys = params.keySet();
			for(String param:keys){
				formParams.add(new BasicNameValuePair(param, String.valueOf(params.get(param))));
			}
			if(!formParams.isEmpty()){
				try {
					UrlEncodedFormEntity entiry = new UrlEncodedFormEntity(formParams, charset);
					post.setEntity(entiry);
				} catch (UnsupportedEncodingException e) {
					// Turns the checked exception for an unknown charset name into an unchecked
					// one.
					throw new IllegalArgumentException("Illegal encode: " + charset, e);
				}
			}
		}
		post.addHeader("Accept-Language", "zh-CN,zh;q=0.8");
		post.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
		return post;
	}

	public static URI createURI(String url, String charset, Map<String, Object> params){
		try {
			if(params != null && !params.isEmpty()){
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				Set<String> keys = params.keySet();
				for(String param:keys){
					pair.add(new BasicNameValuePair(param, String.valueOf(params.get(param))));
				}
				if(!pair.isEmpty()){
					// Uses "?" when the URL has no query yet, otherwise "&". For example, "a?x=1"
					// with {y=2} becomes "a?x=1&y=2".
					if(url.indexOf("?") < 0){
						url += "?" + URLEncodedUtils.format(pair, charset);
					}else{
						url += "&" + URLEncodedUtils.format(pair, charset);
					}
				}
			}
			// Only the appended pairs are encoded, so invalid characters in the base URL raise
			// URISyntaxException, which is reported with the extended URL.
			return new URI(url);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("Illegal url: " + url, e);
		}
	}
}
