/*
 * Fetches live play information as JSON from the API service. When the reply has code 0 and a data
 * array, each entry is passed through every registered stream processor that accepts it, each
 * processor receiving the previous one's output. The processor registry is built once in a static
 * block and cannot be changed afterwards. The reply, rewritten or not, is returned as JSON text.
 */
package com.jalvebex.newbee.info.live;

import com.jalvebex.newbee.InputEntity;
import com.jalvebex.newbee.info.PlayInfoHandler;
import com.jalvebex.newbee.info.live.service.MiroroApiInfoService;
import com.jalvebex.newbee.info.live.service.LiveStreamProcessor;
import com.jalvebex.newbee.info.live.service.processor.DiLianProcessor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfoHandler implements PlayInfoHandler {

	private static final Map<String, LiveStreamProcessor> LIVE_STREAM_PROCESSORS ;
	
	static{
		//初始化注册流处理器
		Map<String, LiveStreamProcessor> temp = new HashMap<String, LiveStreamProcessor>();
        // The key is the prefix plus source 1, giving "LiveStreamProcessor_1".
        temp.put(LiveStreamConstant.PROCESSOR_BEAN_NAME_PREFIX + LiveStreamConstant.LIVE_SOURCE_DI_LIAN, new DiLianProcessor());
		LIVE_STREAM_PROCESSORS = Collections.unmodifiableMap(temp);
	}
	
	private static MiroroApiInfoService apiInfoService = new MiroroApiInfoService();
	
	@Override
	public String handle(InputEntity inputEntity) {
		JSONObject liveInfo = apiInfoService.getPlayInfo(inputEntity);
		
		//process param
		try {
			if(liveInfo.has("code") 
					&& liveInfo.getInt("code") == 0
					&& liveInfo.has("data")){
				
				JSONArray data = liveInfo.getJSONArray("data");
				JSONArray newData = new JSONArray(); 	
						
				//参数处理
				JSONObject playInfo;
				
				Collection<LiveStreamProcessor> processors = LIVE_STREAM_PROCESSORS.values();
				
				for(int i = 0; i < data.length(); i++){
					playInfo = data.getJSONObject(i);
					
					for(LiveStreamProcessor processor : processors){
						if(processor.canProcess(playInfo)){
							playInfo = processor.process(playInfo);
						}
					}
					newData.put(i, playInfo);
				}
				
				// Entries that no processor accepts keep their place as the API gave them.
				if(newData.length() > 0 ){
					liveInfo.put("data", newData);
				}
			}
		} catch (JSONException e) {
			// On a malformed entry the data array stays as the API sent it, since it is only
			// replaced after every entry has been handled.
			e.printStackTrace();
		}
		return liveInfo.toString();
	}

}
