/*
 * Binds NewsCenterActivity's ll_back, tv_title and xrecycleView fields from the root view, and
 * sends ll_back clicks to the activity's back method through a debouncing listener. unbind nulls
 * these fields, removes the click listener and clears the target. It throws if run a second time.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class NewsCenterActivity_ViewBinding<T extends NewsCenterActivity> implements Unbinder {
  protected T target;

  private View llBackView;

  public NewsCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method. castView then checks the view's type
    // and fails if ll_back is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'back'");
    target.ll_back = Utils.castView(view, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.xrecycleView = Utils.findRequiredViewAsType(source, R.id.xrecycleView, "field 'xrecycleView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_back = null;
    target.tv_title = null;
    target.xrecycleView = null;

    llBackView.setOnClickListener(null);
    llBackView = null;

    this.target = null;
  }
}
