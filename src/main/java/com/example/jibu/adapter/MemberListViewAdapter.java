/*
 * Shows User members as rows with an avatar, name, gender, total score and join date. A row is
 * inflated once and then recycled through a ViewHolder stored as its tag. The holder is read from
 * the tag only when a recycled view comes in, and all five views are rebound on every call.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.User;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.example.jibu.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberListViewAdapter extends BaseAdapter {
	private Context context;
	private List<User> list;
	public static Handler handler = new Handler();
	private LayoutInflater inflater;
	private int userId;

	public MemberListViewAdapter(Context context,List<User> list,int userId) {
		super();
		this.context = context;
		this.userId = userId;
		this.list = list;
		// Built once from the constructor's context and reused for each new row.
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
		// Set in both branches below: a new holder for a fresh row, or the tag of a recycled one.
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_member_item, null);
			holder = new ViewHolder();
			holder.iv_memberImg = (ImageView) convertView.findViewById(R.id.iv_memberImg);//会员头像
			holder.tv_memberName = (TextView) convertView.findViewById(R.id.tv_memberName);//会员姓名
			holder.tv_memberGender = (TextView) convertView.findViewById(R.id.tv_memberGender);//会员性别
			holder.tv_memberScore = (TextView) convertView.findViewById(R.id.tv_memberScore);//会员积分
			holder.tv_createTime =(TextView) convertView.findViewById(R.id.tv_createTime);//会员加入时间
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is fetched once and reused for every field below.
		User user = list.get(position);
		String userIcon = user.getUserIcon();//头像
		// The avatar address is the fixed upload path prefix plus the user's icon name, shown with
		// the "userImg" options.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/app/upload/images/"+userIcon,holder.iv_memberImg,ImageLoaderOptionUtil.getImageDisplayOption("userImg"));
		holder.tv_memberName.setText(user.getUserName());
		// The total score is followed by the suffix 分, so 120 shows as "120分".
		holder.tv_memberScore.setText(user.getTotalScore()+"分");//积分
		// Only the exact string "M" maps to 男; any other value, including lowercase "m", shows 女.
		String s = user.getGender().equals("M")?"男":"女";
		holder.tv_memberGender.setText(s);//性别
		String createTime = user.getCreateTime();//加入时间
		// The join time is formatted with the same Tools.getFormatDate3 used for feed entry dates.
		holder.tv_createTime.setText(Tools.getFormatDate3(createTime));
		return convertView;
	}
	/**
	 * Holds the five views from one inflation; it is attached to the row with setTag.
	 */
	class ViewHolder{
		ImageView iv_memberImg;//会员头像
		TextView tv_memberName;//会员名称 
		TextView tv_memberGender;//会员性别
		TextView tv_memberScore; //会员积分
		TextView tv_createTime;//加入时间

	}
}
