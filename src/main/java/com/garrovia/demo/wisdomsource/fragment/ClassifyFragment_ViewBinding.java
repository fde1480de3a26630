/*
 * Assigns the six view fields of ClassifyFragment from its inflated layout, looking each one up by
 * id and checking its type, and sets them back to null on unbind.
 */
package com.garrovia.demo.wisdomsource.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ClassifyFragment_ViewBinding<T extends ClassifyFragment> implements Unbinder {
  protected T target;

  public ClassifyFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so the layout must
    // contain all six views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.xre_xrv, "field 'recyclerView'", XRecyclerView.class);
    target.ll_head_search = Utils.findRequiredViewAsType(source, R.id.ll_head_search, "field 'll_head_search'", LinearLayout.class);
    target.iv_message = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'iv_message'", ImageView.class);
    target.iv_sanjiao = Utils.findRequiredViewAsType(source, R.id.iv_sanjiao, "field 'iv_sanjiao'", ImageView.class);
    target.iv_sanjiao_county = Utils.findRequiredViewAsType(source, R.id.iv_sanjiao_county, "field 'iv_sanjiao_county'", ImageView.class);
    target.iv_sanjiao_price = Utils.findRequiredViewAsType(source, R.id.iv_sanjiao_price, "field 'iv_sanjiao_price'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently; after the first one, the fragment's
    // bound fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.ll_head_search = null;
    target.iv_message = null;
    target.iv_sanjiao = null;
    target.iv_sanjiao_county = null;
    target.iv_sanjiao_price = null;

    this.target = null;
  }
}
