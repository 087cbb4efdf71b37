/*
 * Helpers for reading the server's JSON replies: the code and msg fields, the whole object, and a
 * JSON array mapped to a list through Gson. Parse failures are logged and turned into 0, an empty
 * string or null instead of being thrown.
 */
package com.lanrania.app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {
	public static Gson getInstance() {
		return new Gson();
	}

	/**
	 * Returns 0 both for a missing code and for a body that is not a JSON object, so callers
	 * cannot tell these from a real code 0.
	 */
	public static int getCode(String result) {
		int code = 0;
		try {
			code = new JSONObject(result).optInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static String getMsg(String result) {
		String msg = "";
		try {
			msg = new JSONObject(result).optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Returns null when the text is not a JSON object.
	 */
	public static JSONObject getJSONObject(String result) {
		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * gson解析数据
	 * 
	 * @param result
	 * @return T  data 数据
	 */
	public static <T> ArrayList<T> getData(String result,Class<?> T){
		// result must be a top-level JSON array; each element is converted to class T and cast
		// unchecked into the list.
		Gson gson = getInstance();
		ArrayList<T> res = null;
		JsonArray array = gson.fromJson(result, JsonArray.class);
		if (array != null) {
			res = new ArrayList<T>();
			for (JsonElement element : array) {
				res.add((T) gson.fromJson(element, T));
			}
		}
		return res;
	}
}
