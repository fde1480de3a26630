/*
 * Assigns MySettingActivity's four annotated view fields from the root view and sends ll_back
 * clicks to the activity's back method through a debouncing listener. Every lookup is required, so
 * the constructor fails on a layout that lacks one of these ids or holds a view of another type.
 * unbind nulls the fields, removes the back listener and clears the target, and it throws if
 * called again.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class MySettingActivity_ViewBinding<T extends MySettingActivity> implements Unbinder {
  protected T target;

  private View llBackView;

  public MySettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rl_user_phone = Utils.findRequiredViewAsType(source, R.id.rl_user_phone, "field 'rl_user_phone'", RelativeLayout.class);
    target.tv_user_phone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tv_user_phone'", TextView.class);
    target.rl_password = Utils.findRequiredViewAsType(source, R.id.rl_password, "field 'rl_password'", RelativeLayout.class);
    View view;
    // The back view is kept only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    llBackView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.rl_user_phone = null;
    target.tv_user_phone = null;
    target.rl_password = null;

    llBackView.setOnClickListener(null);
    llBackView = null;

    this.target = null;
  }
}
