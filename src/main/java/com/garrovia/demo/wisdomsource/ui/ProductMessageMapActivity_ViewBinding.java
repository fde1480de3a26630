/*
 * Binds tv_title of a ProductMessageMapActivity and sends clicks on ll_back to its back(). unbind
 * undoes both and may run only once.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class ProductMessageMapActivity_ViewBinding<T extends ProductMessageMapActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the listener.
   */
  private View backView;

  public ProductMessageMapActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;

    // Removing the listener drops its captured reference to the activity.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
