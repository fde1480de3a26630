/*
 * Binds a list of ProductBean records to RecyclerView rows. onCreateViewHolder inflates one row
 * layout and wraps it in HoldView, which looks up the row's child views once. onBindViewHolder
 * then fills those views from the bean at the requested position. The price appears only while the
 * stored "first_login" flag is true; otherwise a masked placeholder is shown. Tapping a row starts
 * ProductDetailActivity with that product's id, and a separate popup can ask the user to log in
 * and open LoginActivity.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.bean.ProductBean;
import com.garrovia.demo.wisdomsource.ui.LoginActivity;
import com.garrovia.demo.wisdomsource.ui.ProductDetailActivity;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty default is replaced by the constructor's argument, and the adapter then reads and
     * sizes that same list object, so the caller must pass a non-null list.
     */
    private List<ProductBean> productBeanList = new ArrayList<>();
    /**
     * Used to inflate rows, to load images and to start activities, so it must remain valid for as
     * long as the adapter is attached.
     */
    private Context context;

    public ProductListAdapter(List<ProductBean> productBeanList, Context context) {
        this.productBeanList = productBeanList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row the RecyclerView's layout
        // params but leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_product_listh, parent, false);
        // There is only one view type, so every holder is a HoldView; the casts in
        // onBindViewHolder rely on this.
        return new HoldView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, so it indexes the same list that
        // getItemCount sizes.
        final ProductBean productBean = productBeanList.get(position);
        // The image path is passed through StringUtils.imagePathFromNet before loading, and the
        // same drawable is given for both fallback image arguments.
        MyLoader.loadImage(context, StringUtils.imagePathFromNet(productBean.getImagePath()), R.drawable.glide_default, R.drawable.glide_default, ((HoldView) holder).iv_product);
        ((HoldView) holder).tv_product_name.setText(productBean.getProductName());
        // The flag is read on every bind, so a change to it appears only as rows are bound again.
        if (SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
            ((HoldView) holder).tv_product_price.setText("￥" + productBean.getSellingPrice());
        } else {
            ((HoldView) holder).tv_product_price.setText("售价：*****");
        }
        ((HoldView) holder).tv_product_format.setText(productBean.getSpecName());
        ((HoldView) holder).tv_product_sales.setText(productBean.getSaleNum());
        ((HoldView) holder).ll_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind and replaces the one from the row's previous
                // item, so a recycled row opens the product it now shows; it captures the final
                // productBean.
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", productBean.getProductId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Each list entry gets exactly one row.
        return productBeanList.size();
    }

    /**
     * 初始化View
     */
    private class HoldView extends RecyclerView.ViewHolder {
        /**
         * These are looked up once per inflated row, so binding never calls findViewById.
         */
        private TextView tv_product_name, tv_product_price, tv_product_format, tv_product_sales;
        private ImageView iv_product;
        private LinearLayout ll_product;

        public HoldView(View view) {
            super(view);
            iv_product = view.findViewById(R.id.iv_product);
            tv_product_name = view.findViewById(R.id.tv_product_name);
            tv_product_price = view.findViewById(R.id.tv_product_price);
            tv_product_format = view.findViewById(R.id.tv_product_format);
            tv_product_sales = view.findViewById(R.id.tv_product_sales);
            ll_product = view.findViewById(R.id.ll_product);
        }
    }

    /**
     * Builds a full-screen, focusable popup from popwin_save that asks whether to log in; a new
     * popup is created on each call.
     */
    private void showIsOpenPopwin() {
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_save, null, false);
        final PopupWindow popwin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Shown centered with no offset before its buttons are wired; this order works because the
        // listeners only act on later taps.
        popwin.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText("是否需要登录");
        TextView tvDropExit = view.findViewById(R.id.tv_drop_exit);
        TextView tvSave = view.findViewById(R.id.tv_save);
        tvDropExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the popup and leaves the current screen as it is.
                popwin.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm starts LoginActivity and then dismisses the popup, so it does not stay
                // over the screen when the user returns.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                popwin.dismiss();
            }
        });
    }
}
