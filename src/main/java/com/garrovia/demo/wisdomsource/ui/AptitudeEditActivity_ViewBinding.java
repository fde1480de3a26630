/*
 * Wires an AptitudeEditActivity to its layout. The constructor finds each required view in the
 * given source view, casts it to the declared widget type and stores it in the matching activity
 * field. It also makes a tap on ll_back call the activity's back method. unbind reverses this by
 * nulling every field it set, removing the click listener and dropping the target, so the bindings
 * can be cleared only once.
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

public class AptitudeEditActivity_ViewBinding<T extends AptitudeEditActivity> implements Unbinder {
  /**
   * The activity whose fields this binder fills; it becomes null in unbind, which is how a second
   * unbind call is detected.
   */
  protected T target;

  /**
   * Holds the ll_back view only so unbind can take its listener off again; the activity has no
   * field for this view.
   */
  private View view2131296510;

  public AptitudeEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the given
    // class; the quoted text names the field in that error message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.check_image_user = Utils.findRequiredViewAsType(source, R.id.check_image_user, "field 'check_image_user'", ImageView.class);
    target.check_image_company = Utils.findRequiredViewAsType(source, R.id.check_image_company, "field 'check_image_company'", ImageView.class);
    target.ll_user = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'll_user'", LinearLayout.class);
    target.ll_company = Utils.findRequiredViewAsType(source, R.id.ll_company, "field 'll_company'", LinearLayout.class);
    target.ll_mine = Utils.findRequiredViewAsType(source, R.id.ll_mine, "field 'll_mine'", LinearLayout.class);
    target.ll_company_message = Utils.findRequiredViewAsType(source, R.id.ll_company_message, "field 'll_company_message'", LinearLayout.class);
    target.btn_finish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btn_finish'", Button.class);
    target.iv_image_company = Utils.findRequiredViewAsType(source, R.id.iv_image_company, "field 'iv_image_company'", ImageView.class);
    target.ll_add_company = Utils.findRequiredViewAsType(source, R.id.ll_add_company, "field 'll_add_company'", LinearLayout.class);
    target.ll_number2 = Utils.findRequiredViewAsType(source, R.id.ll_number2, "field 'll_number2'", LinearLayout.class);
    target.ll_number1 = Utils.findRequiredViewAsType(source, R.id.ll_number1, "field 'll_number1'", LinearLayout.class);
    target.iv_image_number2 = Utils.findRequiredViewAsType(source, R.id.iv_image_number2, "field 'iv_image_number2'", ImageView.class);
    target.iv_image_number1 = Utils.findRequiredViewAsType(source, R.id.iv_image_number1, "field 'iv_image_number1'", ImageView.class);
    // These three fields, tv_username, tv_id_number and tv_conpany_number, are cast to EditText,
    // unlike the TextView fields around them, so the activity fields must have a matching type.
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", EditText.class);
    target.tv_conpany_name = Utils.findRequiredViewAsType(source, R.id.tv_conpany_name, "field 'tv_conpany_name'", TextView.class);
    target.tv_id_number = Utils.findRequiredViewAsType(source, R.id.tv_id_number, "field 'tv_id_number'", EditText.class);
    target.tv_conpany_number = Utils.findRequiredViewAsType(source, R.id.tv_conpany_number, "field 'tv_conpany_number'", EditText.class);
    view2131296510 = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    // DebouncingOnClickListener ignores further clicks until the current one has been posted
    // through, so a quick double tap calls back only once.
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
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.check_image_user = null;
    target.check_image_company = null;
    target.ll_user = null;
    target.ll_company = null;
    target.ll_mine = null;
    target.ll_company_message = null;
    target.btn_finish = null;
    target.iv_image_company = null;
    target.ll_add_company = null;
    target.ll_number2 = null;
    target.ll_number1 = null;
    target.iv_image_number2 = null;
    target.iv_image_number1 = null;
    target.tv_username = null;
    target.tv_conpany_name = null;
    target.tv_id_number = null;
    target.tv_conpany_number = null;

    // Removing the listener means the view no longer holds the anonymous listener, which refers to
    // target.
    view2131296510.setOnClickListener(null);
    view2131296510 = null;

    this.target = null;
  }
}
