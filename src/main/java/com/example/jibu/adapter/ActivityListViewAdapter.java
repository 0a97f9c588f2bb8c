/*
 * Renders ActivityList entries using the view-holder pattern. Each row shows the logo loaded
 * through ImageLoader, the name, the address, and the start time after it passes through
 * Tools.getFormatDate3. The position doubles as the item id. getCount reads list.size() on every
 * call, so callers must notify the adapter after changing the list.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.ActivityList;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.example.jibu.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 同城活动列表
 */
public class ActivityListViewAdapter extends BaseAdapter {
	private Context context;
	private List<ActivityList> list;

	public ActivityListViewAdapter(Context context, List<ActivityList> list) {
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
		// A new row is inflated and its child views are looked up once, then cached in the tag;
		// recycled rows reuse that holder and skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_activity_item, null);
			holder = new ViewHolder();
			holder.iv_activityLogo = (ImageView) convertView.findViewById(R.id.iv_activityLogo);
			holder.tv_activityName = (TextView) convertView.findViewById(R.id.tv_activityName);
			holder.tv_activityAddress = (TextView) convertView.findViewById(R.id.tv_activityAddress);
			holder.tv_activityTime = (TextView) convertView.findViewById(R.id.tv_activityTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityList activity = list.get(position);
		// Every view is set on each call, recycled rows included, so nothing from an earlier
		// position stays visible. The logo URL is a fixed base plus getLogoUrl(), loaded with the
		// "recommend_activity" options.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/hirun/upload/images/" + activity.getLogoUrl(),
				holder.iv_activityLogo, ImageLoaderOptionUtil.getImageDisplayOption("recommend_activity"));
		holder.tv_activityName.setText(activity.getName());
		holder.tv_activityAddress.setText(activity.getAddress());
		holder.tv_activityTime.setText(Tools.getFormatDate3(activity.getStartTime()));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_activityLogo;
		TextView tv_activityName, tv_activityAddress, tv_activityTime;
	}
}
