package com.example.jibu.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络请求工具类
 */
public class HttpUtil {
	/** 默认服务器地址，可由系统属性 jibu.server 替换 */
	public static final String SERVER = "http://203.0.113.10:8080";
	private static AsyncHttpClient client = new AsyncHttpClient();

	/** 当前配置的服务器地址（每次读取） */
	public static String getServer() {
		return System.getProperty("jibu.server", SERVER);
	}

	/** POST 表单到 服务器/hirun/api/action */
	public static void post(String action, RequestParams params, ResponseHandlerInterface handler) {
		client.post(getServer() + "/hirun/api/" + action, params, handler);
	}
}
