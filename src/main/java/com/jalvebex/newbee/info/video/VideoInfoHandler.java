/*
 * Fetches play info from PlayInfoService and, for a successful response, turns its data array of
 * entries for each quality into one object shaped like live play info. The quality of each entry
 * picks its URL key and its empty backup key through the two static maps. Fixed values fill the
 * remaining live fields, and the response is always returned as a JSON string.
 */
package com.jalvebex.newbee.info.video;

import com.jalvebex.newbee.InputEntity;
import com.jalvebex.newbee.info.PlayInfoHandler;
import com.jalvebex.newbee.info.video.service.PlayInfoService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfoHandler implements PlayInfoHandler {

    private static final PlayInfoService service = new PlayInfoService();
    /**
     * Map quality codes to the key names of the live format, including its backup-key spelling.
     */
    private static final Map<String, String> QUALITY_MAP = new HashMap<>();
    private static final Map<String, String> BACK_QUALITY_MAP;

    static {
        QUALITY_MAP.put("sd", "sdPlayUrl");
        QUALITY_MAP.put("hd", "hdPlayUrl");
        QUALITY_MAP.put("shd", "shdPlayUrl");

        BACK_QUALITY_MAP = new HashMap<>();
        BACK_QUALITY_MAP.put("sd", "sdBackPlayUlr");
        BACK_QUALITY_MAP.put("hd", "hdBackPlayUlr");
        BACK_QUALITY_MAP.put("shd", "shdBackPlayUlr");
    }

    @Override
    public String handle(InputEntity input) {

        JSONObject playInfo = service.getPlayInfo(input);
        try {
            // Conversion runs only when code is 0 and data is present; an empty data array or any
            // other response is returned as received.
            if (playInfo.has("code") && playInfo.getInt("code") == 0 && playInfo.has("data")) {
                JSONArray data = playInfo.getJSONArray("data");
                if (data == null || data.length() == 0) {
                    return playInfo.toString();
                }
                // 将回放数据转换成与直播相同的格式
                JSONObject newData = new JSONObject();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject info = data.getJSONObject(i);
                    // An unknown quality gives a null key, which makes accumulate throw; because
                    // data is replaced only at the end, the catch returns the original response.
                    String quality = QUALITY_MAP.get(info.getString("quality"));
                    String backQuality = BACK_QUALITY_MAP.get(info.getString("quality"));
                    // Repeated qualities turn the key into an array of URLs, with one empty backup
                    // string added per entry.
                    newData.accumulate(quality, info.getString("url"));
                    newData.accumulate(backQuality, "");
                }
                newData.accumulate("protocol", -1);
                newData.accumulate("name", "");
                newData.accumulate("liveSourceId", -1);
                JSONArray newArr = new JSONArray();
                // The merged object becomes the sole element of the new data array.
                newArr.put(newData);
                playInfo.put("data", newArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playInfo.toString();
    }
}
