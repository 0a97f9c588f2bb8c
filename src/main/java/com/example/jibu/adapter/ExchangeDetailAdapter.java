/*
 * Shows ExchangeDetail entries as list rows with an image, name, score and buy member count. A row
 * is inflated once and then recycled through a ViewHolder kept as its tag, and every bind
 * overwrites all four views so no old values remain.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.ExchangeDetail;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExchangeDetailAdapter extends BaseAdapter{
	private Context context;
	private List<ExchangeDetail> list;
	public ExchangeDetailAdapter(Context context, List<ExchangeDetail> list) {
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
		// The row position serves as the item id, since entries expose no id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView==null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_exchange_detail_item, null);
			vh.iv_exchangeDetailImg = (ImageView) convertView.findViewById(R.id.iv_exchangeDetailImg);
			vh.tv_exchangeDetailTitle = (TextView) convertView.findViewById(R.id.tv_exchangeDetailTitle);
			vh.tv_exchangeTotalPoints = (TextView) convertView.findViewById(R.id.tv_exchangeTotalPoints);
			vh.tv_exchangeNumber = (TextView) convertView.findViewById(R.id.tv_exchangeNumber);
			convertView.setTag(vh);

		}
		// Read from the tag whether the row was just inflated or recycled, so vh is never left
		// null.
		vh = (ViewHolder) convertView.getTag();
		// The fixed upload path prefix plus the entry's icon name; displayImage loads it
		// asynchronously with the "recommend_activity" options.
		String ImgUrl = "http://203.0.113.10:8080/app/upload/images/" + list.get(position).getIcon();
		ImageLoader.getInstance().displayImage(ImgUrl,vh.iv_exchangeDetailImg ,ImageLoaderOptionUtil.getImageDisplayOption("recommend_activity"));
		vh.tv_exchangeDetailTitle.setText(list.get(position).getName());
		// Concatenating with "" turns the number into text; setText given a bare int would treat
		// it as a string resource id.
		vh.tv_exchangeTotalPoints.setText(list.get(position).getScore()+"");
		vh.tv_exchangeNumber.setText(list.get(position).getBuyMemberCount()+"");

		return convertView;
	}
	class ViewHolder{
		ImageView iv_exchangeDetailImg;//兑换详情图片
		TextView tv_exchangeDetailTitle;//兑换详情标题
		TextView tv_exchangeTotalPoints;//兑换积分
		TextView tv_exchangeNumber;//兑换数量
	}

}
