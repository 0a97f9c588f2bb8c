/*
 * Shows a ranking list of WalkRank entries, one row per entry in list order, so a row's position
 * is its rank. getView inflates listview_rank_item once per new row and caches its child views in
 * a ViewHolder stored as the view's tag. Recycled rows are then refilled with avatar, name, a
 * value picked by runType, and a rank marker. The first three positions get a medal image and the
 * rest a number.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.WalkRank;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankListViewAdapter extends BaseAdapter {
	private Context context;
	private List<WalkRank> list;
	private LayoutInflater inflater;
	/**
	 * Picks the metric shown: 1 shows total steps with the unit 步, and any other value shows total
	 * kilometres with 公里.
	 */
	private int runType;
	
	public RankListViewAdapter(Context context, List<WalkRank> list, int runType) {
		super();
		this.context = context;
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if(list != null) {
			this.list = list;
		}else {
			this.list = new ArrayList<>();
		}
		this.runType = runType;
		// With a null context no inflater is made, and getView then binds nothing and hands back
		// convertView as it came in.
		if(context != null) {
			inflater = LayoutInflater.from(context);
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(inflater != null) {
			ViewHolder holder;
		if(convertView == null) {
			//1.加载布局
			convertView = inflater.inflate(R.layout.listview_rank_item, null);
			//2.初始化holder
			holder = new ViewHolder();
			holder.iv_userImg = (ImageView) convertView.findViewById(R.id.iv_rank_userImg);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_rank_userName);
			holder.tv_steps = (TextView) convertView.findViewById(R.id.tv_rank_steps);
			holder.tv_bu = (TextView) convertView.findViewById(R.id.tv_rank_bu);
			holder.iv_ranking = (ImageView) convertView.findViewById(R.id.iv_ranking);
			holder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
			//3.打包holder
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WalkRank rank = list.get(position);
		//4.设置数据
		String url = "http://203.0.113.10:8080/hirun/upload/images/";
		String userIcon = rank.getUserIcon();
		// The avatar address is the fixed upload base plus the entry's icon name; the shared
		// ImageLoader fetches it asynchronously with the userImg display options.
		ImageLoader.getInstance().displayImage(url + userIcon,
				holder.iv_userImg, ImageLoaderOptionUtil.getImageDisplayOption("userImg"));

		holder.tv_userName.setText(rank.getUserName());
		
		if(runType == 1) {
			holder.tv_steps.setText(String.valueOf(rank.getTotalStep()));
			holder.tv_bu.setText("步");
		}else {
			holder.tv_steps.setText(String.valueOf(rank.getTotalKm()));
			holder.tv_bu.setText("公里");
		}

		//1，2，3名单独设置
		switch (position) {
		case 0:
			holder.tv_ranking.setVisibility(View.GONE);// 隐藏掉
			holder.iv_ranking.setVisibility(View.VISIBLE);// 显示出来
			holder.iv_ranking.setImageResource(R.drawable.ranking_pic4);
			break;
		case 1:
			holder.tv_ranking.setVisibility(View.GONE);// 隐藏掉
			holder.iv_ranking.setVisibility(View.VISIBLE);// 显示出来
			holder.iv_ranking.setImageResource(R.drawable.ranking_pic5);
			break;
		case 2:
			holder.tv_ranking.setVisibility(View.GONE);// 隐藏掉
			holder.iv_ranking.setVisibility(View.VISIBLE);// 显示出来
			holder.iv_ranking.setImageResource(R.drawable.ranking_pic6);
			break;

		default:
			// 其他的展示名次
			holder.iv_ranking.setVisibility(View.GONE);
			holder.tv_ranking.setVisibility(View.VISIBLE);// 显示出来
			holder.tv_ranking.setText(String.valueOf(position + 1));
			break;
		}
		}
		return convertView;
	}

	class ViewHolder{
		ImageView iv_userImg, iv_ranking;
		TextView tv_userName, tv_steps, tv_bu, tv_ranking;
	}
}
