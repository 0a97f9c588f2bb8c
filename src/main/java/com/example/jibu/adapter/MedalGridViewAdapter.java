/*
 * Grid adapter for medals that shows the icon and name, with cells recycled through a ViewHolder
 * in the view tag. Owned medals are fully opaque and the rest are drawn at 0.3 alpha, applied to
 * the whole cell.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.MedalList;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 徽章：未获得的显示为半透明
 */
public class MedalGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<MedalList> list;

	public MedalGridViewAdapter(Context context, List<MedalList> list) {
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_medal_item, null);
			holder = new ViewHolder();
			holder.iv_medalImg = (ImageView) convertView.findViewById(R.id.iv_medalImg);
			holder.tv_medalName = (TextView) convertView.findViewById(R.id.tv_medalName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MedalList medal = list.get(position);
		// The icon URL is a fixed base path plus getIcon(), loaded with the "challenge" display
		// options.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/app/upload/images/" + medal.getIcon(),
				holder.iv_medalImg, ImageLoaderOptionUtil.getImageDisplayOption("challenge"));
		holder.tv_medalName.setText(medal.getName());
		// Alpha is set on every bind, not only for unowned medals, because a recycled cell would
		// otherwise keep the 0.3 left by an earlier unowned item.
		convertView.setAlpha(medal.isOwned() ? 1f : 0.3f);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_medalImg;
		TextView tv_medalName;
	}
}
