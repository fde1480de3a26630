/*
 * Connects MyRechargeActivity's annotated fields to views found under the given root view, and
 * sends clicks on ll_back to the activity's back method through a debouncing listener. The
 * constructor must run after the layout is set, because every lookup is required and fails if an
 * id is absent or has a different view type. unbind nulls the fields, removes the back listener
 * and drops the target. A second call to unbind throws, because the target is already null.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class MyRechargeActivity_ViewBinding<T extends MyRechargeActivity> implements Unbinder {
  protected T target;

  private View llBackView;

  public MyRechargeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_money_count = Utils.findRequiredViewAsType(source, R.id.tv_money_count, "field 'tv_money_count'", TextView.class);
    target.rl_bankcard = Utils.findRequiredViewAsType(source, R.id.rl_bankcard, "field 'rl_bankcard'", RelativeLayout.class);
    target.rl_bankcardh = Utils.findRequiredViewAsType(source, R.id.rl_bankcardh, "field 'rl_bankcardh'", LinearLayout.class);
    target.rl_tixian = Utils.findRequiredViewAsType(source, R.id.rl_tixian, "field 'rl_tixian'", RelativeLayout.class);
    target.rl_tixianh = Utils.findRequiredViewAsType(source, R.id.rl_tixianh, "field 'rl_tixianh'", Button.class);
    target.rl_bill = Utils.findRequiredViewAsType(source, R.id.rl_bill, "field 'rl_bill'", RelativeLayout.class);
    target.ll_save = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'll_save'", LinearLayout.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    View view;
    // The activity has no field for ll_back, so the view is kept in llBackView only so that unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    llBackView = view;
    // The debouncing listener merges rapid repeated taps, so one burst calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Catches a second call to unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_money_count = null;
    target.rl_bankcard = null;
    target.rl_bankcardh = null;
    target.rl_tixian = null;
    target.rl_tixianh = null;
    target.rl_bill = null;
    target.ll_save = null;
    target.tv_right = null;

    llBackView.setOnClickListener(null);
    llBackView = null;

    this.target = null;
  }
}
