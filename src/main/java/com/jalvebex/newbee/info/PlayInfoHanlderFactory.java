/*
 * Picks one of two handlers by whether the input is live; each handler is created once and shared
 * by every call.
 */
package com.jalvebex.newbee.info;

import com.jalvebex.newbee.InputEntity;
import com.jalvebex.newbee.info.live.LiveInfoHandler;
import com.jalvebex.newbee.info.video.VideoInfoHandler;

/**
 * PlayInfoHanlder 工厂类
 */
public class PlayInfoHanlderFactory {
	
	private static final PlayInfoHandler livehandler = new LiveInfoHandler();
	private static final PlayInfoHandler videoHandler = new VideoInfoHandler();
	
	public static PlayInfoHandler get(InputEntity input){
		
		// A null input fails here with its own message.
		if(input == null ){
			throw new NullPointerException("input is null");
		}
		
		return input.isLive() ? livehandler : videoHandler;
	}

}
