/*
 * Rewrites the sd, hd and shd play URLs of a play-info JSON object for one live source so that
 * they go through dispatched nodes. process reads the URLs and protocol, asks a dispatch endpoint
 * chosen by protocol for a suggested node and backup nodes, then inserts the suggested node into
 * each present URL and adds lists of backup URLs. canProcess checks the same liveSourceId as
 * process, and replaceDomain does the insertion for each URL. The object passed in is changed in
 * place and returned, possibly only partly updated when the dispatch response fails to parse.
 */
package com.jalvebex.newbee.info.live.service.processor;

import com.jalvebex.newbee.http.HttpExcutor;
import com.jalvebex.newbee.info.live.LiveStreamConstant;
import com.jalvebex.newbee.info.live.service.LiveStreamProcessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节点调度的整合请求
 *
 */
public class DiLianProcessor implements LiveStreamProcessor {

    /**
     * Dispatch endpoints queried with a plain GET; the protocol field decides which one is used.
     */
    private static final String RTMP_IP_DISPATCH_URL = "http://dnlive.fastcdn.com/dnionget";
    private static final String HDL_IP_DISPATCH_URL = "http://dnlive.fastcdn.com/dlhdlget";

    public static final String DI_LIAN_PROCESSOR = "LiveStreamProcessor_1";

    /**
     * Always returns the object it was given: for the matching source, present URLs are rewritten
     * and backup lists are added; otherwise it comes back untouched.
     */
    @Override
    public JSONObject process(JSONObject playInfo) {
        // 判断是否需要在cs这里做调度
        String sdPlayUrl;
        String hdPlayUrl;
        String shdPlayUrl;
        int liveSourceId;
        int protoclos;
        try {
            // A missing or non-integer liveSourceId or protocol throws JSONException, so the
            // object is returned unchanged by the catch below.
            liveSourceId = playInfo.getInt("liveSourceId");
            protoclos = playInfo.getInt("protocol");
            // A missing URL key becomes an empty string, and an empty string means that quality is
            // skipped in every later step.
            if (playInfo.has("sdPlayUrl")) {
                sdPlayUrl = playInfo.getString("sdPlayUrl");
            } else {
                sdPlayUrl = "";
            }
            if (playInfo.has("hdPlayUrl")) {
                hdPlayUrl = playInfo.getString("hdPlayUrl");
            } else {
                hdPlayUrl = "";
            }
            if (playInfo.has("shdPlayUrl")) {
                shdPlayUrl = playInfo.getString("shdPlayUrl");
            } else {
                shdPlayUrl = "";
            }

            if (liveSourceId != LiveStreamConstant.LIVE_SOURCE_DI_LIAN) {
                return playInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return playInfo;
        }
        String diLianApiUrl = "";
        if (protoclos == LiveStreamConstant.PROTOCOL_RTMP) {
            diLianApiUrl = RTMP_IP_DISPATCH_URL;
        } else if (protoclos == LiveStreamConstant.PROTOCOL_HDL) {
            diLianApiUrl = HDL_IP_DISPATCH_URL;
        }
        String diLianInfo;
        try {
            // Any exception from the HTTP call stops dispatch and leaves the URLs as they were; an
            // empty response body also skips dispatch.
            diLianInfo = HttpExcutor.get(diLianApiUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
            return playInfo;
        }
        if (!diLianInfo.equals("")) {
            try {
                JSONObject diLianJson = new JSONObject(diLianInfo);
                String suggestIp = "";
                List<String> backIps = new ArrayList<>();
                // Only the first sug entry is used; an empty sug array makes getString(0) throw
                // before anything has been written.
                if (diLianJson.has("sug")) {
                    suggestIp = diLianJson.getJSONArray("sug").getString(0);
                }
                if (diLianJson.has("bak")) {
                    JSONArray backs = diLianJson.getJSONArray("bak");
                    int backLength = backs.length();
                    // Backups are capped at three, so a bak array of five entries yields indices 0
                    // to 2 only.
                    if (backLength > 0) {
                        // 最多使用3个备用节点
                        if (backs.length() > 3) {
                            backLength = 3;
                        }
                        for (int i = 0; i < backLength; i++) {
                            backIps.add(i, backs.optString(i));
                        }
                    }
                }
                // With no suggested node the primary URLs stay unchanged, even when backup nodes
                // exist.
                if (!suggestIp.equals("")) {
                    if (!sdPlayUrl.equals("")) {
                        playInfo.put("sdPlayUrl", replaceDomain(sdPlayUrl, suggestIp));
                    }
                    if (!hdPlayUrl.equals("")) {
                        playInfo.put("hdPlayUrl", replaceDomain(hdPlayUrl, suggestIp));
                    }
                    if (!shdPlayUrl.equals("")) {
                        playInfo.put("shdPlayUrl", replaceDomain(shdPlayUrl, suggestIp));
                    }
                }
                // Each backup list is built in backIps order, so index k of every list belongs to
                // the k-th backup node.
                if (backIps.size() > 0) {
                    List<String> sdBackPlayUlr = new ArrayList<>();
                    List<String> hdBackPlayUlr = new ArrayList<>();
                    List<String> shdBackPlayUlr = new ArrayList<>();
                    for (int k = 0; k < backIps.size(); k++) {
                        if (!sdPlayUrl.equals("")) {
                            sdBackPlayUlr.add(k, replaceDomain(sdPlayUrl, backIps.get(k)));
                        }
                        if (!hdPlayUrl.equals("")) {
                            hdBackPlayUlr.add(k, replaceDomain(hdPlayUrl, backIps.get(k)));
                        }
                        if (!shdPlayUrl.equals("")) {
                            shdBackPlayUlr.add(k, replaceDomain(shdPlayUrl, backIps.get(k)));
                        }
                    }
                    if (!sdPlayUrl.equals("")) {
                        // accumulate adds the list under the key, but if the key already holds a
                        // value the two are combined into an array instead of being replaced.
                        playInfo.accumulate("sdBackPlayUlr", sdBackPlayUlr);
                    }
                    if (!hdPlayUrl.equals("")) {
                        playInfo.accumulate("hdBackPlayUlr", hdBackPlayUlr);
                    }
                    if (!shdPlayUrl.equals("")) {
                        playInfo.accumulate("shdBackPlayUlr", shdBackPlayUlr);
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only printed, and the object is returned with any URLs already
                // rewritten.
                e.printStackTrace();
            }
        }
        return playInfo;
    }

    /**
     * True only when liveSourceId is present, is an integer and equals the same constant that
     * process checks.
     */
    @Override
    public boolean canProcess(JSONObject playInfo) {
        try {
            int liveSourceId = playInfo.getInt("liveSourceId");
            if (liveSourceId == LiveStreamConstant.LIVE_SOURCE_DI_LIAN) {
                return true;
            }
            return false;
        } catch (JSONException e) {
            return false;
        }
    }

    // 在协议头之后插入节点地址
    private static String replaceDomain(String url, String newDomain) {
        if (newDomain != null && !newDomain.equals("")) {
            int domainBegin = url.indexOf("//");
            if (domainBegin > -1) {
                url = url.substring(0, domainBegin + 2) + newDomain + "/" +
                    url.substring(domainBegin + 2);
            }
        }
        return url;
    }
}
