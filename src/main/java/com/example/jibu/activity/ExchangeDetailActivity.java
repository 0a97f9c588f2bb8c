/*
 * Shows one product fetched by id, with its name, score, buyer count, images and an HTML detail
 * page in a WebView. onCreate picks the id from the intent and, if one is present, product_Detail
 * posts it and fills the views from the reply. The image area depends on the number of icons: none
 * or one uses a plain image view, and more than one fills the cycling banner through initialize.
 * The exchange button passes the id, name and full detail URL to ExchangeInfoActivity and closes
 * this screen, so it relies on name and url having been set by the reply.
 */
package com.example.jibu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.ADInfo;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.view.ImageCycleView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeDetailActivity extends Activity {

	private String url;
	private TextView tv_title_exchange;
	private TextView tv_total_points_exchange;
	private TextView tv_number_exchange;

	private ImageCycleView ad_view_exchange;
	private ImageView iv_exchange;
	/**
	 * Product id; -1 when the chosen extra is missing, which skips the request.
	 */
	private int id;
	private String name;
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private WebView wv_product_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is only printed, leaving the screen open with whatever was
		// set.
		try {
			setContentView(R.layout.activity_exchange);

			// When flag equals 13 the id is read from "objectId"; otherwise it comes from "id".
			int flag = getIntent().getIntExtra("flag", -1);
			if (flag == 13) {
				id = getIntent().getIntExtra("objectId", -1);
			} else {
				id = getIntent().getIntExtra("id", -1);
			}
			setViews();
			if (id != -1) {
				product_Detail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void product_Detail() {
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpUtil.post("product_detail", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("jsonStatus")) {
					case 200:
						String jsonResult = response.getString("jsonResult");
						JSONObject obj = new JSONObject(jsonResult);
						// The value is read and discarded, but a missing key still throws and
						// skips the rest of this case.
						obj.getInt("id");
						name = obj.getString("name");
						int buyMemberCount = obj.getInt("buyMemberCount");
						int score = obj.getInt("score");
						// Kept in a field so onClick can build the same detail address later.
						url = obj.getString("url");
						JSONArray iconList = obj.getJSONArray("iconList");
						// The page address is HttpUtil.getServer() + "/hirun/api/" + url; with url
						// "p.html" it is the server followed by "/hirun/api/p.html".
						wv_product_detail.loadUrl(HttpUtil.getServer() + "/hirun/api/" + url);
						wv_product_detail
								.setWebViewClient(new webViewClient());
						tv_title_exchange.setText(name);
						tv_total_points_exchange.setText(score + "");
						tv_number_exchange.setText(buyMemberCount + "");
						// With zero icons the single image view is shown with nothing loaded, with
						// one icon it shows that icon, and with two or more the banner is used
						// instead.
						if (iconList.length() == 0) {
							iv_exchange.setVisibility(View.VISIBLE);
							ad_view_exchange.setVisibility(View.GONE);
						} else if (iconList.length() == 1) {
							iv_exchange.setVisibility(View.VISIBLE);
							ad_view_exchange.setVisibility(View.GONE);
							ImageLoader.getInstance().displayImage(
									"http://203.0.113.10:8080/hirun/upload/images/" + iconList.get(0),
									iv_exchange,
									ImageLoaderOptionUtil
											.getImageDisplayOption("challenge"));
						} else {
							iv_exchange.setVisibility(View.GONE);
							ad_view_exchange.setVisibility(View.VISIBLE);
							initialize(iconList);

						}
						break;
					case 300:
						ToastUtil
								.toast(ExchangeDetailActivity.this, "获取失败，服务器错误！");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}

		});

	}

	private void setViews() {
		ad_view_exchange = (ImageCycleView) findViewById(R.id.ad_view_exchange);
		iv_exchange = (ImageView) findViewById(R.id.iv_exchange);

		tv_title_exchange = (TextView) findViewById(R.id.tv_title_exchange);
		tv_total_points_exchange = (TextView) findViewById(R.id.tv_total_points_exchange);
		tv_number_exchange = (TextView) findViewById(R.id.tv_number_exchange);
		wv_product_detail = (WebView) findViewById(R.id.wv_product_detail);
		wv_product_detail.setBackgroundColor(Color.TRANSPARENT); // 设置背景色透明

	}

	/**
	 * 顶部广告栏初始化方法
	 * 
	 * @param ary
	 *            图片名数组
	 */
	private void initialize(JSONArray ary) {
		// Builds one banner entry per name, labelled "top-->" plus its index; an entry that fails
		// to read is skipped.
		for (int i = 0; i < ary.length(); i++) {
			ADInfo info = new ADInfo();
			try {
				info.setUrl("http://203.0.113.10:8080/hirun/upload/images/" + ary.get(i));
				info.setContent("top-->" + i);
				infos.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The entries are appended to the field list before being handed to the banner together
		// with the listener below.
		ad_view_exchange.setImageResources(infos, mAdCycleViewListener);

	}

	/**
	 * Banner callbacks: clicks do nothing, and images load with the "challenge" display options.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView,
					ImageLoaderOptionUtil.getImageDisplayOption("challenge"));
		}

	};
	/**
	 * Loads every requested link in the same view; returning true stops the WebView from handing
	 * the URL on.
	 */
	private class webViewClient extends WebViewClient {  
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        view.loadUrl(url);  
	        return true;  
	    }  
	}

	/**
	 * Back closes the screen; exchange opens the exchange screen and closes this one, so going
	 * back from there skips it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_exchange_detail_back:
			finish();
			break;
		case R.id.bt_exchange:
			Intent intent = new Intent(this, ExchangeInfoActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			// If tapped before the reply arrives, url is still null and the string becomes
			// ".../hirun/api/null", while name is passed as null.
			intent.putExtra("url", HttpUtil.getServer() + "/hirun/api/" + url);
			startActivity(intent);
			finish();
			break;
		}
	}
}
