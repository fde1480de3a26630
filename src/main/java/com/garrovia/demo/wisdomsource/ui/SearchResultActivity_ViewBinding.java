/*
 * Connects SearchResultActivity's view fields to views in source by id and wires the back layout
 * to target.back() through a debounced click listener. The back layout is not a field of the
 * target; it is kept here only so unbind can detach its listener when it nulls the view fields. A
 * second unbind throws IllegalStateException.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.view.MyListView;

public class SearchResultActivity_ViewBinding<T extends SearchResultActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back layout only so unbind can clear its click listener.
   */
  private View view2131296510;

  public SearchResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_news_null = Utils.findRequiredViewAsType(source, R.id.ll_news_null, "field 'll_news_null'", LinearLayout.class);
    target.listview_news = Utils.findRequiredViewAsType(source, R.id.listview_news, "field 'listview_news'", MyListView.class);
    target.ll_product_null = Utils.findRequiredViewAsType(source, R.id.ll_product_null, "field 'll_product_null'", LinearLayout.class);
    target.listview_product = Utils.findRequiredViewAsType(source, R.id.listview_product, "field 'listview_product'", MyListView.class);
    View view;
    // Looked up without a cast because only its click is used; the lookup still throws if ll_back
    // is missing from source.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    view2131296510 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.ll_news_null = null;
    target.listview_news = null;
    target.ll_product_null = null;
    target.listview_product = null;

    view2131296510.setOnClickListener(null);
    view2131296510 = null;

    this.target = null;
  }
}
