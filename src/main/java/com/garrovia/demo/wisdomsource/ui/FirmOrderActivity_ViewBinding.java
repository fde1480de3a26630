/*
 * Binds FirmOrderActivity's order-screen views: the constructor looks up each view by id under
 * source, stores it in the matching field of the activity and makes the back row call the
 * activity's back method. unbind undoes exactly this, nulling every field the constructor set,
 * removing the back row's listener and dropping the target. An instance binds once and unbinds
 * once; a second unbind throws. The activity must not read these fields after unbind.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

/**
 * Binding for FirmOrderActivity. The constructor fills the target's view fields and wires the
 * back row. unbind clears them and can run only once per instance.
 */
public class FirmOrderActivity_ViewBinding<T extends FirmOrderActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can take the click listener off the back row; without it the row would
   * keep a listener that still calls into the unbound activity.
   */
  private View view2131296510;

  /**
   * target is final because the click listener below captures it and calls back on it.
   */
  public FirmOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field when the id is absent under source
    // or the view is not of the given class. A layout that drops or retypes any of these views
    // therefore fails here, at bind time, instead of later as a null or cast error.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rl_null = Utils.findRequiredViewAsType(source, R.id.rl_null, "field 'rl_null'", RelativeLayout.class);
    target.rl_address = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'rl_address'", RelativeLayout.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_user_phone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tv_user_phone'", TextView.class);
    target.tv_user_address = Utils.findRequiredViewAsType(source, R.id.tv_user_address, "field 'tv_user_address'", TextView.class);
    target.iv_product_image = Utils.findRequiredViewAsType(source, R.id.iv_product_image, "field 'iv_product_image'", ImageView.class);
    target.tv_product_content = Utils.findRequiredViewAsType(source, R.id.tv_product_content, "field 'tv_product_content'", TextView.class);
    target.tv_product_spec = Utils.findRequiredViewAsType(source, R.id.tv_product_spec, "field 'tv_product_spec'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.tv_all_product_price = Utils.findRequiredViewAsType(source, R.id.tv_all_product_price, "field 'tv_all_product_price'", TextView.class);
    target.tv_freight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tv_freight'", TextView.class);
    target.ll_shouhuo = Utils.findRequiredViewAsType(source, R.id.ll_shouhuo, "field 'll_shouhuo'", LinearLayout.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.ll_btn_sure = Utils.findRequiredViewAsType(source, R.id.ll_btn_sure, "field 'll_btn_sure'", LinearLayout.class);
    target.rl_result_address = Utils.findRequiredViewAsType(source, R.id.rl_result_address, "field 'rl_result_address'", RelativeLayout.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_get_address = Utils.findRequiredViewAsType(source, R.id.tv_get_address, "field 'tv_get_address'", TextView.class);
    target.ll_yangping = Utils.findRequiredViewAsType(source, R.id.ll_yangping, "field 'll_yangping'", LinearLayout.class);
    target.et_marker = Utils.findRequiredViewAsType(source, R.id.et_marker, "field 'et_marker'", EditText.class);
    target.rl_order = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'rl_order'", RelativeLayout.class);
    target.rl_send_message = Utils.findRequiredViewAsType(source, R.id.rl_send_message, "field 'rl_send_message'", RelativeLayout.class);
    target.ll_btn_canel = Utils.findRequiredViewAsType(source, R.id.ll_btn_canel, "field 'll_btn_canel'", LinearLayout.class);
    // The back row is never stored in an activity field. The description "method 'back'" only
    // names it in the error thrown if ll_back is missing.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    view2131296510 = view;
    // DebouncingOnClickListener drops clicks that come before the main thread has run its pending
    // re-enable, so a quick double tap calls back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind has already run for this instance.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.rl_null = null;
    target.rl_address = null;
    target.tv_user_name = null;
    target.tv_user_phone = null;
    target.tv_user_address = null;
    target.iv_product_image = null;
    target.tv_product_content = null;
    target.tv_product_spec = null;
    target.tv_product_price = null;
    target.tv_all_product_price = null;
    target.tv_freight = null;
    target.ll_shouhuo = null;
    target.tv_price = null;
    target.ll_btn_sure = null;
    target.rl_result_address = null;
    target.tv_time = null;
    target.tv_count = null;
    target.tv_get_address = null;
    target.ll_yangping = null;
    target.et_marker = null;
    target.rl_order = null;
    target.rl_send_message = null;
    target.ll_btn_canel = null;

    // The listener must come off while the view is still referenced; once the field is nulled
    // there is no way to reach the row.
    view2131296510.setOnClickListener(null);
    view2131296510 = null;

    // Clearing target last is what makes a second unbind hit the throw above.
    this.target = null;
  }
}
