/*
 * Contract that turns a parsed input into returned play information text.
 */
package com.jalvebex.newbee.info;

import com.jalvebex.newbee.InputEntity;

/**
 * 视频播放信息接口
 */
public interface PlayInfoHandler {

	public String handle(InputEntity input);
	
}
