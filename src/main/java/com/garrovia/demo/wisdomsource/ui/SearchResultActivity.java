/*
 * Shows the news and product lists of one search answer passed in by SearchActivity, with a
 * placeholder for each list that is empty. onCreate reads the SearchDataBean extra before binding
 * views. setViewData then fills each list and sets a tap handler that opens the matching detail
 * screen. Both the back control and the back key finish with RESULT_OK, which makes SearchActivity
 * reload its history.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.Home_NewsAdapter;
import com.garrovia.demo.wisdomsource.adapter.SearchResultProductAdapter;
import com.garrovia.demo.wisdomsource.bean.SearchDataBean;
import com.garrovia.demo.wisdomsource.view.MyListView;
import com.githang.statusbar.StatusBarCompat;

public class SearchResultActivity extends BaseActivity {
    TextView tv_title;
    LinearLayout ll_news_null;
    MyListView listview_news;
    LinearLayout ll_product_null;
    MyListView listview_product;

    private Context mContext;

    private Home_NewsAdapter home_newsAdapter;
    private SearchResultProductAdapter searchResultProductAdapter;
    private SearchDataBean searchDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The extra must be present, since setViewData calls getNewsList and getProductList on
        // this bean without a null check.
        searchDataBean = (SearchDataBean) getIntent().getSerializableExtra("searchDataBean");
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);

        //绑定ButterKnife
        ButterKnife.bind(this);

        //初始化各组件
        initView();
        setViewData();
    }

    @Override
    protected void initView() {
        tv_title.setText("搜索结果");
    }

    @Override
    protected void callNetData() {

    }

    @Override
    protected void setViewData() {
        //设置新闻信息
        if (searchDataBean.getNewsList().size() > 0) {
            listview_news.setVisibility(View.VISIBLE);
            ll_news_null.setVisibility(View.GONE);
            home_newsAdapter = new Home_NewsAdapter(mContext, searchDataBean.getNewsList());
            listview_news.setAdapter(home_newsAdapter);
            listview_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    // The tapped position indexes getNewsList directly, and the entry at that
                    // position is what NewsDetailActivity receives.
                    intent.putExtra("newsBean", searchDataBean.getNewsList().get(position));
                    startActivity(intent);
                }
            });
        } else {
            listview_news.setVisibility(View.GONE);
            ll_news_null.setVisibility(View.VISIBLE);
        }

        //设置产品信息
        if (searchDataBean.getProductList().size() > 0) {
            listview_product.setVisibility(View.VISIBLE);
            ll_product_null.setVisibility(View.GONE);
            searchResultProductAdapter = new SearchResultProductAdapter(searchDataBean.getProductList(), mContext);
            listview_product.setAdapter(searchResultProductAdapter);
            listview_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    // Product items are read as HomeDataBean.ProductList, so any other element
                    // type throws ClassCastException on tap.
                    intent.putExtra("productId", searchDataBean.getProductList().get(position).getProductId());
                    startActivity(intent);
                }
            });
        } else {
            listview_product.setVisibility(View.GONE);
            ll_product_null.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 弹出框登录提示
     */
    private void showIsOpenPopwin() {
        // Full-screen focusable popup asking whether to log in; cancel only dismisses it, and
        // confirm opens LoginActivity before dismissing.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popwin_save, null, false);
        final PopupWindow popwin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popwin.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText("是否需要登录");
        TextView tv_drop_exit = view.findViewById(R.id.tv_drop_exit);
        TextView tv_save = view.findViewById(R.id.tv_save);

        tv_drop_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwin.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                popwin.dismiss();
            }
        });
    }

    /**
     * Called from the back control wired in SearchResultActivity_ViewBinding; the empty intent
     * only carries RESULT_OK back to SearchActivity, which reloads its history for request code
     * 21.
     */
    void back() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same route as back(), so SearchActivity gets RESULT_OK either
        // way; super is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
