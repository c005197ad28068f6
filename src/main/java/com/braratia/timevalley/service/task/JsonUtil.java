/*
 * Serializes a map to a JSON string with Gson, returning null instead of throwing if serialization
 * fails.
 */
package com.braratia.timevalley.service.task;

import com.google.gson.Gson;

import java.util.Map;

@SuppressWarnings({ "rawtypes" })
public class JsonUtil {
	public static Object mapToJson(Map map) {
		Gson g = null;
		try {
			g = new Gson();
            return g.toJson(map);
		} catch (Exception je) {
			je.printStackTrace();
		}
		return null;
	}
}
