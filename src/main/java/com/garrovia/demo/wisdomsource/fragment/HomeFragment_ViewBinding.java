/*
 * Connects the fifteen annotated views of HomeFragment and releases them again. The constructor
 * looks up each view by id in the inflated layout, checks its type and assigns it to the matching
 * field of the target. unbind sets the same fields to null and drops the target, so it can succeed
 * only once per binding.
 */
package com.garrovia.demo.wisdomsource.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;
import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.view.MyListView;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * Holds the fragment whose fields are filled; it becomes null after unbind, and that null is how
   * unbind detects a second call.
   */
  protected T target;

  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view has another type, so the layout and the field types must stay in step.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.ll_head_search = Utils.findRequiredViewAsType(source, R.id.ll_head_search, "field 'll_head_search'", LinearLayout.class);
    target.iv_location = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'iv_location'", ImageView.class);
    target.product_listview = Utils.findRequiredViewAsType(source, R.id.product_listview, "field 'product_listview'", MyListView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.news_listview = Utils.findRequiredViewAsType(source, R.id.news_listview, "field 'news_listview'", MyListView.class);
    target.ll_flow = Utils.findRequiredViewAsType(source, R.id.ll_flow, "field 'll_flow'", LinearLayout.class);
    target.ll_service = Utils.findRequiredViewAsType(source, R.id.ll_service, "field 'll_service'", LinearLayout.class);
    target.ll_message = Utils.findRequiredViewAsType(source, R.id.ll_message, "field 'll_message'", LinearLayout.class);
    target.ll_news_center = Utils.findRequiredViewAsType(source, R.id.ll_news_center, "field 'll_news_center'", LinearLayout.class);
    target.ll_about_we = Utils.findRequiredViewAsType(source, R.id.ll_about_we, "field 'll_about_we'", LinearLayout.class);
    target.ll_market = Utils.findRequiredViewAsType(source, R.id.ll_market, "field 'll_market'", LinearLayout.class);
    target.materialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'materialRefreshLayout'", MaterialRefreshLayout.class);
    target.tv_position = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tv_position'", TextView.class);
    target.ll_null = Utils.findRequiredViewAsType(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // From here on, any fragment code that reads these fields gets null.
    target.banner = null;
    target.ll_head_search = null;
    target.iv_location = null;
    target.product_listview = null;
    target.mRecyclerView = null;
    target.news_listview = null;
    target.ll_flow = null;
    target.ll_service = null;
    target.ll_message = null;
    target.ll_news_center = null;
    target.ll_about_we = null;
    target.ll_market = null;
    target.materialRefreshLayout = null;
    target.tv_position = null;
    target.ll_null = null;

    this.target = null;
  }
}
