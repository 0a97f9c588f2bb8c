/*
 * Shows Health categories as rows with a round icon, name, description, total count in parentheses
 * and an unread badge. The badge is hidden at zero, shows the number up to 99, and reads "99+"
 * from 100 up. A row is inflated once through the inflater built in the constructor and recycled
 * through a ViewHolder kept as its tag.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.Health;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tarena.utils.ImageCircleView;

import java.util.List;

public class HealthListViewAdapter extends BaseAdapter{
	private Context context;
	private List<Health> list;
	private LayoutInflater inflater;
	public HealthListViewAdapter(Context context, List<Health> list) {
		this.context = context;
		this.list = list;
		// Built once from the constructor's context and reused for every inflation.
		inflater = LayoutInflater.from(context);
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
		// holder is an instance field reassigned on each call; only its value within this call is
		// used.
		holder =null;
		if (convertView ==null ) {
			convertView = inflater.inflate(R.layout.listview_health_item, null);
			holder = new ViewHolder();
			holder.iv_hlImg = (ImageCircleView) convertView.findViewById(R.id.iv_hlImg);
			holder.tv_newInfo = (TextView) convertView.findViewById(R.id.tv_newInfo);
			holder.tv_hlCategory = (TextView) convertView.findViewById(R.id.tv_hlCategory);
			holder.tv_hlDetail = (TextView) convertView.findViewById(R.id.tv_hlDetail);
			holder.tv_totalNumber = (TextView) convertView.findViewById(R.id.tv_totalNumber);
			convertView.setTag(holder);

		}
		// Read from the tag on both paths, so new and recycled rows bind the same way.
		holder = (ViewHolder) convertView.getTag();
		String icon = list.get(position).getIcon();
		ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/app/upload/images/"+icon, holder.iv_hlImg,ImageLoaderOptionUtil.getImageDisplayOption("recommend_activity"));
		holder.tv_hlCategory.setText(list.get(position).getName());
		holder.tv_hlDetail.setText(list.get(position).getDescription());
		// The total is wrapped in parentheses, for example 12 becomes "(12)".
		holder.tv_totalNumber.setText("("+list.get(position).getTotalNumber()+")");
		int unReadCount = list.get(position).getUnReadCount();
		// Every branch sets the badge visibility, because a recycled row keeps whatever state its
		// last entry left.
		if (unReadCount==0) {
			holder.tv_newInfo.setVisibility(View.GONE);
		} else {
			// For example, 150 shows "99+", 42 shows "42", and 0 hides the badge in the branch
			// above.
			if (unReadCount>=100) {
				holder.tv_newInfo.setText("99+");
				holder.tv_newInfo.setVisibility(View.VISIBLE);
			} else {
				holder.tv_newInfo.setVisibility(View.VISIBLE);
				holder.tv_newInfo.setText(String.valueOf(unReadCount));
			}
		}
		return convertView;
	}

	/**
	 * Shared by all getView calls on this adapter instead of being a local variable.
	 */
	private ViewHolder holder;
	class ViewHolder{
		ImageCircleView iv_hlImg;//健康资讯图片
		TextView tv_newInfo;//最新资讯
		TextView tv_hlCategory;//类型
		TextView tv_hlDetail;//详情
		TextView tv_totalNumber;  //条数


	}

}
