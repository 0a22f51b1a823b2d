/*
 * Parses a raw input string, lets the factory pick a live or video handler for it, and returns
 * that handler's text output.
 */
package com.jalvebex.newbee.external;

import com.jalvebex.newbee.InputEntity;
import com.jalvebex.newbee.info.PlayInfoHandler;
import com.jalvebex.newbee.info.PlayInfoHanlderFactory;

public class LiveInfoResolver {

	
	public static String resolve(String input){
		// Stays empty if any step throws.
		String ret = "";
		try {
			InputEntity inputEntity = InputEntity.parse(input);
			PlayInfoHandler playInfoHanlder = PlayInfoHanlderFactory.get(inputEntity);
			ret = playInfoHanlder.handle(inputEntity);
			
		} catch (Exception e) {
			new IllegalArgumentException(e);
		}
		return ret;
	}
	
}
