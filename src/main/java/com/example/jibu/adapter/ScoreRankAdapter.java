/*
 * Shows a score leaderboard from a list of ScoreRank entries, with row order taken as rank order.
 * getView inflates listview_score_rank_item once per new row, caches its views in a ViewHolder
 * tag, and on each bind sets avatar, name and total score. It also sets the rank marker: a medal
 * image for the first three positions and a number for the rest.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.ScoreRank;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ScoreRankAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, because getCount and getView read it without a check.
     */
    private List<ScoreRank> list;

    public ScoreRankAdapter(Context context, List<ScoreRank> list) {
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
        ViewHolder vh;
        if(convertView==null){
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.listview_score_rank_item, null);
            vh.iv_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
            vh.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            vh.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_totalpoint = (TextView) convertView.findViewById(R.id.tv_totalpoint);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        String url = list.get(position).getIcon();
        // The image address joins the fixed upload base with the entry's icon name. It is loaded
        // asynchronously through the shared ImageLoader with the userImg options.
        ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/hirun/upload/images/" + url, vh.iv_picture, ImageLoaderOptionUtil.getImageDisplayOption("userImg"));
        vh.tv_name.setText(list.get(position).getName());
        // Concatenating with an empty string makes the score text, so setText does not treat a
        // number as a resource id.
        vh.tv_totalpoint.setText(list.get(position).getTotalScore()+"");
        // Unlike GONE, INVISIBLE keeps the hidden view's space, so the name column lines up the
        // same whether a row shows a medal or a number.
        switch (position) {
            case 0:
                vh.tv_rank.setVisibility(View.INVISIBLE);// 隐藏掉
                vh.iv_rank.setVisibility(View.VISIBLE);// 显示出来
                vh.iv_rank.setImageResource(R.drawable.ranking_pic4);
                break;
            case 1:
                vh.tv_rank.setVisibility(View.INVISIBLE);// 隐藏掉
                vh.iv_rank.setVisibility(View.VISIBLE);// 显示出来
                vh.iv_rank.setImageResource(R.drawable.ranking_pic5);
                break;
            case 2:
                vh.tv_rank.setVisibility(View.INVISIBLE);// 隐藏掉
                vh.iv_rank.setVisibility(View.VISIBLE);// 显示出来
                vh.iv_rank.setImageResource(R.drawable.ranking_pic6);
                break;

            // Positions from 3 on show their 1-based rank as text; for example, position 9 shows
            // 10. The image is hidden again because a recycled row may still hold a medal.
            default:
                // 其他的展示名次
                vh.iv_rank.setVisibility(View.INVISIBLE);
                vh.tv_rank.setVisibility(View.VISIBLE);// 显示出来
                vh.tv_rank.setText(String.valueOf(position + 1));
                break;
        }
        return convertView;
    }
    class ViewHolder{
        ImageView iv_rank,iv_picture;
        TextView tv_rank,tv_name,tv_totalpoint;
    }
}
