/*
 * Wires the two view fields of OrderDetailFragment. The constructor looks up xre_xrv and ll_null
 * in the inflated view and fails if either is missing or of another type; unbind sets both fields
 * and target to null.
 */
package com.garrovia.demo.wisdomsource.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class OrderDetailFragment_ViewBinding<T extends OrderDetailFragment> implements Unbinder {
  protected T target;

  public OrderDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xre_xrv, "field 'xRecyclerView'", XRecyclerView.class);
    target.ll_null = Utils.findRequiredViewAsType(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRecyclerView = null;
    target.ll_null = null;

    this.target = null;
  }
}
