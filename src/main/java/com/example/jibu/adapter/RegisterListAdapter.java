/*
 * Shows one row per PunchCardRecord with avatar, nickname, total count, sign time, and a GridView
 * of markers whose length is the record's yearCount. Row views are inflated once and cached in a
 * ViewHolder tag. Each bind builds a fresh grid adapter from getTimes.
 */
package com.example.jibu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.entity.PunchCardRecord;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RegisterListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, since getCount calls size() on it directly.
     */
    private List<PunchCardRecord> list;

    public RegisterListAdapter(Context context, List<PunchCardRecord>list) {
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
            convertView = View.inflate(context, R.layout.listview_register_item, null);
            vh.iv_hlImg = (ImageView) convertView.findViewById(R.id.iv_hlImg);
            vh.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            vh.tv_register_times = (TextView) convertView.findViewById(R.id.tv_register_times);
            vh.tv_register_time = (TextView) convertView.findViewById(R.id.tv_register_time);
            vh.gv_times_month = (GridView) convertView.findViewById(R.id.gv_times_month);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        int yearCount = list.get(position).getYearCount();
        List<Integer> times = getTimes(yearCount);
        // A new TimesGridViewAdapter is set on every bind, so a recycled row never keeps the
        // previous record's markers.
        vh.gv_times_month.setAdapter(new TimesGridViewAdapter(times,context));
        vh.tv_nickname.setText(list.get(position).getUsername());
        // Appending an empty string turns the numeric total into text; passing a bare int to
        // setText would be read as a string resource id.
        vh.tv_register_times.setText(list.get(position).getTotalCount()+"");
        vh.tv_register_time.setText(list.get(position).getSignTime());
        String icon = "http://203.0.113.10:8080/hirun/upload/images/" + list.get(position).getUserIcon();
        ImageLoader.getInstance().displayImage(icon, vh.iv_hlImg,ImageLoaderOptionUtil.getImageDisplayOption("userImg"));
        return convertView;
    }

    /**
     * Builds yearCount copies of the same drawable id. For example, 3 gives three identical
     * entries, and 0 or a negative count gives an empty list.
     */
    private List<Integer> getTimes(int yearCount) {
        List<Integer>list = new ArrayList<>();
        for (int i=0;i<yearCount;i++){
            list.add(R.drawable.health_hui_ranking_syc_1);
        }
        return list;
    }

    class ViewHolder{
        ImageView iv_hlImg;
        TextView tv_nickname,tv_register_times,tv_register_time;
        GridView gv_times_month;
    }
}
