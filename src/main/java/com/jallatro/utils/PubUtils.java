/*
 * Small helpers: they find a resource id by name in the app's own package, and they parse a JSON
 * object of item counts into an ordered map.
 */
package com.jallatro.utils;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PubUtils {

	/** 按名字在本应用的包里找资源id */
	public static int getIdentifier(Context context, String name, String type) {
		// Returns 0 when no such resource exists.
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	/** 兑换信息（JSON：物品名 → 数量）里的物品 */
	public static Map<String, Integer> getItemInfoByJson(String json) {
		Map<String, Integer> items = new LinkedHashMap<String, Integer>();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> names = object.keys();
			while (names.hasNext()) {
				String name = names.next();
				items.put(name, object.getInt(name));
			}
		} catch (JSONException e) {
			// Bad JSON is only logged. The entries read so far, possibly none, are returned.
			e.printStackTrace();
		}
		return items;
	}
}
