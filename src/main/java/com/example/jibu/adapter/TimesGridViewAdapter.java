/*
 * Grid adapter whose items are drawable resource ids; each cell is a plain ImageView created in
 * code and given the id at its position.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 打卡次数：每个图片id一个ImageView
 */
public class TimesGridViewAdapter extends BaseAdapter {
	private List<Integer> list;
	private Context context;

	/**
	 * Takes the list before the context, the reverse of the other adapters here.
	 */
	public TimesGridViewAdapter(List<Integer> list, Context context) {
		this.list = list;
		this.context = context;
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
			// A new ImageView gets no layout params here; a recycled one only has its image
			// resource replaced.
			convertView = new ImageView(context);
		}
		((ImageView) convertView).setImageResource(list.get(position));
		return convertView;
	}
}
