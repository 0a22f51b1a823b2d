package com.jalvebex.newbee.http;

import org.apache.http.client.HttpClient;

/**
 * HTTP工厂类
 */
public interface HttpClientFactory {
	
	/**
	 *获取HTTP Client
	 */
	HttpClient get();

	/**
	 *摧毁HTTP Client
	 */
	void destroy();
	
	/**
	 *获取字符集
	 */
	String getCharset();
}
