/*
 * Static helpers that send GET or POST requests through one shared client from the default factory
 * and return the body as text decoded with the factory's charset. The JSON variant wraps the plain
 * GET in a retry loop. A caller-supplied strategy decides how many attempts to make, whether a
 * body counts as success and how to turn it into JSON.
 */
package com.jalvebex.newbee.http;

import com.jalvebex.newbee.http.impl.DefaultHttpClientFactory;
import com.jalvebex.newbee.http.impl.StringResponseHandler;
import com.jalvebex.newbee.util.HttpUitl;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * HttpExcutor(可用静态工具类创建对象)
 */
public class HttpExcutor {
	
	private static final HttpClientFactory httpClientFactory = DefaultHttpClientFactory.getFactory();
	
	//http返回json
	public static JSONObject get(String url, Map<String, Object> params, JsonResponseStrategy jsonResponseStrategy){
		// With a retry count of 3, at most three GETs are sent; a count of 0 or less sends none
		// and returns null.
		int retry = jsonResponseStrategy.getRetry();
		
		while(retry > 0){
			try {
				String response = get( url, params);
				if(jsonResponseStrategy.reqSuccess(response)){
					return jsonResponseStrategy.parse(response);
				}
			} catch (Exception e) {
				// A thrown request or parse error uses up an attempt just like a body the strategy
				// rejects.
				e.printStackTrace();
			}
			retry--;
		}
		return null;
	}
	
	
	/**
	 * get url 并返回  response handler 处理后的数据结果
	 */
	public static String get(String url, Map<String, Object> params) throws ClientProtocolException, IOException {
		HttpClient httpclient = httpClientFactory.get();
        HttpGet httpGet = HttpUitl.createHttpGet(url, params, getCharset());
        ResponseHandler<String> responseHandler = new StringResponseHandler(getCharset());
        return httpclient.execute(httpGet, responseHandler);
    }
	
	
	/**
	 * post url 并返回  response handler 处理后的数据结果
	 */
	public static String post(String url, Map<String, Object> params) throws ClientProtocolException, IOException {
		HttpClient httpclient = httpClientFactory.get();
		HttpPost httpPost = HttpUitl.createHttpPost(url, params, getCharset());
        ResponseHandler<String> responseHandler = new StringResponseHandler(getCharset());
        return httpclient.execute(httpPost, responseHandler);
	}
	
	private static String getCharset(){
		return httpClientFactory.getCharset();
	}
	
}
