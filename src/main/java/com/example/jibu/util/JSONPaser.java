/*
 * Turns JSON arrays from server replies into lists of entity objects, one object per element, in
 * array order. Each method reads its keys with getString, getInt, getDouble or getBoolean. One
 * missing or mistyped key therefore throws JSONException, and no list is returned at all. The two
 * category parsers also read SharedPreferences to count the items newer than the last time each
 * category was opened.
 */
package com.example.jibu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.jibu.entity.ActivityList;
import com.example.jibu.entity.Advertisement;
import com.example.jibu.entity.Circle;
import com.example.jibu.entity.ExchangeRecord;
import com.example.jibu.entity.Health;
import com.example.jibu.entity.HealthList;
import com.example.jibu.entity.HealthNews;
import com.example.jibu.entity.MedalList;
import com.example.jibu.entity.MyRecord;
import com.example.jibu.entity.PunchCardRecord;
import com.example.jibu.entity.ScoreRank;
import com.example.jibu.entity.Topic;
import com.example.jibu.entity.UserScoreDetail;
import com.example.jibu.entity.WalkRank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器返回的JSON数组解析成实体列表
 */
public class JSONPaser {

	public static List<Advertisement> parseAdvertisement(JSONArray array) throws JSONException {
		// A new list is made on each call; an empty array yields an empty list, not null.
		List<Advertisement> list = new ArrayList<Advertisement>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Advertisement ad = new Advertisement();
			ad.setIcon(obj.getString("icon"));
			// getInt also takes a numeric string such as "3", but throws on other text.
			ad.setReferenceTypeId(obj.getInt("referenceTypeId"));
			ad.setObjectId(obj.getInt("objectId"));
			ad.setUrl(obj.getString("url"));
			list.add(ad);
		}
		return list;
	}

	public static List<ActivityList> parseActivityList(JSONArray array) throws JSONException {
		List<ActivityList> list = new ArrayList<ActivityList>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			ActivityList a = new ActivityList();
			a.setId(obj.getInt("id"));
			a.setName(obj.getString("name"));
			a.setLogoUrl(obj.getString("logoUrl"));
			a.setAddress(obj.getString("address"));
			a.setStartTime(obj.getString("startTime"));
			list.add(a);
		}
		return list;
	}

	/**
	 * All four public circle methods delegate to parseCircle, so a change in one format changes
	 * all four.
	 */
	public static List<Circle> parseMyCircle(JSONArray array) throws JSONException {
		return parseCircle(array);
	}

	public static List<Circle> parseHotCircle(JSONArray array) throws JSONException {
		return parseCircle(array);
	}

	public static List<Circle> parseRecommendCircle(JSONArray array) throws JSONException {
		return parseCircle(array);
	}

	public static List<Circle> parseNearbyCircle(JSONArray array) throws JSONException {
		return parseCircle(array);
	}

	// 四种圈子列表的格式相同
	private static List<Circle> parseCircle(JSONArray array) throws JSONException {
		List<Circle> list = new ArrayList<Circle>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Circle c = new Circle();
			c.setId(obj.getInt("id"));
			c.setName(obj.getString("name"));
			c.setIcon(obj.getString("icon"));
			c.setDescription(obj.getString("description"));
			c.setMemberCount(obj.getInt("memberCount"));
			c.setTopicCount(obj.getInt("topicCount"));
			list.add(c);
		}
		return list;
	}

	/**
	 * Open times for health categories are stored under healthlastTimepre followed by the category
	 * id.
	 */
	public static List<Health> parseHealth(JSONArray array, Context context) throws JSONException {
		return parseCategory(array, context, "healthlastTimepre");
	}

	/**
	 * Micro news categories use the microTimepre prefix, so they never share a stored time with
	 * health categories.
	 */
	public static List<Health> parseMicroNews(JSONArray array, Context context) throws JSONException {
		return parseCategory(array, context, "microTimepre");
	}

	// 分类：未读数为晚于上次打开该分类时间的条数，从未打开则全部未读
	private static List<Health> parseCategory(JSONArray array, Context context, String key) throws JSONException {
		// The same user_file_name file that MeFragment reads the user id from.
		SharedPreferences sp = context.getSharedPreferences("user_file_name", Context.MODE_PRIVATE);
		List<Health> list = new ArrayList<Health>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Health h = new Health();
			h.setId(obj.getInt("id"));
			h.setName(obj.getString("name"));
			h.setIcon(obj.getString("icon"));
			h.setDescription(obj.getString("description"));
			h.setTotalNumber(obj.getInt("totalNumber"));
			// The key is the prefix plus the id: healthlastTimepre with id 5 gives
			// healthlastTimepre5. Null means the category was never opened.
			String last = sp.getString(key + h.getId(), null);
			// The length of timeList, not totalNumber, bounds the unread count.
			JSONArray times = obj.getJSONArray("timeList");
			int count = 0;
			// "yyyy-MM-dd HH:mm:ss" 按字符串比较即按时间比较
			for (int j = 0; j < times.length(); j++) {
				// The test is strictly greater, so an item stamped exactly at the stored time
				// counts as read. With three times of which two sort after the stored one, the
				// count is 2. With no stored time, all three count.
				if (last == null || times.getString(j).compareTo(last) > 0)
					count++;
			}
			h.setUnReadCount(count);
			list.add(h);
		}
		return list;
	}

	/**
	 * Reads the same keys as parseHealthNews, except that summaryContent takes the place of
	 * content.
	 */
	public static List<HealthList> parseHealthList(JSONArray array) throws JSONException {
		List<HealthList> list = new ArrayList<HealthList>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			HealthList h = new HealthList();
			h.setId(obj.getInt("id"));
			h.setTitle(obj.getString("title"));
			h.setSummaryContent(obj.getString("summaryContent"));
			h.setImgUrl(obj.getString("imgUrl"));
			h.setCreateTime(obj.getString("createTime"));
			h.setClickCount(obj.getInt("clickCount"));
			list.add(h);
		}
		return list;
	}

	public static List<HealthNews> parseHealthNews(JSONArray array) throws JSONException {
		List<HealthNews> list = new ArrayList<HealthNews>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			HealthNews h = new HealthNews();
			h.setId(obj.getInt("id"));
			h.setTitle(obj.getString("title"));
			h.setContent(obj.getString("content"));
			h.setImgUrl(obj.getString("imgUrl"));
			h.setCreateTime(obj.getString("createTime"));
			h.setClickCount(obj.getInt("clickCount"));
			list.add(h);
		}
		return list;
	}

	/**
	 * Reads all nine Topic fields, so every element must carry every key.
	 */
	public static List<Topic> parseHotTopic(JSONArray array) throws JSONException {
		List<Topic> list = new ArrayList<Topic>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Topic t = new Topic();
			t.setId(obj.getInt("id"));
			t.setTitle(obj.getString("title"));
			t.setContent(obj.getString("content"));
			t.setIcon(obj.getString("icon"));
			t.setUserIcon(obj.getString("userIcon"));
			t.setUserName(obj.getString("userName"));
			t.setCreateTime(obj.getString("createTime"));
			t.setClickCount(obj.getInt("clickCount"));
			t.setCommentCount(obj.getInt("commentCount"));
			list.add(t);
		}
		return list;
	}

	public static List<MedalList> parseMedalDetail(JSONArray array) throws JSONException {
		List<MedalList> list = new ArrayList<MedalList>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			MedalList m = new MedalList();
			m.setName(obj.getString("name"));
			m.setIcon(obj.getString("icon"));
			// getBoolean also accepts the strings true and false in any case, but throws on
			// anything else, such as 1.
			m.setOwned(obj.getBoolean("owned"));
			list.add(m);
		}
		return list;
	}

	public static List<ExchangeRecord> parseExchangeRecord(JSONArray array) throws JSONException {
		List<ExchangeRecord> list = new ArrayList<ExchangeRecord>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			ExchangeRecord e = new ExchangeRecord();
			e.setName(obj.getString("name"));
			e.setIcon(obj.getString("icon"));
			e.setScore(obj.getInt("score"));
			e.setCreateTime(obj.getString("createTime"));
			list.add(e);
		}
		return list;
	}

	public static List<UserScoreDetail> parseUserScoreDetail(JSONArray array) throws JSONException {
		List<UserScoreDetail> list = new ArrayList<UserScoreDetail>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			UserScoreDetail s = new UserScoreDetail();
			s.setContent(obj.getString("content"));
			s.setScore(obj.getInt("score"));
			s.setCreateTime(obj.getString("createTime"));
			list.add(s);
		}
		return list;
	}

	public static List<ScoreRank> parseScoreRank(JSONArray array) throws JSONException {
		List<ScoreRank> list = new ArrayList<ScoreRank>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			ScoreRank s = new ScoreRank();
			s.setIcon(obj.getString("icon"));
			s.setName(obj.getString("name"));
			s.setTotalScore(obj.getInt("totalScore"));
			list.add(s);
		}
		return list;
	}

	public static List<MyRecord> parseMyWalkRecord(JSONArray array) throws JSONException {
		List<MyRecord> list = new ArrayList<MyRecord>();
		for (int i = 0; i < array.length(); i++) {
			MyRecord r = new MyRecord();
			// Only totalStep is read, and any other keys in each element are ignored.
			r.setTotalStep(array.getJSONObject(i).getInt("totalStep"));
			list.add(r);
		}
		return list;
	}

	public static List<PunchCardRecord> parsePunchCardRecord(JSONArray array) throws JSONException {
		List<PunchCardRecord> list = new ArrayList<PunchCardRecord>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			PunchCardRecord p = new PunchCardRecord();
			p.setUsername(obj.getString("username"));
			p.setUserIcon(obj.getString("userIcon"));
			// totalCount and yearCount are two separate server counters; neither is derived from
			// the other here.
			p.setTotalCount(obj.getInt("totalCount"));
			p.setSignTime(obj.getString("signTime"));
			p.setYearCount(obj.getInt("yearCount"));
			list.add(p);
		}
		return list;
	}

	public static List<WalkRank> parseWalkRank(JSONArray array) throws JSONException {
		List<WalkRank> list = new ArrayList<WalkRank>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			WalkRank w = new WalkRank();
			w.setUserIcon(obj.getString("userIcon"));
			w.setUserName(obj.getString("userName"));
			w.setTotalStep(obj.getInt("totalStep"));
			// getDouble keeps fractions, so 3.25 stays 3.25 where getInt would give 3.
			w.setTotalKm(obj.getDouble("totalKm"));
			list.add(w);
		}
		return list;
	}
}
