/*
 * Wraps one shared Gson instance for JSON conversion.
 */
package com.rallator.sdk.tools;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonUtils {

	private static final Gson gson = new Gson();

	public static String GsonString(Object object) {
		return gson.toJson(object);
	}

	/**
	 * Malformed JSON throws an unchecked Gson exception, which PayActivity catches.
	 */
	public static <T> T GsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * 取顶层键的值（数字也按字符串返回），取不到或不是 JSON 时返回 ""
	 */
	public static String getNoteGsonString(String json, String note) {
		try {
			JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(note);
			// For {"a":5}, key a gives "5". Missing keys and JSON nulls give "", and an object or
			// array value throws and is caught as "".
			return element == null || element.isJsonNull() ? "" : element.getAsString();
		} catch (Exception e) {
			return "";
		}
	}
}
