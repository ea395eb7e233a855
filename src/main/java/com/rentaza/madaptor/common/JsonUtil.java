package com.rentaza.madaptor.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentaza.madaptor.activitys.MAdaptorException;

/**
 * Converts between org.json values and java.util maps and lists.
 */
public class JsonUtil {

	/** A mutable map; nested objects become maps, arrays lists, JSON null null. */
	public static Map<String, Object> json2Map(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// JSON null becomes a null value, so only containsKey tells it apart from a missing
			// key. Numbers keep the type org.json parsed.
			map.put(key, fromJsonValue(json.get(key)));
		}
		return map;
	}

	private static Object fromJsonValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return json2Map((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(fromJsonValue(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}

	/** Maps become JSONObject, collections JSONArray; JSON values, strings and scalars pass as they are. */
	public static Object object2Json(Object o) throws MAdaptorException {
		try {
			if (o instanceof Map) {
				JSONObject json = new JSONObject();
				// Keys go through String.valueOf, so 1 and "1" land on the same key and the later
				// entry wins.
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					Object value = object2Json(e.getValue());
					// Null is stored as JSONObject.NULL, because JSONObject.put with null removes
					// the key.
					json.put(String.valueOf(e.getKey()), value == null ? JSONObject.NULL : value);
				}
				return json;
			}
			if (o instanceof Collection) {
				JSONArray array = new JSONArray();
				for (Object item : (Collection<?>) o) {
					Object value = object2Json(item);
					array.put(value == null ? JSONObject.NULL : value);
				}
				return array;
			}
			// Other objects, beans included, are returned unchanged.
			return o;
		} catch (JSONException e) {
			throw new MAdaptorException("JSON转换错误", e);
		}
	}

	/** JSON text to the type the token names, e.g. new TypeToken<List<PersonBean>>(){}. */
	public static <T> T fromJson(String json, TypeToken<T> type) {
		return new Gson().fromJson(json, type.getType());
	}
}
