package com.garrovia.demo.wisdomsource.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  protected T target;

  /**
   * The layout passed as source must contain every id below with the matching widget type.
   * Otherwise findRequiredViewAsType throws, using the description string to name the field.
   */
  public MyFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_login = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'll_login'", LinearLayout.class);
    target.ll_un_login = Utils.findRequiredViewAsType(source, R.id.ll_un_login, "field 'll_un_login'", LinearLayout.class);
    target.iv_message = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'iv_message'", ImageView.class);
    target.iv_set = Utils.findRequiredViewAsType(source, R.id.iv_set, "field 'iv_set'", ImageView.class);
    target.rl_photo = Utils.findRequiredViewAsType(source, R.id.rl_photo, "field 'rl_photo'", RelativeLayout.class);
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.tv_userName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tv_userName'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.ll_zizhi = Utils.findRequiredViewAsType(source, R.id.ll_zizhi, "field 'll_zizhi'", LinearLayout.class);
    target.ll_money = Utils.findRequiredViewAsType(source, R.id.ll_money, "field 'll_money'", LinearLayout.class);
    target.tv_money_count = Utils.findRequiredViewAsType(source, R.id.tv_money_count, "field 'tv_money_count'", TextView.class);
    target.rl_result_address = Utils.findRequiredViewAsType(source, R.id.rl_result_address, "field 'rl_result_address'", RelativeLayout.class);
    target.rl_collect = Utils.findRequiredViewAsType(source, R.id.rl_collect, "field 'rl_collect'", RelativeLayout.class);
    target.rl_service = Utils.findRequiredViewAsType(source, R.id.rl_service, "field 'rl_service'", RelativeLayout.class);
    target.rl_help = Utils.findRequiredViewAsType(source, R.id.rl_help, "field 'rl_help'", RelativeLayout.class);
    target.rl_clear = Utils.findRequiredViewAsType(source, R.id.rl_clear, "field 'rl_clear'", RelativeLayout.class);
    target.rl_about_we = Utils.findRequiredViewAsType(source, R.id.rl_about_we, "field 'rl_about_we'", RelativeLayout.class);
    target.iv_queren = Utils.findRequiredViewAsType(source, R.id.iv_queren, "field 'iv_queren'", ImageView.class);
    target.tv_cache_num = Utils.findRequiredViewAsType(source, R.id.tv_cache_num, "field 'tv_cache_num'", TextView.class);
    target.tv_renzhen = Utils.findRequiredViewAsType(source, R.id.tv_renzhen, "field 'tv_renzhen'", TextView.class);
    target.rl_message = Utils.findRequiredViewAsType(source, R.id.rl_message, "field 'rl_message'", RelativeLayout.class);
    target.tv_message_count = Utils.findRequiredViewAsType(source, R.id.tv_message_count, "field 'tv_message_count'", TextView.class);
  }

  /**
   * One-shot: after the first call the target is cleared, so a second call throws. Once unbound,
   * the fragment's view fields are null and must not be touched, including by handler messages
   * that arrive later.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_login = null;
    target.ll_un_login = null;
    target.iv_message = null;
    target.iv_set = null;
    target.rl_photo = null;
    target.iv_photo = null;
    target.tv_userName = null;
    target.tv_sex = null;
    target.ll_zizhi = null;
    target.ll_money = null;
    target.tv_money_count = null;
    target.rl_result_address = null;
    target.rl_collect = null;
    target.rl_service = null;
    target.rl_help = null;
    target.rl_clear = null;
    target.rl_about_we = null;
    target.iv_queren = null;
    target.tv_cache_num = null;
    target.tv_renzhen = null;
    target.rl_message = null;
    target.tv_message_count = null;

    // Cleared last so that every field is already null before the second-call guard takes effect.
    this.target = null;
  }
}
