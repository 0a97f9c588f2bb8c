/*
 * Lists exchange records. Each row shows the item icon, the name, the score with the 积分 suffix,
 * and createTime as stored. Rows are recycled with a ViewHolder kept in the view tag, and the
 * position is used as the item id.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.ExchangeRecord;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 兑换记录
 */
public class ExchangeRecordAdapter extends BaseAdapter {
	private Context context;
	private List<ExchangeRecord> list;

	public ExchangeRecordAdapter(Context context, List<ExchangeRecord> list) {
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
		// Views are looked up only on first inflation. Later calls take the holder from the tag,
		// which relies on every reused view having been built by this method.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_exchange_record_item, null);
			holder = new ViewHolder();
			holder.iv_recordImg = (ImageView) convertView.findViewById(R.id.iv_recordImg);
			holder.tv_recordName = (TextView) convertView.findViewById(R.id.tv_recordName);
			holder.tv_recordScore = (TextView) convertView.findViewById(R.id.tv_recordScore);
			holder.tv_recordTime = (TextView) convertView.findViewById(R.id.tv_recordTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExchangeRecord record = list.get(position);
		// All four views are rebound on every call, so a recycled row shows only the current
		// record.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/app/upload/images/" + record.getIcon(),
				holder.iv_recordImg, ImageLoaderOptionUtil.getImageDisplayOption("recommend_activity"));
		holder.tv_recordName.setText(record.getName());
		// A score of 100 displays as "100积分"; createTime is shown without formatting.
		holder.tv_recordScore.setText(record.getScore() + "积分");
		holder.tv_recordTime.setText(record.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_recordImg;
		TextView tv_recordName, tv_recordScore, tv_recordTime;
	}
}
