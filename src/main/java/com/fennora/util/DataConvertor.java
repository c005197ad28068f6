/*
 * Wraps a whole parameter map as one JSON string under the logistics_interface key, and returns a
 * new map holding only that entry.
 */
package com.fennora.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数编码工具类
 *
 */
public class DataConvertor {
    private static final String LOGISTICS_INTERFACE = "logistics_interface";
    
    /**
     * 将参数集合转为JSON，作为logistics_interface参数放入新集合后返回
     * @param webParamMap 待编码的集合
     * @return 重新编码后的集合
     */
    public static Map<String, String> encode( Map<String, ?> webParamMap ) {
    	Map<String, String> params = new HashMap<String, String>();
    	// A null or empty input gives back an empty map, with no logistics_interface entry at all.
    	if( webParamMap != null && !webParamMap.isEmpty() ) {
    		Gson gson = new Gson();
    		String data = gson.toJson(webParamMap);
    		params.put(LOGISTICS_INTERFACE, data);
    	}
    	return params;
    }
}
