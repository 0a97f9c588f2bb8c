/*
 * Shows one comment and the shared post it belongs to, and lets the viewer send a private message
 * to the comment's author. onCreate reads the viewer's id from preferences and the comment id from
 * the intent. It then posts dynamic_detailByCommentId, whose reply fills the comment views,
 * records the author's id and starts a second request, dynamic_detail, for the post itself.
 * fromUserId stays -1 until that first reply is parsed, and the send button does nothing while it
 * is -1. sendLetter posts the typed text and shows a progress dialog, which the reply handler
 * dismisses.
 */
package com.example.jibu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.adapter.GridViewAdapter;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.view.MyProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicMessageInfoActivity extends Activity {

	private ImageCircleView iv_share_userImg;
	private TextView tv_share_userName;
	private TextView tv_share_cotent;
	private TextView tv_share_time;
	private TextView tv_share_zanCount;
	private TextView tv_share_commentCount;
	private TextView tv_share_loveCount;
	private GridView gv_share_icon;
	private ImageView iv_share_zan;
	private ImageView iv_share_love;
	private SharedPreferences sharedPreferences;
	/**
	 * Image names from the post's iconList, appended by getDynamicDetail and handed to the grid's
	 * adapter.
	 */
	private List<String> icons = new ArrayList<String>();
	private EditText et_message;
	private TextView tv_messageTime;
	private Button btn_send;
	private TextView tv_messageContent;
	private TextView tv_fromUserName;
	/**
	 * Viewer's id from preferences, or -1 if none is stored; it is sent as-is as the sender and
	 * viewer in requests.
	 */
	private int userId;
	private ImageView iv_fromUserIcon;
	private MyProgressDialog mProgressDialog;
	/**
	 * Id of the comment's author, set from the first reply; -1 means unknown and blocks sending.
	 */
	private int fromUserId = -1;
	private ScrollView scrollView1;
	private TextView tv_send;
	/**
	 * Comment to show, from the intent extra; -1 when the extra is missing.
	 */
	private int commentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_message_info);
		// Opens the private preferences file only if this instance does not already hold it.
		if (sharedPreferences == null) {
			sharedPreferences = this.getSharedPreferences("user_file_name",
					Context.MODE_PRIVATE);
		}
		userId = sharedPreferences.getInt("user_id", -1);
		commentId = getIntent().getIntExtra("commentId", -1);
		setViews();
		// Without a comment id no request is made, so the views stay empty and fromUserId stays
		// -1.
		if (commentId != -1) {
			getDynamicDetailByCommentId();
		}
		addLIstener();

	}

	private void setViews() {
		tv_fromUserName = (TextView) findViewById(R.id.tv_fromUserName);
		tv_messageTime = (TextView) findViewById(R.id.tv_messageTime);
		tv_messageContent = (TextView) findViewById(R.id.tv_messageContent);
		tv_send = (TextView) findViewById(R.id.tv_send);
		iv_fromUserIcon = (ImageView) findViewById(R.id.iv_fromUserIcon);

		et_message = (EditText) findViewById(R.id.et_message);
		btn_send = (Button) findViewById(R.id.btn_send);

		iv_share_userImg = (ImageCircleView) findViewById(R.id.iv_share_userImg);
		tv_share_userName = (TextView) findViewById(R.id.tv_share_userName);
		tv_share_cotent = (TextView) findViewById(R.id.tv_share_cotent);
		tv_share_time = (TextView) findViewById(R.id.tv_share_time);
		tv_share_zanCount = (TextView) findViewById(R.id.tv_share_zanCount);
		tv_share_commentCount = (TextView) findViewById(R.id.tv_share_commentCount);
		tv_share_loveCount = (TextView) findViewById(R.id.tv_share_loveCount);
		gv_share_icon = (GridView) findViewById(R.id.gv_share_icon);
		iv_share_zan = (ImageView) findViewById(R.id.iv_share_zan);
		iv_share_love = (ImageView) findViewById(R.id.iv_share_love);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		// The dialog is built with a 10000L timeout; when it fires, the listener shows a retry
		// toast.
		mProgressDialog = MyProgressDialog.createProgressDialog(this, 10000L,
				new MyProgressDialog.OnTimeOutListener() {
					@Override
					public void onTimeOut(ProgressDialog dialog) {
						ToastUtil.toast(DynamicMessageInfoActivity.this,
								"请求超时,请重试！");
					}
				});

	}

	private void addLIstener() {
		// Tapping tv_send only reveals scrollView1; the actual send goes through onClick and
		// btn_send.
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView1.setVisibility(View.VISIBLE);
			}
		});

	}

	private void getDynamicDetailByCommentId() {
		// dynamic_detailByCommentId
		RequestParams params = new RequestParams();
		params.put("commentId", commentId);
		HttpUtil.post("dynamic_detailByCommentId", params,
				new MyJsonHttpResponseHandler(DynamicMessageInfoActivity.this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Status 200 fills the views, 300 shows a server-error toast, and any
							// other value is ignored.
							switch (response.getInt("jsonStatus")) {
							case 200:
								// jsonResult holds a JSON string that must be parsed again into an
								// object.
								String jsonResult = response
										.getString("jsonResult");
								JSONObject jsonObject = new JSONObject(
										jsonResult);
								// Storing the author's id here is what later lets btn_send reach
								// sendLetter.
								fromUserId = jsonObject.getInt("userId");
								String userName = jsonObject
										.getString("userName");
								String userIcon = jsonObject
										.getString("userIcon");
								String content = jsonObject.getString("content");
								String createTime = jsonObject
										.getString("createTime");
								int userDynamicId = jsonObject
										.getInt("userDynamicId");
								// The second request starts before this reply updates its own
								// views; the two replies fill separate views, so their order does
								// not matter.
								getDynamicDetail(userDynamicId);
								tv_fromUserName.setText(userName);
								// The icon file name is appended to the fixed upload path and
								// loaded with the "userImg" display options.
								ImageLoader
										.getInstance()
										.displayImage(
												"http://203.0.113.10:8080/hirun/upload/images/" + userIcon,
												iv_fromUserIcon,
												ImageLoaderOptionUtil
														.getImageDisplayOption("userImg"));
								tv_messageContent.setText(content);
								tv_messageTime.setText(createTime);

								break;

							case 300:
								ToastUtil.toast(DynamicMessageInfoActivity.this,
										"获取失败，服务器错误！");
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Fetches the post by its id, sending the viewer's id along, and fills the post header,
	 * counters and image grid.
	 */
	private void getDynamicDetail(int dynamicId) {
		RequestParams params = new RequestParams();
		params.put("dynamicId", dynamicId);
		params.put("userId", userId);
		// Uses the plain library handler rather than MyJsonHttpResponseHandler.
		HttpUtil.post("dynamic_detail", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("jsonStatus")) {
					case 200:
						String jsonResult = response.getString("jsonResult");
						JSONObject jsonObject = new JSONObject(jsonResult);
						String userName = jsonObject.getString("userName");
						String userIcon = jsonObject.getString("icon");
						String content = jsonObject.getString("content");
						String createTime = jsonObject.getString("createTime");
						int zanCount = jsonObject.getInt("zanCount");
						int commentCount = jsonObject.getInt("commentCount");
						int loveCount = jsonObject.getInt("loveCount");
						JSONArray iconList = jsonObject.getJSONArray("iconList");
						// Each name is appended to icons, which the adapter built below receives.
						for (int j = 0; j < iconList.length(); j++) {
							String icon = iconList.getString(j);
							icons.add(icon);
						}
						tv_share_userName.setText(userName);
						tv_share_cotent.setText(content);
						tv_share_time.setText(createTime);
						tv_share_commentCount.setText(String
								.valueOf(commentCount));
						tv_share_zanCount.setText(String.valueOf(zanCount));
						tv_share_loveCount.setText(String.valueOf(loveCount));
						tv_share_userName.setText(userName);
						// The post author's icon is loaded without display options, unlike the
						// comment author's icon.
						ImageLoader.getInstance().displayImage(
								"http://203.0.113.10:8080/hirun/upload/images/" + userIcon, iv_share_userImg);
						GridViewAdapter gridviewAdapter = new GridViewAdapter(
								DynamicMessageInfoActivity.this, icons);
						gv_share_icon.setAdapter(gridviewAdapter);

						break;

					case 300:
						ToastUtil.toast(DynamicMessageInfoActivity.this,
								"获取失败，服务器错误！");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Dispatches taps by view id: back closes the screen, and send is tried only once the author
	 * is known.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_messageInfo_back:
			finish();
			break;
		case R.id.btn_send:
			// A tap before the first reply arrives, or after a failed one, is ignored without a
			// message.
			if (fromUserId != -1) {
				sendLetter();
			}
			break;
		}
	}

	/**
	 * Sends the typed text as a private message from the viewer to the comment's author. Empty
	 * text only shows a toast; the text is not trimmed, so " " is sent.
	 */
	private void sendLetter() {
		String message = et_message.getText().toString();
		if (message.isEmpty()) {
			ToastUtil.toast(DynamicMessageInfoActivity.this, "亲，内容不能为空");
		} else {
			RequestParams params = new RequestParams();
			params.put("fromUserId", userId);
			params.put("toUserId", fromUserId);
			params.put("message", message);
			mProgressDialog.setMessage("亲，正在发送...");
			mProgressDialog.show();
			// The input is cleared as soon as the request is posted, before any reply.
			et_message.setText("");
			HttpUtil.post("privateMessage_send", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								// The dialog is dismissed on 200, on 300 and on a JSON error; any
								// other status leaves it open here.
								switch (response.getInt("jsonStatus")) {
								case 200:
									mProgressDialog.dismiss();
									ToastUtil.toast(
											DynamicMessageInfoActivity.this,
											"发送成功");
									break;

								case 300:
									mProgressDialog.dismiss();
									ToastUtil.toast(
											DynamicMessageInfoActivity.this,
											"发送失败，服务器错误！");
									break;
								}
							} catch (JSONException e) {
								mProgressDialog.dismiss();
								e.printStackTrace();

							}
						}
					});

		}
	}
}
