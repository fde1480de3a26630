/*
 * Connects an UpdateUserNameActivity to its layout. The constructor writes the three required
 * views into the activity's fields and sends ll_back clicks to target.back() through a debouncing
 * listener. unbind() nulls those fields, detaches the listener and clears target, so a second call
 * throws.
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

public class UpdateUserNameActivity_ViewBinding<T extends UpdateUserNameActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can detach its click listener.
   */
  private View llBackView;

  public UpdateUserNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.edit_username = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'edit_username'", EditText.class);
    target.btn_quit = Utils.findRequiredViewAsType(source, R.id.btn_quit, "field 'btn_quit'", Button.class);
    // Binding fails here if the layout lacks ll_back, since the view is required.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.edit_username = null;
    target.btn_quit = null;

    llBackView.setOnClickListener(null);
    llBackView = null;

    this.target = null;
  }
}
