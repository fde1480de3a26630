/*
 * Binds home-page products to RecyclerView rows showing image, name, spec, daily output and price,
 * and reports row taps by position to a listener set from outside. The caller's list is held by
 * reference, so its contents drive getItemCount and every bind. The price is masked unless a
 * stored "first_login" flag reads true. Images load through MyLoader from a path built by
 * StringUtils.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.bean.HomeDataBean;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页产品适配器
 */
public class Home_ProductAdapterH extends RecyclerView.Adapter<Home_ProductAdapterH.ViewHolder>{
    private LayoutInflater mInflater;
    private List<HomeDataBean.ProductList> lists = new ArrayList<>();
    private Context context;

    /**
     * The list must not be null, since its size is read at once; each item is also printed to
     * standard output.
     */
    public Home_ProductAdapterH(Context context, List<HomeDataBean.ProductList> lists) {
        this.context = context;
        this.lists = lists;
        this.mInflater = LayoutInflater.from(context);
        System.out.println("-----lists.size:"+lists.size());
        for(HomeDataBean.ProductList list:lists){
            System.out.println(list.toString());
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child views are looked up once here and cached on the holder, so binding does not search
        // the view tree again.
        View view = View.inflate(parent.getContext(), R.layout.adapter_home_producth, null);
        ViewHolder holder = new ViewHolder(view);
        holder.img_ore_show = view.findViewById(R.id.img_ore_show);
        holder.tv_ore_length = view.findViewById(R.id.tv_ore_length);
        holder.tv_ore_name = view.findViewById(R.id.tv_ore_name);
        holder.tv_ore_price = view.findViewById(R.id.tv_ore_price);
        holder.tv_ore_weight = view.findViewById(R.id.tv_ore_weight);
        holder.layout = view.findViewById(R.id.layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_ore_name.setText(lists.get(position).getProductName());
        holder.tv_ore_length.setText(lists.get(position).getSpecName());
        // Production is shown with a tons-per-day suffix, e.g. 300 becomes 300吨/日.
        holder.tv_ore_weight.setText(lists.get(position).getProduction()+"吨/日");
        // When getBoolean returns false for "first_login", the price is hidden: a price of 120
        // shows as ￥**** until the flag is true, and then as ￥120.
        if (!SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
            holder.tv_ore_price.setText("￥****");
        }else{
            holder.tv_ore_price.setText("￥"+lists.get(position).getSellingPrice());
        }
        String imgPath = StringUtils.imagePathFromNet(lists.get(position).getImagePath());
        MyLoader.loadImage(context,imgPath,R.drawable.glide_default,R.drawable.glide_default,holder.img_ore_show);
        // The position is captured at bind time, and the listener is called with no null check, so
        // setOnItemClickListener must run before any row can be tapped.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
        TextView tv_ore_name,tv_ore_weight,tv_ore_price,tv_ore_length;
        //项目的图片
        ImageView img_ore_show;
        View layout;
    }

    /**
     * Returns the position itself as the id, so an id follows the row's place in the list rather
     * than the product in it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}
