/*
 * Binds a list of Dynamic feed entries to list rows. Each row inflates one layout holding both a
 * personal-post section and a system-post section, and only one of them is shown. getView picks
 * the section from dynamicTypeId: 1 fills the personal section and hands the entry's image names
 * to a GridViewAdapter, and any other value fills the system section. Every row sets three click
 * targets that start activities with an extra from the entry: a grid image opens a picture
 * preview, the avatar opens the poster's profile, and the row itself opens the entry's detail
 * screen.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.activity.PicturePreviewActivity;
import com.example.jibu.activity.PublicShareItemActivity;
import com.example.jibu.activity.UserOverViewActivity;
import com.example.jibu.entity.Dynamic;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.example.jibu.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tarena.utils.ImageCircleView;

import java.util.List;

public class DynamicListViewAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Kept as passed in, not copied, and read by position in getView and again inside the click
	 * listeners.
	 */
	private List<Dynamic> list; 

	public  DynamicListViewAdapter(Context context, List<Dynamic> list) {
		super();
		this.context=context;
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
		// The item id is just the row position; the detail screen is opened with the entry's own
		// getId() value instead.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// The findViewById lookups run only when a new row is inflated; a recycled row reuses the
		// ViewHolder stored as its tag.
		if (convertView==null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_public_share_item, null);
			holder.iv_publicshare_userImg = (ImageCircleView) convertView.findViewById(R.id.iv_publicshare_userImg);//头像
			holder.iv_systemImg = (ImageView) convertView.findViewById(R.id.iv_systemImg);//系统头像
			holder.tv_publicshare_userName = (TextView) convertView.findViewById(R.id.tv_publicshare_userName);//用户名
			holder.tv_publicshare_cotent = (TextView) convertView.findViewById(R.id.tv_publicshare_cotent);//内容
			holder.tv_publicshare_time = (TextView) convertView.findViewById(R.id.tv_publicshare_time);//时间
			holder.tv_publicshare_zanCount = (TextView) convertView.findViewById(R.id.tv_publicshare_zanCount);//赞次数
			holder.tv_publicshare_commentCount = (TextView) convertView.findViewById(R.id.tv_publicshare_commentCount);//评论次数
			holder.tv_publicshare_loveCount = (TextView) convertView.findViewById(R.id.tv_publicshare_loveCount);//花次数

			holder.tv_system_zanCount = (TextView) convertView.findViewById(R.id.tv_system_zanCount);//系统动态赞次数
			holder.tv_system_commentCount =(TextView) convertView.findViewById(R.id.tv_system_commentCount);//系统动态评论次数
			holder.tv_system_loveCount =(TextView) convertView.findViewById(R.id.tv_system_loveCount);//系统动态花次数

			//个人
			holder.gv_publicshare_icon = (GridView) convertView.findViewById(R.id.gv_publicshare_icon);
			holder.rl_personDynamic = (RelativeLayout) convertView.findViewById(R.id.rl_personDynamic);//个人动态布局
			//系统
			holder.rl_system = (RelativeLayout) convertView.findViewById(R.id.rl_system);//系统布局
			holder.rl_systemDynamic = (RelativeLayout) convertView.findViewById(R.id.rl_systemDynamic);//系统动态布局

			holder.tv_sysytemName = (TextView) convertView.findViewById(R.id.tv_sysytemName);//系统动态名称
			holder.tv_systemTime = (TextView) convertView.findViewById(R.id.tv_systemTime);//系统时间
			holder.tv_systemContent = (TextView) convertView.findViewById(R.id.tv_systemContent);//系统内容
			holder.tv_systemContent2 = (TextView) convertView.findViewById(R.id.tv_systemContent2);//系统内容2

			convertView.setTag(holder);
		}
		// Read back from the tag on both paths, so the binding below runs the same way for new and
		// recycled rows.
		ViewHolder holder =  (ViewHolder) convertView.getTag();
		final Dynamic dynamic = list.get(position);
		String icon = dynamic.getIcon();
		holder.tv_publicshare_userName.setText(dynamic.getUserName());
		int dynamicTypeId = dynamic.getDynamicTypeId();//动态类型(1=个人,其他=系统)
		final List<String> iconlist = dynamic.getIconList();
		//设置头像图片
		ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/app/upload/images/"+icon, holder.iv_publicshare_userImg,ImageLoaderOptionUtil.getImageDisplayOption("userImg"));

		// Each branch sets all four section visibilities because a recycled row may still show the
		// other type's sections.
		if (dynamicTypeId==1) {//个人
			holder.gv_publicshare_icon.setVisibility(View.VISIBLE);
			holder.rl_personDynamic.setVisibility(View.VISIBLE);
			holder.rl_system.setVisibility(View.GONE);
			holder.rl_systemDynamic.setVisibility(View.GONE);
			
			// A new grid adapter is built on every bind, so a recycled row drops the previous
			// entry's images.
			GridViewAdapter adapter = new GridViewAdapter(convertView.getContext(), iconlist);
			holder.gv_publicshare_icon.setAdapter(adapter);
			// The listener is replaced on each bind; pos indexes the iconlist captured for this
			// entry, and that name is passed as the "icon" extra.
			holder.gv_publicshare_icon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					Intent intent = new Intent(context,PicturePreviewActivity.class);
					intent.putExtra("icon", iconlist.get(pos));
					context.startActivity(intent);
				}
			});
			holder.tv_publicshare_cotent.setText(dynamic.getContent());
			holder.tv_publicshare_time.setText(Tools.getFormatDate3(dynamic.getCreateTime()));
			holder.tv_publicshare_commentCount.setText(String.valueOf(dynamic.getCommentCount()));
			holder.tv_publicshare_zanCount.setText(String.valueOf(dynamic.getZanCount()));
			holder.tv_publicshare_loveCount.setText(String.valueOf(dynamic.getLoveCount()));
		} else {//系统
			holder.gv_publicshare_icon.setVisibility(View.GONE);
			holder.rl_personDynamic.setVisibility(View.GONE);
			holder.rl_system.setVisibility(View.VISIBLE);
			holder.rl_systemDynamic.setVisibility(View.VISIBLE);
			
			// The system image is the first name in the entry's icon list, loaded with the same
			// prefix and options as the avatar.
			ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/app/upload/images/"+iconlist.get(0), holder.iv_systemImg,ImageLoaderOptionUtil.getImageDisplayOption("userImg"));
			holder.tv_publicshare_cotent.setText(Tools.getFormatDate3(dynamic.getCreateTime()));
			holder.tv_sysytemName.setText("积步");
			holder.tv_systemTime.setText(Tools.getFormatDate4(dynamic.getCreateTime()));
			String content = dynamic.getContent();
			// The content is split at index 13 across two text views. Shorter content stays whole
			// in the first and leaves the second empty.
			int cut = Math.min(13, content.length());
			// For example, 20 characters give 13 in the first view and 7 in the second, and 5
			// characters give all 5 and then "".
			holder.tv_systemContent.setText(content.substring(0, cut));
			holder.tv_systemContent2.setText(content.substring(cut));
			//赞，评论次数
			holder.tv_system_commentCount.setText(String.valueOf(dynamic.getCommentCount()));
			holder.tv_system_zanCount.setText(String.valueOf(dynamic.getZanCount()));
			holder.tv_system_loveCount.setText(String.valueOf(dynamic.getLoveCount()));
			
			
		}

		//个人资料
		holder.iv_publicshare_userImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserOverViewActivity.class);
				// The entry is looked up again at click time by the captured position, so the
				// click reads whatever the list holds at that index then.
				intent.putExtra("userId", list.get(position).getUserId());
				context.startActivity(intent);
			}
		});
		// Setting the listener on every bind replaces the one left on a recycled row, so each
		// click opens the entry now bound to it.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PublicShareItemActivity.class);
				intent.putExtra("dynamicId", list.get(position).getId());//动态id
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the views found in one inflation. It is attached to the row with setTag and filled
	 * only in the convertView == null branch.
	 */
	class ViewHolder{
		ImageCircleView iv_publicshare_userImg;//头像
		ImageView iv_systemImg;//系统的
		TextView tv_publicshare_userName;//用户名
		GridView gv_publicshare_icon;//动态图片
		TextView tv_publicshare_cotent;//内容
		TextView tv_publicshare_time;//时间
		TextView tv_publicshare_zanCount;//赞
		TextView tv_publicshare_commentCount;//评论
		TextView tv_publicshare_loveCount;//花


		TextView tv_system_zanCount;//系统动态赞次数
		TextView tv_system_commentCount;//系统动态评论次数
		TextView tv_system_loveCount;//系统动态花次数
		//系统动态
		RelativeLayout rl_systemDynamic;//系统动态布局
		TextView tv_sysytemName;//系统动态名称
		TextView tv_systemTime;//系统时间
		TextView tv_systemContent;//系统内容
		TextView tv_systemContent2;//系统内容

		RelativeLayout rl_system;//系统布局
		RelativeLayout rl_personDynamic;//个人布局
		
		
	}
	

}
