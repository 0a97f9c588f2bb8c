/*
 * Loads a province-to-city JSON file from assets and turns it into a map. getJson supplies the raw
 * text, which setListData then parses.
 */
package com.example.jibu.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全国省市数据：{"省":["市",...],...}
 */
public class CityListJsonPaser {

	/** 读取 assets 中的文件 */
	public static String getJson(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line;
			// readLine drops line breaks, so the lines are joined with nothing between them; in
			// JSON, breaks outside strings are only whitespace.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
		} catch (IOException e) {
			// On a read error the text read so far is returned, possibly empty, and setListData
			// turns that into an empty or partial map.
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** 省 -> 市列表，保持文件中的顺序 */
	public static Map<String, List<String>> setListData(String json) {
		// A LinkedHashMap keeps provinces in the order the key iterator yields them.
		Map<String, List<String>> data = new LinkedHashMap<String, List<String>>();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> it = object.keys();
			while (it.hasNext()) {
				String province = it.next();
				JSONArray array = object.getJSONArray(province);
				List<String> cities = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					cities.add(array.getString(i));
				}
				data.put(province, cities);
			}
		} catch (JSONException e) {
			// A bad value stops the loop, but the provinces parsed before it are still returned;
			// empty text gives an empty map.
			e.printStackTrace();
		}
		return data;
	}
}
