/*
 * Turns a JSON object string into the request parameters that the play-info services read: app
 * fields, room and video ids, token, signing key, API host and protocols. The private constructor
 * means parse is the only way to build an instance. The fields have no setters, so getters expose
 * them read-only. isLive decides between a live-room request and a video request by checking which
 * id was supplied.
 */
package com.jalvebex.newbee;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入参数实体
 * 
 * @类名 InputEntity
 *
 */
public class InputEntity {

	/**
	 * Each constant is the JSON key that parse looks up for the field of the same meaning.
	 */
	private static final String APP_SOURCE = "_appSource";
	// APP版本号
	private static final String APP_VERSION = "_appVersion";
	// 应用APP标识
	private static final String APP_KEY = "_appKey";
	// 用户标识
	private static final String IDENTIFIER = "_identifier";
	// 直播间ID
	private static final String ROOMID = "roomId";
	// 标识验证用户身份的token
	private static final String TOKEN = "token";
	// md5生成签名用secretKey
	private static final String SECRETKEY = "secretKey";
	// 获取视频api
	private static final String MIRORO_API_HOST = "miroroApiHost";
	// 协议
	private static final String PROTOCLOS = "protocols";
	// 视频ID
	private static final String VIDEO_ID = "videoId";
	
	
	private String _appSource = "";

	private String _appVersion = "";

	private String _appKey = "";

	private String _identifier = "";

	/**
	 * -1 means the id was not supplied, and isLive relies on this sentinel, as it does for
	 * videoId.
	 */
	private int roomId = -1;

	private String token = "";

	private String secretKey = "";

	/**
	 * Kept when the input omits miroroApiHost or gives it as an empty string.
	 */
	private String miroroApiHost = "api.live.example";

	private String protocols = "";

	private int videoId = -1;

	/**
	 * Private, so instances come only from parse.
	 */
	private InputEntity() {

	}

	/**
	 * Builds an entity from a JSON object string. Keys absent from the input keep their field
	 * defaults: empty strings, -1 for the ids, and the default API host. Input that is not such an
	 * object, or a value of the wrong type, throws IllegalArgumentException.
	 */
	public static InputEntity parse(String input) {
		InputEntity entity = new InputEntity();
		try {
			final JSONObject json = new JSONObject(input);
			
			if (json.has(APP_SOURCE)) {
				entity._appSource = json.getString(APP_SOURCE);
			}
			
			if (json.has(APP_VERSION)) {
				entity._appVersion = json.getString(APP_VERSION);
			}
			
			if (json.has(APP_KEY)) {
				entity._appKey = json.getString(APP_KEY);
			}
			
			if (json.has(IDENTIFIER)) {
				entity._identifier = json.getString(IDENTIFIER);
			}
		
			if (json.has(ROOMID)) {
				// A value that getInt cannot read as an int throws JSONException, which is
				// rethrown below as IllegalArgumentException.
				entity.roomId = json.getInt(ROOMID);
			}
			
			if (json.has(TOKEN)) {
				entity.token = json.getString(TOKEN);
			}
			
			if (json.has(SECRETKEY)) {
				entity.secretKey = json.getString(SECRETKEY);
			}
			
			// An empty host is skipped instead of copied, so {"miroroApiHost":""} keeps the
			// default host.
			if (json.has(MIRORO_API_HOST) && !json.getString(MIRORO_API_HOST).equals("")) {
				entity.miroroApiHost = json.getString(MIRORO_API_HOST);
			}
			
			if (json.has(PROTOCLOS)) {
				entity.protocols = json.getString(PROTOCLOS);
			}
			
			if (json.has(VIDEO_ID)) {
				entity.videoId = json.getInt(VIDEO_ID);
			}

		} catch (JSONException e) {
			// The full input text and the original JSONException go into the new exception, which
			// helps trace which string was rejected.
			throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffdinput: " + input, e);
		}
		return entity;
	}

	public String get_appSource() {
		return _appSource;
	}

	public String get_appVersion() {
		return _appVersion;
	}

	public String get_appKey() {
		return _appKey;
	}

	public String get_identifier() {
		return _identifier;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getToken() {
		return token;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public String getMiroroApiHost() {
		return miroroApiHost;
	}

	public String getProtocols() {
		return protocols;
	}

	public int getVideoId() {
		return videoId;
	}
	
	/**
	 * True only when a room id is set and no video id is. For example, roomId 12 with videoId -1
	 * gives true, while roomId 12 with videoId 7 gives false.
	 */
	public boolean isLive(){
		return this.roomId!=-1 && this.videoId==-1;
	}

	@Override
	public String toString() {
		return "InputEntity [_appSource=" + _appSource + ", _appVersion="
				+ _appVersion + ", _appKey=" + _appKey + ", _identifier="
				+ _identifier + ", roomId=" + roomId + ", token=" + token
				+ ", secretKey=" + secretKey + ", miroroApiHost="
				+ miroroApiHost + ", protocols=" + protocols + ", videoId="
				+ videoId + "]";
	}
	
	

}
