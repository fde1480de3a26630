/*
 * Shows favourited products as ListView rows with image, name, spec and price, and tracks which
 * rows the user has ticked for removal. Ticks are kept by product id in selectIds rather than on
 * the recycled views. getView restores each check image's selected state from that list, so a row
 * reused for another product never shows a stale tick. getSelectIds joins the ids for the caller;
 * nothing in this class clears the list, so ids stay selected across list changes until unticked.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.bean.ProductBean;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的商品（ListView）。每行左侧的勾选框选中要删除的商品。
 */
public class CollectAdapter extends BaseAdapter {
    private Context context;
    private List<ProductBean> list;
    //选中的商品 id
    private List<String> selectIds = new ArrayList<>();

    public CollectAdapter(Context context, List<ProductBean> list) {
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.adapter_collect, null);
            holder.iv_check = convertView.findViewById(R.id.iv_check);
            holder.iv_product = convertView.findViewById(R.id.iv_product);
            holder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_format = convertView.findViewById(R.id.tv_product_format);
            holder.tv_product_price = convertView.findViewById(R.id.tv_product_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ProductBean productBean = list.get(position);
        MyLoader.loadImage(context, StringUtils.imagePathFromNet(productBean.getImagePath()), R.drawable.glide_default, R.drawable.glide_default, holder.iv_product);
        holder.tv_product_name.setText(productBean.getProductName());
        holder.tv_product_format.setText(productBean.getSpecName());
        // The price is shown as received with the yuan sign in front; a null price would show as
        // "￥null".
        holder.tv_product_price.setText("￥" + productBean.getSellingPrice());
        // The tick comes from the id list, not from whatever the recycled view showed before.
        holder.iv_check.setSelected(selectIds.contains(productBean.getProductId()));
        // A new listener is set on each bind so it captures this row's productBean; keeping the
        // old one would toggle the id of the product the view showed earlier.
        holder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's current state picks the direction: selected means remove, unselected
                // means add, and then the state flips.
                if (v.isSelected()) {
                    selectIds.remove(productBean.getProductId());
                } else {
                    selectIds.add(productBean.getProductId());
                }
                v.setSelected(!v.isSelected());
            }
        });
        return convertView;
    }

    /**
     * 选中的商品 id，逗号分隔；没有选中时为 ""。
     */
    public String getSelectIds() {
        // Ids are joined in the order they were ticked, e.g. ticking 3 then 5 gives "3,5".
        return TextUtils.join(",", selectIds);
    }

    class Holder {
        ImageView iv_check;
        ImageView iv_product;
        TextView tv_product_name;
        TextView tv_product_format;
        TextView tv_product_price;
    }
}
