/*
 * Account settings screen that shows the stored phone number, and whose two rows open the
 * phone-change and password-change screens. The number is read from SharedPreferences once, in
 * initView. setViewData and callNetData are empty, so nothing is fetched from the network. Back
 * simply finishes.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.githang.statusbar.StatusBarCompat;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_user_phone)
    TextView tv_user_phone;
    @BindView(R.id.rl_user_phone)
    RelativeLayout rl_user_phone;
    @BindView(R.id.rl_password)
    RelativeLayout rl_password;

    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysetting);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        // Binding must happen before initView, which sets text on the bound views.
        ButterKnife.bind(this);
        initView();
        setViewData();
    }

    @Override
    protected void initView() {
        tv_title.setText("账户设置");
        // Read once at creation, from the "telephone" key in SharedPreferences.
        tv_user_phone.setText(SharedPreferencesHelper.getInstance().getString("telephone"));
        rl_user_phone.setOnClickListener(this);
        rl_password.setOnClickListener(this);
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void callNetData() {

    }

    @OnClick({R.id.ll_back})
    void back(){
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the two rows registered in initView send clicks to this switch.
        switch (view.getId()){
            case R.id.rl_user_phone:
                startActivity(new Intent(mContext, UpdatePhoneActivity.class));
                break;
            case R.id.rl_password:
                startActivity(new Intent(mContext, UpdatePassWordActivity.class));
                break;
        }
    }
}
