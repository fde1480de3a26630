/*
 * Connects WithDrawActivity to its layout. The constructor looks up each annotated field's view by
 * id in the source view, casts it to the field's type, and puts a debouncing click listener on
 * ll_back that calls target.back(). unbind() reverses this by clearing every field, removing that
 * listener and dropping the target, and it can succeed only once.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class WithDrawActivity_ViewBinding<T extends WithDrawActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener it set on the back control.
   */
  private View llBackView;

  public WithDrawActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The quoted field description is used in the error raised when a view cannot be found or has
    // the wrong type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_bankcard_null = Utils.findRequiredViewAsType(source, R.id.ll_bankcard_null, "field 'll_bankcard_null'", RelativeLayout.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.get_verify = Utils.findRequiredViewAsType(source, R.id.get_verify, "field 'get_verify'", TextView.class);
    target.et_money = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'et_money'", EditText.class);
    target.register_phone_new = Utils.findRequiredViewAsType(source, R.id.register_phone_new, "field 'register_phone_new'", EditText.class);
    target.get_verify_new = Utils.findRequiredViewAsType(source, R.id.get_verify_new, "field 'get_verify_new'", TextView.class);
    target.btn_finish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btn_finish'", Button.class);
    target.ll_bankcard = Utils.findRequiredViewAsType(source, R.id.ll_bankcard, "field 'll_bankcard'", LinearLayout.class);
    target.iv_card = Utils.findRequiredViewAsType(source, R.id.iv_card, "field 'iv_card'", ImageView.class);
    target.tv_bankname = Utils.findRequiredViewAsType(source, R.id.tv_bankname, "field 'tv_bankname'", TextView.class);
    target.tv_card_number = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tv_card_number'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    llBackView = view;
    // DebouncingOnClickListener ignores a click that arrives too soon after a previous one, so a
    // double tap on back calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.ll_bankcard_null = null;
    target.tv_money = null;
    target.get_verify = null;
    target.et_money = null;
    target.register_phone_new = null;
    target.get_verify_new = null;
    target.btn_finish = null;
    target.ll_bankcard = null;
    target.iv_card = null;
    target.tv_bankname = null;
    target.tv_card_number = null;

    llBackView.setOnClickListener(null);
    llBackView = null;

    // Clearing target last is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}
