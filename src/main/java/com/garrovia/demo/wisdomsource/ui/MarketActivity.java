/*
 * Fills the generic paged list screen with market quotes. Each override only returns a value for
 * PagedListActivity to use: the title, the empty-state text, the request URL, the Gson type for a
 * list of MarketBean, and a MarketAdapter over the rows it is given.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.widget.BaseAdapter;

import com.garrovia.demo.wisdomsource.adapter.MarketAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.MarketBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 行情：各品种的报价列表。
 */
public class MarketActivity extends PagedListActivity<MarketBean> {

    @Override
    protected String title() {
        return "行情";
    }

    @Override
    protected String emptyText() {
        return "暂无行情";
    }

    @Override
    protected String url() {
        return UrlPath.MARKET_LIST;
    }

    @Override
    protected Type rowsType() {
        // The anonymous TypeToken subclass keeps the generic List<MarketBean> type at runtime,
        // which List.class alone could not express.
        return new TypeToken<List<MarketBean>>() {}.getType();
    }

    @Override
    protected BaseAdapter newAdapter(List<MarketBean> rows) {
        return new MarketAdapter(this, rows);
    }
}
