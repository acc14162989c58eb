package com.rallator.sdk.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：put 一个 null 值时保留该键（输出为 JSON null），而不是像 JSONObject 那样删除它
 */
public class MyJSONObject extends JSONObject {

	@Override
	public JSONObject put(String name, Object value) throws JSONException {
		return super.put(name, value == null ? JSONObject.NULL : value);
	}
}
