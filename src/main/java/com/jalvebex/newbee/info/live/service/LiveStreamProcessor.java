/*
 * Declares the contract for processors that can rewrite the play URLs in a live play-info JSON
 * object.
 */
package com.jalvebex.newbee.info.live.service;

import org.json.JSONObject;

/**
 * 节点调度。
 *
 */

public interface LiveStreamProcessor {

    JSONObject process(JSONObject playInfo);

    boolean canProcess(JSONObject playInfo);
}
