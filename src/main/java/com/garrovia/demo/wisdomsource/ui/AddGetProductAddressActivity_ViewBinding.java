/*
 * Binds the views of the AddGetProductAddressActivity layout to its fields with ButterKnife and
 * wires the back control. The constructor looks up each view in source by id, checks its type and
 * assigns it to target, then attaches a debounced listener on ll_back that calls target.back().
 * btn_add, rl_choose_address and rl_default are only bound here; their clicks are wired by the
 * activity itself. unbind nulls each field, removes the back listener and clears target, so a
 * second call throws IllegalStateException.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class AddGetProductAddressActivity_ViewBinding<T extends AddGetProductAddressActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the ll_back view so unbind can take its click listener off again.
   */
  private View view7f0900fe;

  public AddGetProductAddressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // class, naming the field from the quoted string.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.btn_add = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", Button.class);
    target.rl_choose_address = Utils.findRequiredViewAsType(source, R.id.rl_choose_address, "field 'rl_choose_address'", RelativeLayout.class);
    target.tv_province = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'tv_province'", TextView.class);
    target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", EditText.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
    target.edit_address = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'edit_address'", EditText.class);
    target.rl_default = Utils.findRequiredViewAsType(source, R.id.rl_default, "field 'rl_default'", RelativeLayout.class);
    target.iv_default = Utils.findRequiredViewAsType(source, R.id.iv_default, "field 'iv_default'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    view7f0900fe = view;
    // The debouncing listener drops a click that comes while an earlier one is still being
    // debounced, so back() runs once on a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, which makes a repeated call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.btn_add = null;
    target.rl_choose_address = null;
    target.tv_province = null;
    target.edit_name = null;
    target.edit_phone = null;
    target.edit_address = null;
    target.rl_default = null;
    target.iv_default = null;

    // Removing the listener stops the back view from keeping the target reachable through the
    // anonymous listener.
    view7f0900fe.setOnClickListener(null);
    view7f0900fe = null;

    this.target = null;
  }
}
