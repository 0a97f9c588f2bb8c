/*
 * Grid adapter whose items are image file names. Each cell is the layout's root view, loaded
 * through ImageLoader from a fixed base path plus the name, using the "challenge" options.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.jibu.R;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态图片九宫格，list为图片名
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public GridViewAdapter(Context context, List<String> list) {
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
		if (convertView == null) {
			// 带上parent，保留布局里的固定大小
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_picture_item, parent, false);
		}
		// The root of gridview_picture_item is cast to ImageView here, so it must be an ImageView.
		// Recycled cells get a new displayImage call, which replaces the previous picture.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/app/upload/images/" + list.get(position),
				(ImageView) convertView, ImageLoaderOptionUtil.getImageDisplayOption("challenge"));
		return convertView;
	}
}
