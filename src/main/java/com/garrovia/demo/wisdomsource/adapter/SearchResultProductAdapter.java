/*
 * Shows product search results, given as HomeDataBean.ProductList entries, in a ListView. getView
 * reuses rows through a Holder kept in the view's tag. It then fills the image, name, price, spec
 * and sales count from the entry at that position. Unlike the RecyclerView product list, this
 * adapter shows the price without any login check or currency sign, and it sets no click listener
 * on the row.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.bean.HomeDataBean;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultProductAdapter extends BaseAdapter {

    /**
     * The constructor replaces this default with the caller's list, and every count and lookup
     * goes to that list, which must be non-null.
     */
    private List<HomeDataBean.ProductList> productBeanList = new ArrayList<>();
    private Context context;

    public SearchResultProductAdapter(List<HomeDataBean.ProductList> productBeanList, Context context) {
        this.productBeanList = productBeanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return productBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return productBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Holder holder;
        // A holder is created only together with a freshly inflated row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new Holder();
            // Passing the parent with attach set to false gives the row the ListView's layout
            // params without adding it twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_product, parent, false);
            holder.iv_product = convertView.findViewById(R.id.iv_product);
            holder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_price = convertView.findViewById(R.id.tv_product_price);
            holder.tv_product_format = convertView.findViewById(R.id.tv_product_format);
            holder.tv_product_sales = convertView.findViewById(R.id.tv_product_sales);
            holder.ll_product = convertView.findViewById(R.id.ll_product);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every field is set on each call, for fresh and recycled rows alike, so no values from a
        // row's previous entry carry over.
        final HomeDataBean.ProductList productBean = productBeanList.get(i);
        // As in the product list, the image path goes through StringUtils.imagePathFromNet, and
        // the same drawable is given for both fallback image arguments.
        MyLoader.loadImage(context, StringUtils.imagePathFromNet(productBean.getImagePath()), R.drawable.glide_default, R.drawable.glide_default, holder.iv_product);
        holder.tv_product_name.setText(productBean.getProductName());
        holder.tv_product_price.setText(productBean.getSellingPrice());
        holder.tv_product_format.setText(productBean.getSpecName());
        holder.tv_product_sales.setText(productBean.getSaleNum());
        return convertView;
    }

    class Holder {
        private TextView tv_product_name, tv_product_price, tv_product_format, tv_product_sales;
        private ImageView iv_product;
        private LinearLayout ll_product;
    }
}
