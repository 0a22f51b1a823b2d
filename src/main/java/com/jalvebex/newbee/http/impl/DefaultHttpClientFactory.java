/*
 * Holds the one factory instance, which lazily builds a single Apache HTTP client and hands that
 * same client to every caller. Calling destroy shuts down the client's connection manager and
 * clears it, so the next get builds a fresh one. The client is configured once, at build time,
 * with a user agent, the UTF-8 charset and a 1000 ms timeout. HttpExcutor reads the same charset
 * to encode requests and decode responses.
 */
package com.jalvebex.newbee.http.impl;

import com.jalvebex.newbee.http.HttpClientFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

/**
 * 默认HTTP工厂 (单例)
 */
public class DefaultHttpClientFactory implements HttpClientFactory{
	
	//默认单例
	private static final DefaultHttpClientFactory instance = new DefaultHttpClientFactory();
	private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36";
	
	/**
	 * Created on the first call to get and reused after that, until destroy.
	 */
	private  HttpClient client = null;
	private String charset = "UTF-8";
	/**
	 * In milliseconds; applied both to opening the connection and to waiting for data on the
	 * socket.
	 */
	private int timeout = 1000;
	private String userAgent = "";
	
	private DefaultHttpClientFactory(){};
	
	/**
	 * 获取 HTTP 工厂
	 */
	public static HttpClientFactory getFactory(){
		return instance;
	}

	@Override
	public HttpClient get() {
		// The client is built with the params below, and later calls return that same instance
		// until destroy.
		if (client == null){
			HttpParams params = createHttpParams();
			client = new DefaultHttpClient(params);
		}
		return client;
	}
	
	@Override
	public void destroy(){
		// Calling destroy twice, or before any get, does nothing.
		if(client != null){
			client.getConnectionManager().shutdown();
			client = null;
		}
	}
	
	@Override
	public String getCharset(){
		return this.charset;
	}
	
	/**
	 * 创建HTTP params  TODO:扩展
	 */
	private HttpParams createHttpParams(){
		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.USER_AGENT, getUserAgent());
		params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, charset);
		params.setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, charset);
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
		params.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true);
		return params;
	}
	
	
	/**
	 * A null or empty userAgent falls back to the built-in browser string.
	 */
	private String getUserAgent(){
		if(this.userAgent == null || this.userAgent.equals("")){
			return DEFAULT_USER_AGENT;
		}
		return this.userAgent;
	}

}
