/*
 * Lists score entries showing content, a signed score and createTime, recycling rows through a
 * ViewHolder kept in the view tag. The position serves as the item id.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.UserScoreDetail;

import java.util.List;

/**
 * 积分明细
 */
public class UserScoreDetailAdapter extends BaseAdapter {
	private Context context;
	private List<UserScoreDetail> list;

	public UserScoreDetailAdapter(Context context, List<UserScoreDetail> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_score_detail_item, null);
			holder = new ViewHolder();
			holder.tv_scoreContent = (TextView) convertView.findViewById(R.id.tv_scoreContent);
			holder.tv_scoreValue = (TextView) convertView.findViewById(R.id.tv_scoreValue);
			holder.tv_scoreTime = (TextView) convertView.findViewById(R.id.tv_scoreTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserScoreDetail detail = list.get(position);
		// Positive scores get a leading "+": 5 shows "+5", -3 shows "-3" from its own sign, and 0
		// shows "0" with no sign.
		int score = detail.getScore();
		holder.tv_scoreContent.setText(detail.getContent());
		// 加分前面带+，扣分本身带-
		holder.tv_scoreValue.setText(score > 0 ? "+" + score : String.valueOf(score));
		// createTime is displayed exactly as stored.
		holder.tv_scoreTime.setText(detail.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		TextView tv_scoreContent, tv_scoreValue, tv_scoreTime;
	}
}
