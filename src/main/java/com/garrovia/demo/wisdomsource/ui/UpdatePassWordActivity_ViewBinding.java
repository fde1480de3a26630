/*
 * Connects an UpdatePassWordActivity to the views under a source view. The constructor looks up
 * each required id, casts it to its widget class and stores it in the matching activity field. It
 * then routes clicks on the back container to target.back() through a debouncing listener.
 * unbind() reverses this: it nulls those fields, detaches the listener and drops its target, so it
 * can run once per binding.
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

public class UpdatePassWordActivity_ViewBinding<T extends UpdatePassWordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind() can remove the listener that the constructor set on it.
   */
  private View llBackView;

  public UpdatePassWordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.btn_finish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btn_finish'", Button.class);
    target.et_psw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'et_psw'", EditText.class);
    target.et_psw_new = Utils.findRequiredViewAsType(source, R.id.et_psw_new, "field 'et_psw_new'", EditText.class);
    target.et_register_psw_confirm = Utils.findRequiredViewAsType(source, R.id.et_register_psw_confirm, "field 'et_register_psw_confirm'", EditText.class);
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
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.btn_finish = null;
    target.et_psw = null;
    target.et_psw_new = null;
    target.et_register_psw_confirm = null;

    llBackView.setOnClickListener(null);
    llBackView = null;

    this.target = null;
  }
}
