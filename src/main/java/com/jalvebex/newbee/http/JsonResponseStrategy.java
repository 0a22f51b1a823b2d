package com.jalvebex.newbee.http;

import org.json.JSONObject;

/**
 * json response 处理的 策略类(可用内部类处理) String
 */
public interface JsonResponseStrategy {
	//解析串 json 串
	public JSONObject parse(String response);
	
	//请求成功
	public boolean reqSuccess(String response);
	
	//获取重试次数
	public int getRetry();
	
}
