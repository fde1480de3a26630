/*
 * Shows the static About Us screen. onCreate sets the layout and status bar color, then initView
 * titles the page and makes the back row finish the activity, while the data and network hooks
 * required by BaseActivity stay empty because all text lives in the layout.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.githang.statusbar.StatusBarCompat;

/**
 * 关于我们（静态页，正文在布局里）。
 */
public class AboutWeActivity extends BaseActivity {

    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_we);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        initView();
    }

    @Override
    protected void initView() {
        // The title view is looked up by hand because this class never calls ButterKnife.bind.
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void callNetData() {

    }

    void back() {
        finish();
    }
}
