/*
 * Binds the views of an AddBankCardActivity layout to that activity's fields and wires its back
 * control, using ButterKnife. The constructor looks up each view in source by id, checks its type,
 * stores it on target, and attaches a debounced click listener on ll_back that calls
 * target.back(). unbind undoes this: it nulls each bound field, removes the listener and clears
 * target, so a second unbind throws IllegalStateException.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class AddBankCardActivity_ViewBinding<T extends AddBankCardActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the ll_back view so unbind can remove the click listener attached in the constructor.
   */
  private View view7f0900fe;

  public AddBankCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted string names the field in that error.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_save = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'll_save'", LinearLayout.class);
    target.et_user_name = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'et_user_name'", EditText.class);
    target.et_bank_number = Utils.findRequiredViewAsType(source, R.id.et_bank_number, "field 'et_bank_number'", EditText.class);
    target.et_bank_name = Utils.findRequiredViewAsType(source, R.id.et_bank_name, "field 'et_bank_name'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.register_phone_new = Utils.findRequiredViewAsType(source, R.id.register_phone_new, "field 'register_phone_new'", EditText.class);
    target.get_verify_new = Utils.findRequiredViewAsType(source, R.id.get_verify_new, "field 'get_verify_new'", TextView.class);
    target.et_bank_name2 = Utils.findRequiredViewAsType(source, R.id.et_bank_name2, "field 'et_bank_name2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    view7f0900fe = view;
    // A DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // debounced, so a fast double tap calls back() once.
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
    // target is cleared at the end of unbind, so this guard makes a repeated unbind fail loudly
    // instead of silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.ll_save = null;
    target.et_user_name = null;
    target.et_bank_number = null;
    target.et_bank_name = null;
    target.et_phone = null;
    target.register_phone_new = null;
    target.get_verify_new = null;
    target.et_bank_name2 = null;

    // Detaching the listener stops the view from keeping the anonymous listener, and through it
    // the target, reachable.
    view7f0900fe.setOnClickListener(null);
    view7f0900fe = null;

    this.target = null;
  }
}
