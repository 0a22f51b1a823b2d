/*
 * Requests play info for a video. It follows the same sequence as the live-room service: it
 * fetches server time, signs videoId and that time with the entity's secretKey, appends the
 * signature as _sign and sends a GET through HttpExcutor. Any response that parses as a JSON
 * object is accepted, with a retry count of 3.
 */
package com.jalvebex.newbee.info.video.service;

import com.jalvebex.newbee.InputEntity;
import com.jalvebex.newbee.http.HttpExcutor;
import com.jalvebex.newbee.http.JsonResponseStrategy;
import com.jalvebex.newbee.util.Md5SignGenerator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfoService {
	
	private final static String TIME_SUFFIX = "/api/timestamp/get.htm";

	private static final String TIME = "_t";
	
	private final static String API_SUFFIX = "/api/gamezone/playinfo/get.htm";
	
	private static final JsonResponseStrategy DEFAULT_STRATEGY = new JsonResponseStrategy(){
		@Override
		public boolean reqSuccess(String response) {
			JSONObject result = this.parse(response);
			return result != null;
		}

		@Override
		public JSONObject parse(String response) {
			JSONObject result = null;
			try {
				result = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public int getRetry() {
			return 3;
		}
	};

	public JSONObject getPlayInfo(InputEntity inputEntity) {
		String miroroApi = "https://" + inputEntity.getMiroroApiHost() + API_SUFFIX;
		
		String serverTime = getServerTime(inputEntity.getMiroroApiHost());
		String secretKey = inputEntity.getSecretKey();
		
		Map<String,Object> params = new HashMap<String, Object>();
		// The id is sent as stored, which is -1 when the input had no videoId.
		params.put("videoId", inputEntity.getVideoId());
		params.put(TIME, serverTime);
		
		// The signature covers only videoId and _t, because _sign is added after it is computed.
		String sign = Md5SignGenerator.getSign(params, secretKey);
		params.put("_sign", sign);
		
		return HttpExcutor.get(miroroApi, params, DEFAULT_STRATEGY);
	}

	/**
	 * On any exception the local time in milliseconds replaces the server time, and no stack trace
	 * is printed.
	 */
	private static String getServerTime(String host) {
		String timeApi = "https://" + host + TIME_SUFFIX;
		String serverTime;
		try {
			serverTime = HttpExcutor.get(timeApi, null);
		} catch (Exception e) {
			serverTime = String.valueOf(System.currentTimeMillis());
		}
		return  serverTime;
	}
}
