/*
 * Connects a BankCardMessageActivity to its layout. It stores the tv_title TextView in the
 * activity, makes taps on ll_back call back, and unbind clears both; unbind may run only once.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class BankCardMessageActivity_ViewBinding<T extends BankCardMessageActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can take the listener off ll_back.
   */
  private View view2131296510;

  public BankCardMessageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view2131296510 = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    view2131296510.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;

    view2131296510.setOnClickListener(null);
    view2131296510 = null;

    this.target = null;
  }
}
