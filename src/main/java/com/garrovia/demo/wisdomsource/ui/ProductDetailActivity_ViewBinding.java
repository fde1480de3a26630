/*
 * Binds the views of a ProductDetailActivity layout into the activity's fields, wires its back
 * control, and later clears both. The constructor looks up each id under source and assigns the
 * view to the matching field on target. ButterKnife's Utils throws if a required view is missing
 * or has the wrong type. unbind nulls the same fields, removes the click listener and drops
 * target. unbind must follow construction and may run only once, because a second call finds
 * target null and throws.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;
import com.youth.banner.Banner;

public class ProductDetailActivity_ViewBinding<T extends ProductDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; unbind relies on null to detect that the bindings
   * were already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on this view, which is not stored in any
   * activity field.
   */
  private View backView;

  public ProductDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field and appears in the exception message if the view is
    // missing or has another type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_image = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'll_image'", LinearLayout.class);
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.rl_choose_address = Utils.findRequiredViewAsType(source, R.id.rl_choose_address, "field 'rl_choose_address'", RelativeLayout.class);
    target.webview_product_introduction = Utils.findRequiredViewAsType(source, R.id.webview_product_introduction, "field 'webview_product_introduction'", WebView.class);
    // The view id banner_product differs from the field name banner; the description names the
    // field, so an error points at the activity member.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner_product, "field 'banner'", Banner.class);
    target.tv_product_name = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tv_product_name'", TextView.class);
    target.tv_product_sales = Utils.findRequiredViewAsType(source, R.id.tv_product_sales, "field 'tv_product_sales'", TextView.class);
    target.tv_product_address = Utils.findRequiredViewAsType(source, R.id.tv_product_address, "field 'tv_product_address'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.et_count = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'et_count'", EditText.class);
    target.tv_send_price = Utils.findRequiredViewAsType(source, R.id.tv_send_price, "field 'tv_send_price'", TextView.class);
    target.tv_product_spec = Utils.findRequiredViewAsType(source, R.id.tv_product_spec, "field 'tv_product_spec'", TextView.class);
    target.ll_custom_service = Utils.findRequiredViewAsType(source, R.id.ll_custom_service, "field 'll_custom_service'", LinearLayout.class);
    target.ll_collect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'll_collect'", LinearLayout.class);
    target.iv_collect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'iv_collect'", ImageView.class);
    target.ll_ask = Utils.findRequiredViewAsType(source, R.id.ll_ask, "field 'll_ask'", LinearLayout.class);
    target.ll_buy = Utils.findRequiredViewAsType(source, R.id.ll_buy, "field 'll_buy'", LinearLayout.class);
    // ll_back is looked up as a plain View because it is used only for its click. The description
    // names the method it triggers rather than a field.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    backView = view;
    // The debouncing listener ignores a repeated click until the next main-loop frame, so a double
    // tap calls back() only once.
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
    // Guards against a second unbind, which would otherwise null fields on an activity that may
    // already be rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.ll_image = null;
    target.iv_image = null;
    target.tv_address = null;
    target.rl_choose_address = null;
    target.webview_product_introduction = null;
    target.banner = null;
    target.tv_product_name = null;
    target.tv_product_sales = null;
    target.tv_product_address = null;
    target.tv_product_price = null;
    target.et_count = null;
    target.tv_send_price = null;
    target.tv_product_spec = null;
    target.ll_custom_service = null;
    target.ll_collect = null;
    target.iv_collect = null;
    target.ll_ask = null;
    target.ll_buy = null;

    // The anonymous listener captures target, so detaching it stops the view from keeping the
    // activity reachable after unbind.
    backView.setOnClickListener(null);
    backView = null;

    // Cleared last so that the guard above trips on any later call.
    this.target = null;
  }
}
