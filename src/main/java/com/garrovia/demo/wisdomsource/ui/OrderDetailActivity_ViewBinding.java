/*
 * Connects OrderDetailActivity to its layout. The constructor finds each required view in source
 * by id, casts it to the type of the matching activity field and stores it there. It then makes
 * taps on ll_back call back() through a listener that drops rapid repeat clicks. unbind clears
 * every field and the click listener so the activity stops holding the views, and it may run only
 * once per binding.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.view.MyListView;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Set to null once unbind has run; that null is how a second unbind is detected.
   */
  protected T target;

  /**
   * Holds the back view only so unbind can remove its listener.
   */
  private View view2131296510;

  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is absent from source or the
    // view has another type, so the layout must contain all these ids.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_product_image = Utils.findRequiredViewAsType(source, R.id.iv_product_image, "field 'iv_product_image'", ImageView.class);
    target.tv_product_content = Utils.findRequiredViewAsType(source, R.id.tv_product_content, "field 'tv_product_content'", TextView.class);
    target.tv_product_spec = Utils.findRequiredViewAsType(source, R.id.tv_product_spec, "field 'tv_product_spec'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.tv_product_count = Utils.findRequiredViewAsType(source, R.id.tv_product_count, "field 'tv_product_count'", TextView.class);
    target.tv_product_zong = Utils.findRequiredViewAsType(source, R.id.tv_product_zong, "field 'tv_product_zong'", TextView.class);
    target.tv_send_price = Utils.findRequiredViewAsType(source, R.id.tv_send_price, "field 'tv_send_price'", TextView.class);
    target.tv_order_price = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tv_order_price'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_order_number = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tv_order_number'", TextView.class);
    target.tv_buy_number = Utils.findRequiredViewAsType(source, R.id.tv_buy_number, "field 'tv_buy_number'", TextView.class);
    target.tv_order_create_time = Utils.findRequiredViewAsType(source, R.id.tv_order_create_time, "field 'tv_order_create_time'", TextView.class);
    target.tv_pay_type = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tv_pay_type'", TextView.class);
    // The list is cast to MyListView and the shipment row to LinearLayout, the types that the
    // activity's fields declare.
    target.list_split_order = Utils.findRequiredViewAsType(source, R.id.list_split_order, "field 'list_split_order'", MyListView.class);
    target.ll_send_message = Utils.findRequiredViewAsType(source, R.id.ll_send_message, "field 'll_send_message'", LinearLayout.class);
    target.tv_more = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tv_more'", TextView.class);
    // The back view is required too, but it is not stored on the activity; only its click is
    // wired.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // back() finishes the activity.
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws IllegalStateException rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_product_image = null;
    target.tv_product_content = null;
    target.tv_product_spec = null;
    target.tv_product_price = null;
    target.tv_product_count = null;
    target.tv_product_zong = null;
    target.tv_send_price = null;
    target.tv_order_price = null;
    target.tv_price = null;
    target.tv_order_number = null;
    target.tv_buy_number = null;
    target.tv_order_create_time = null;
    target.tv_pay_type = null;
    target.list_split_order = null;
    target.ll_send_message = null;
    target.tv_more = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the activity.
    view2131296510.setOnClickListener(null);
    view2131296510 = null;
  }
}
