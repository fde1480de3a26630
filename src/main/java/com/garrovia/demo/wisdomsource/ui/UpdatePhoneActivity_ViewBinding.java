/*
 * Connects an UpdatePhoneActivity to its layout. The constructor finds the eight required views by
 * id, casts each to its widget class and writes it into the activity's same-named field, so the
 * views must already be in the source. Clicks on the ll_back container reach target.back() through
 * a debouncing listener. unbind() nulls every field it set, detaches that listener and clears
 * target.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class UpdatePhoneActivity_ViewBinding<T extends UpdatePhoneActivity> implements Unbinder {
  protected T target;

  /**
   * Not an activity field; held here only so unbind() can reach it.
   */
  private View llBackView;

  public UpdatePhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.register_phone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'register_phone'", EditText.class);
    target.get_verify = Utils.findRequiredViewAsType(source, R.id.get_verify, "field 'get_verify'", TextView.class);
    target.et_message_verify = Utils.findRequiredViewAsType(source, R.id.et_message_verify, "field 'et_message_verify'", EditText.class);
    target.register_phone_new = Utils.findRequiredViewAsType(source, R.id.register_phone_new, "field 'register_phone_new'", EditText.class);
    target.get_verify_new = Utils.findRequiredViewAsType(source, R.id.get_verify_new, "field 'get_verify_new'", TextView.class);
    target.et_message_verify_new = Utils.findRequiredViewAsType(source, R.id.et_message_verify_new, "field 'et_message_verify_new'", EditText.class);
    target.btn_finish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btn_finish'", Button.class);
    // The description string names the back method; it is only used in the error raised when the
    // id is missing from the layout.
    llBackView = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    llBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks a finished unbind, so a repeat call throws instead of touching nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.register_phone = null;
    target.get_verify = null;
    target.et_message_verify = null;
    target.register_phone_new = null;
    target.get_verify_new = null;
    target.et_message_verify_new = null;
    target.btn_finish = null;

    // Detaching the listener drops the anonymous class's hold on the activity through the view.
    llBackView.setOnClickListener(null);
    llBackView = null;

    this.target = null;
  }
}
