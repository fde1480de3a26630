/*
 * Shows the wallet balance's income and expense records as a paged list by filling in the hooks of
 * PagedListActivity, which does all the loading, paging and display.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.widget.BaseAdapter;

import com.garrovia.demo.wisdomsource.adapter.MyBillAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.MyBillBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 账单：钱包余额的收支流水。
 */
public class MyBillActivity extends PagedListActivity<MyBillBean> {

    @Override
    protected String title() {
        return "账单";
    }

    @Override
    protected String emptyText() {
        return "暂无账单记录";
    }

    @Override
    protected String url() {
        return UrlPath.BALANCES_LIST;
    }

    @Override
    protected Type rowsType() {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds MyBillBean rows
        // instead of generic maps.
        return new TypeToken<List<MyBillBean>>() {}.getType();
    }

    @Override
    protected BaseAdapter newAdapter(List<MyBillBean> rows) {
        return new MyBillAdapter(this, rows);
    }
}
