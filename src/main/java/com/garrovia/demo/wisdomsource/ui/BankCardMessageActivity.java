/*
 * Shows a fixed bank transfer information screen. onCreate loads the layout, tints the status bar,
 * binds views with ButterKnife and sets the title, and back closes the screen. It makes no request
 * and fills no data.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.githang.statusbar.StatusBarCompat;

/*
* 银行卡转账信息
* */
public class BankCardMessageActivity extends BaseActivity {
    private Context mContext;
    TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_message);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.statusBarColor), true);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void initView() {
        tv_title.setText("银行卡转账信息");
    }



    /**
     * Called from the binder's ll_back click; finishes without setting a result.
     */
    void back() {
        finish();
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void callNetData() {

    }
}
