/*
 * Shows the purchase notes screen. onCreate sets the layout, status bar colour, ButterKnife
 * bindings and title, and back closes the screen; the data and network hooks are empty.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.githang.statusbar.StatusBarCompat;

/*
* 购买须知
* */
public class BuyNotesActvity extends BaseActivity {
    private Context mContext;
    /**
     * Filled by the binder with the same view whose click calls back.
     */
    LinearLayout ll_back;
    TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buynotes);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.statusBarColor), true);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void initView() {
        tv_title.setText("购买须知");
    }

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
