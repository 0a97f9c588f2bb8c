/*
 * Renders Circle rows showing the icon, name, description and one count; the type given at
 * construction decides which count. Rows are recycled through a ViewHolder stored in the view tag,
 * and each call rebinds all four views from the item at that position. The position is also the
 * item id.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.Circle;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 圈子列表：type 1 我的圈子(显示话题数)，2 其他列表(显示成员数)
 */
public class CircleListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Circle> list;
	/**
	 * 1 selects the topic count; any other value selects the member count.
	 */
	private int type;

	public CircleListViewAdapter(Context context, List<Circle> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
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
		// Child lookups happen only when a row is first inflated; recycled rows get the cached
		// holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_circle_item, null);
			holder = new ViewHolder();
			holder.iv_circleImg = (ImageView) convertView.findViewById(R.id.iv_circleImg);
			holder.tv_circleName = (TextView) convertView.findViewById(R.id.tv_circleName);
			holder.tv_circleDetail = (TextView) convertView.findViewById(R.id.tv_circleDetail);
			holder.tv_circleCount = (TextView) convertView.findViewById(R.id.tv_circleCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Circle circle = list.get(position);
		// The icon URL is a fixed base path plus getIcon(), loaded with the "recommend_activity"
		// display options.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/app/upload/images/" + circle.getIcon(),
				holder.iv_circleImg, ImageLoaderOptionUtil.getImageDisplayOption("recommend_activity"));
		holder.tv_circleName.setText(circle.getName());
		holder.tv_circleDetail.setText(circle.getDescription());
		// For example, topicCount 5 shows "5条话题" when type is 1, and memberCount 12 shows "12人"
		// for any other type.
		if (type == 1) {
			holder.tv_circleCount.setText(circle.getTopicCount() + "条话题");
		} else {
			holder.tv_circleCount.setText(circle.getMemberCount() + "人");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_circleImg;
		TextView tv_circleName, tv_circleDetail, tv_circleCount;
	}
}
