/*
 * Lists home-page news items with image, text, view count and time. Clicking a row opens
 * NewsDetailActivity with the tapped item. The caller's list is kept by reference and read on each
 * bind, and each holder looks up its child views once at creation. Images load through MyLoader
 * from a path built by StringUtils, with glide_default_h passed for both drawable arguments.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.bean.HomeDataBean;
import com.garrovia.demo.wisdomsource.ui.NewsDetailActivity;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<HomeDataBean.NewsList> newsLists = new ArrayList<>();
    public  NewsCenterAdapter(List<HomeDataBean.NewsList> newsLists,Context context){
        this.newsLists = newsLists;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_news, parent, false);
        return new HoldView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener below can use it; each row's listener carries its
        // own item.
        final HomeDataBean.NewsList newsBean = newsLists.get(position);
        String imgPath = StringUtils.imagePathFromNet(newsBean.getImage());
        HoldView holdView = (HoldView) holder;
        MyLoader.loadImage(context, imgPath, R.drawable.glide_default_h, R.drawable.glide_default_h, holdView.iv_newss);
        holdView.tv_content.setText(newsBean.getTitle());
        holdView.tv_title.setText(newsBean.getTips());
        holdView.tv_count.setText(newsBean.getPageviews());
        holdView.tv_time.setText(newsBean.getCreateTime());
        holdView.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // The bean goes into the intent under the key "newsBean", so reading it back takes
                // the same key; putExtra accepts it only because NewsList is Serializable or
                // Parcelable.
                intent.putExtra("newsBean",newsBean);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsLists.size();
    }

    private class HoldView extends RecyclerView.ViewHolder{

        ImageView iv_newss;
        TextView tv_content;
        TextView tv_title;
        TextView tv_count;
        TextView tv_time;
        LinearLayout ll_item;
        public HoldView(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_newss = itemView.findViewById(R.id.iv_newss);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }
}
