/*
 * Sends every API call as a form POST through one shared asynchronous client. The URL is built
 * from the current server setting plus the action name.
 */
package com.example.jibu.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求工具类
 */
public class HttpUtil {
	/** 默认服务器地址，可由系统属性 jibu.server 替换 */
	public static final String SERVER = "http://203.0.113.10:8080";
	/** 每个请求用自己的上下文：共用一个时，并发的请求会读到别的请求已释放的连接而失败 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// Wrapping the given context in a new BasicHttpContext gives each request its own
			// attribute store, while lookups still fall back to the shared parent.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	/** 当前配置的服务器地址（每次读取） */
	public static String getServer() {
		// Read on every call, so setting the jibu.server system property redirects later requests;
		// SERVER is used while the property is unset.
		return System.getProperty("jibu.server", SERVER);
	}

	/** POST 表单到 服务器/hirun/api/action */
	public static void post(String action, RequestParams params, ResponseHandlerInterface handler) {
		// For example, action user_info becomes the server followed by /hirun/api/user_info.
		client.post(getServer() + "/hirun/api/" + action, params, handler);
	}
}
