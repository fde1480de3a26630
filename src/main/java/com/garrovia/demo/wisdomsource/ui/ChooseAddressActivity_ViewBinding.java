/*
 * Binds a ChooseAddressActivity to its layout. tv_title and the AddressPickerView with id
 * apvAddress go into the activity's fields, and a click on ll_back calls back. unbind clears the
 * fields and the listener and may be called only once.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;
import com.ywp.addresspickerlib.AddressPickerView;

public class ChooseAddressActivity_ViewBinding<T extends ChooseAddressActivity> implements Unbinder {
  protected T target;

  private View view2131296510;

  public ChooseAddressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The field name differs from the id: addressView is filled from apvAddress.
    target.addressView = Utils.findRequiredViewAsType(source, R.id.apvAddress, "field 'addressView'", AddressPickerView.class);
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.addressView = null;

    // Removing the listener stops the view from keeping the activity reachable through it.
    view2131296510.setOnClickListener(null);
    view2131296510 = null;

    this.target = null;
  }
}
