/*
 * Connects SearchActivity's view fields to the views in source by id, casting each to its field's
 * type, and clears them again in unbind. No listeners are set here: SearchActivity registers its
 * clicks in initView, which must therefore run after this binding. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.view.MyListView;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is of a different type, so
    // every one of these ids must be in the activity's content view.
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.ll_save = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'll_save'", LinearLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", MyListView.class);
    target.recyclerview_hot = Utils.findRequiredViewAsType(source, R.id.recyclerview_hot, "field 'recyclerview_hot'", RecyclerView.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", LinearLayout.class);
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll2, "field 'll2'", LinearLayout.class);
    target.ll3 = Utils.findRequiredViewAsType(source, R.id.ll3, "field 'll3'", LinearLayout.class);
    target.tv_clear = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'tv_clear'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_search = null;
    target.ll_save = null;
    target.listview = null;
    target.recyclerview_hot = null;
    target.ll1 = null;
    target.ll2 = null;
    target.ll3 = null;
    target.tv_clear = null;

    this.target = null;
  }
}
