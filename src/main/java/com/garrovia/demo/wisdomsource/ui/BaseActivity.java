/*
 * Base for the screens here. It declares the three hooks each subclass implements, and on destroy
 * it unregisters the activity from the default EventBus if it was registered, so subscribing
 * subclasses need not do this themselves.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面基类。子类在 onCreate 里自己 setContentView、ButterKnife.bind，然后依次调用下面三个方法。
 */
public abstract class BaseActivity extends AppCompatActivity {

    //初始化控件
    protected abstract void initView();

    //给控件赋值
    protected abstract void setViewData();

    //请求网络数据
    protected abstract void callNetData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
