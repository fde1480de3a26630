/*
 * Connects a RegisterActivity's view fields to the views in its layout and wires its back control.
 * The constructor finds each required view by id in source, casts it to the field's type and
 * assigns it to the target. It also attaches a debounced click listener to the back layout that
 * calls target.back(). unbind undoes all of this: it nulls every view field, detaches that
 * listener and drops the target, so a second unbind throws IllegalStateException.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the back layout so unbind can remove its click listener; it is the only view this
   * binding sets a listener on.
   */
  private View view2131296510;

  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ll_back is both a field and a click source, so one lookup feeds the field and the listener,
    // and the description names both uses so an error for a missing view reports each of them.
    target.ll_back = Utils.castView(view = Utils.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'back'"),
        R.id.ll_back, "field 'll_back'", LinearLayout.class);
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // Each lookup throws if the id is absent from source or the view is of a different type, so
    // the layout must contain every one of these ids.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.btn_finish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btn_finish'", Button.class);
    target.register_phone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'register_phone'", EditText.class);
    target.et_message_verify = Utils.findRequiredViewAsType(source, R.id.et_message_verify, "field 'et_message_verify'", EditText.class);
    target.et_register_psw = Utils.findRequiredViewAsType(source, R.id.et_register_psw, "field 'et_register_psw'", EditText.class);
    target.et_register_psw_confirm = Utils.findRequiredViewAsType(source, R.id.et_register_psw_confirm, "field 'et_register_psw_confirm'", EditText.class);
    target.get_verify = Utils.findRequiredViewAsType(source, R.id.get_verify, "field 'get_verify'", TextView.class);
    target.ll_user = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'll_user'", LinearLayout.class);
    target.ll_company = Utils.findRequiredViewAsType(source, R.id.ll_company, "field 'll_company'", LinearLayout.class);
    target.check_image_user = Utils.findRequiredViewAsType(source, R.id.check_image_user, "field 'check_image_user'", ImageView.class);
    target.check_image_company = Utils.findRequiredViewAsType(source, R.id.check_image_company, "field 'check_image_company'", ImageView.class);
    target.tv_agreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tv_agreement'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_back = null;
    target.tv_title = null;
    target.btn_finish = null;
    target.register_phone = null;
    target.et_message_verify = null;
    target.et_register_psw = null;
    target.et_register_psw_confirm = null;
    target.get_verify = null;
    target.ll_user = null;
    target.ll_company = null;
    target.check_image_user = null;
    target.check_image_company = null;
    target.tv_agreement = null;

    // Detaching the listener stops a late click from calling back() on an activity whose bindings
    // have been cleared.
    view2131296510.setOnClickListener(null);
    view2131296510 = null;

    this.target = null;
  }
}
