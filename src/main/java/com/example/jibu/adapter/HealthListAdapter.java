/*
 * Fills health news rows from HealthList entries with a picture, title, summary, creation time and
 * click count. A row is inflated once and recycled through a ViewHolder stored as its tag. The
 * view references are then rebound from the entry at the given position on every call.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.HealthList;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HealthListAdapter extends BaseAdapter{
	private Context context;
	private List<HealthList> list;
	public HealthListAdapter(Context context,List<HealthList> list) {
		this.context = context;
		this.list =list;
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
		// The item id is the row position, not a field of the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_health_news_item, null);
			holder.iv_healthImg=(ImageView) convertView.findViewById(R.id.iv_healthImg);
			holder.tv_healthTitle=(TextView) convertView.findViewById(R.id.tv_healthTitle);
			holder.tv_healthInfo=(TextView) convertView.findViewById(R.id.tv_healthInfo);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_browsetimes=(TextView) convertView.findViewById(R.id.tv_browsetimes);
			convertView.setTag(holder);
		}
		// Taken from the tag on both paths, so new and recycled rows bind the same way.
		holder = (ViewHolder) convertView.getTag();
		// The image address is the fixed upload path prefix plus the entry's image name, shown
		// with the "recommend_activity" options.
		String ImgUrl = "http://203.0.113.10:8080/app/upload/images/"+list.get(position).getImgUrl();
		ImageLoader.getInstance().displayImage(ImgUrl,holder.iv_healthImg,ImageLoaderOptionUtil.getImageDisplayOption("recommend_activity"));
		holder.tv_healthTitle.setText(list.get(position).getTitle());
		// The summary text is shown here, not the full content.
		holder.tv_healthInfo.setText(list.get(position).getSummaryContent());
		// The creation time is shown as the entry returns it, with no date formatting.
		holder.tv_time.setText(list.get(position).getCreateTime());
		// Appending "" makes the click count text, so setText does not read the value as a
		// resource id.
		holder.tv_browsetimes.setText(list.get(position).getClickCount()+"");
		return convertView;
	}
	class ViewHolder{
		ImageView iv_healthImg;//健康资讯图片
		TextView tv_healthTitle;//标题
		TextView tv_healthInfo;//内容
		TextView tv_time;//创建时间
		TextView tv_browsetimes;//浏览次数
		
	}

}
