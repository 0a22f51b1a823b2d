/*
 * Shared numeric codes for live stream sources and playback protocols, plus the prefix used to key
 * stream processors.
 */
package com.jalvebex.newbee.info.live;

public interface LiveStreamConstant {

	/**
	 * Joined with a source code, such as 1, to form a registry key.
	 */
	public static final String PROCESSOR_BEAN_NAME_PREFIX = "LiveStreamProcessor_";
	
	/** 直播源主播端--地链  */
	public static final int LIVE_SOURCE_DI_LIAN = 1;
	
	/** 直播源主播端--快网  */
	public static final int LIVE_SOURCE_KUAI_WANG = 2;
	
	/** 直播源主播端--网速 */
	public static final int LIVE_SOURCE_WANG_SU = 3;
	
	/** 直播源播放端----rtmp  */
	public static final int PROTOCOL_RTMP = 1;
	
	/** 直播源播放端--- hdl */
	public static final int PROTOCOL_HDL = 2;
	
	/** 直播源播放端--- hls  */
	public static final int PROTOCOL_HLS = 3;
	
	
}
