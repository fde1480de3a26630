/*
 * Binds a BuyNotesActvity to its layout, storing ll_back and tv_title in the activity and making a
 * click on ll_back call back. unbind clears all of this and may be called only once.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class BuyNotesActvity_ViewBinding<T extends BuyNotesActvity> implements Unbinder {
  protected T target;

  private View view2131296510;

  public BuyNotesActvity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ll_back is both a field and a click target, so it is looked up once and then cast. The same
    // view is kept for unbind to detach its listener.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'back'");
    target.ll_back = Utils.castView(view, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_back = null;
    target.tv_title = null;

    view2131296510.setOnClickListener(null);
    view2131296510 = null;

    this.target = null;
  }
}
