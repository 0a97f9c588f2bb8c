/*
 * Fills topic list rows from Topic entries: topic picture, title, content, author avatar and name,
 * a shortened creation time, and comment and click counts. Row views are inflated from
 * listview_topic_item once and cached in a ViewHolder tag. Each bind also sets a click listener
 * that opens TopicActivity for that row's topic, so the context passed in is used both to inflate
 * rows and to start the activity.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.activity.TopicActivity;
import com.example.jibu.entity.Topic;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Topic> list;
	private LayoutInflater inflater;
	
	public TopicListViewAdapter(Context context, List<Topic> list) {
		super();
		this.context = context;
		this.list = list;
		// LayoutInflater.from needs a non-null context. The same context is kept for startActivity
		// in the row click handler.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			//1.加载布局
			convertView = inflater.inflate(R.layout.listview_topic_item, null);
			//2.初始化holder
			holder = new ViewHolder();
			holder.iv_topicImg = (ImageView) convertView.findViewById(R.id.iv_topicImg);
			holder.tv_topicTheme = (TextView) convertView.findViewById(R.id.tv_topicTheme);
			holder.tv_topicInfo = (TextView) convertView.findViewById(R.id.tv_topicInfo);
			holder.iv_userImg = (ImageView) convertView.findViewById(R.id.iv_userImg);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			holder.tv_userTime = (TextView) convertView.findViewById(R.id.tv_userTime);
			holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
			holder.tv_commentNumber = (TextView) convertView.findViewById(R.id.tv_commentNumber);
			holder.iv_browse = (ImageView) convertView.findViewById(R.id.iv_browse);
			holder.tv_browseNumber = (TextView) convertView.findViewById(R.id.tv_browseNumber);
			//3.打包holder
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		//4.设置数据
		String iconUrl = list.get(position).getIcon();
		String userIconUrl = list.get(position).getUserIcon();
		// Both images use the same upload base address but different display-option keys:
		// recommend_activity for the topic picture and userImg for the author avatar.
		String icon = "http://203.0.113.10:8080/hirun/upload/images/" + iconUrl;
		String userIcon = "http://203.0.113.10:8080/hirun/upload/images/" + userIconUrl;
		ImageLoader.getInstance().displayImage(icon, holder.iv_topicImg,
				ImageLoaderOptionUtil.getImageDisplayOption("recommend_activity"));
		ImageLoader.getInstance().displayImage(userIcon, holder.iv_userImg,
				ImageLoaderOptionUtil.getImageDisplayOption("userImg"));
		holder.tv_topicTheme.setText(list.get(position).getTitle());
		holder.tv_topicInfo.setText(list.get(position).getContent());
		holder.tv_userName.setText(list.get(position).getUserName());
		// substring(5, 16) keeps the 11 characters at indices 5 through 15, so createTime must be
		// at least 16 characters long or substring throws StringIndexOutOfBoundsException. For a
		// value shaped like yyyy-MM-dd HH:mm:ss, this drops the year and the seconds.
		holder.tv_userTime.setText(list.get(position).getCreateTime().substring(5, 16));
		holder.iv_comment.setImageResource(R.drawable.circle_hot_pic0);
		holder.tv_commentNumber.setText(String.valueOf(list.get(position).getCommentCount()));
		holder.iv_browse.setImageResource(R.drawable.circle_hot_pic1);
		holder.tv_browseNumber.setText(String.valueOf(list.get(position).getClickCount()));
		
		// The listener is replaced on every bind so that a recycled row opens the topic now shown
		// in it. The final position is captured, and the list is read again when the click
		// happens.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TopicActivity.class);
				// Passes the row's topic id to TopicActivity under the extra key topicId.
				intent.putExtra("topicId", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder{
		ImageView iv_topicImg, iv_userImg, iv_comment, iv_browse;
		TextView tv_topicTheme, tv_topicInfo, 
		tv_userName, tv_userTime, tv_commentNumber, tv_browseNumber;
	}
}
