/*
 * Binds news items to ListView rows with a thumbnail, title, tips line, view count and creation
 * time. Each row's views are looked up once and kept in a Holder tagged on the row, then refilled
 * from newsLists on every getView. The list is kept by reference, so changes to it must be
 * followed by notifyDataSetChanged.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.bean.HomeDataBean;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.StringUtils;

import java.util.List;

/**
 * ListView adapter for news rows (home page and search results). Row taps are left to the
 * ListView's item click listener.
 */
public class Home_NewsAdapter extends BaseAdapter {

    private Context context;
    private List<HomeDataBean.NewsList> newsLists;

    public Home_NewsAdapter(Context context, List<HomeDataBean.NewsList> newsLists) {
        this.context = context;
        this.newsLists = newsLists;
    }

    @Override
    public int getCount() {
        return newsLists.size();
    }

    @Override
    public Object getItem(int i) {
        return newsLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflating against parent with attachToRoot false applies the row layout's own layout
            // params without adding the view; an AdapterView throws if a child is added to it this
            // way, and it attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_news, parent, false);
            holder.iv_newss = convertView.findViewById(R.id.iv_newss);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_count = convertView.findViewById(R.id.tv_count);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HomeDataBean.NewsList newsBean = newsLists.get(i);
        // The address is derived with StringUtils.imagePathFromNet, and glide_default_h is passed
        // for both fallback drawables.
        MyLoader.loadImage(context, StringUtils.imagePathFromNet(newsBean.getImage()), R.drawable.glide_default_h, R.drawable.glide_default_h, holder.iv_newss);
        // As in NewsCenterAdapter: the title goes into tv_content and the tips into tv_title.
        holder.tv_content.setText(newsBean.getTitle());
        holder.tv_title.setText(newsBean.getTips());
        // pageviews is a String, so setText(CharSequence) is used; an int here would be read by
        // setText as a resource id instead.
        holder.tv_count.setText(newsBean.getPageviews());
        holder.tv_time.setText(newsBean.getCreateTime());
        return convertView;
    }

    class Holder {
        private ImageView iv_newss;
        private TextView tv_content, tv_title, tv_count, tv_time;
    }
}
