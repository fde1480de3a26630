/*
 * Hosts the bottom navigation and switches content between four tabs. select(index) highlights the
 * tab, hides the fragment shown before, adds or shows the one for the new tab in a single
 * transaction, and toggles the order area. Tab 2 has no fragment of its own: it shows ll_orders,
 * where showOrders either attaches a pager of order lists or shows a login prompt. onResume
 * repeats that check while tab 2 is selected, so coming back from LoginActivity updates the order
 * area.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.fragment.ClassifyFragment;
import com.garrovia.demo.wisdomsource.fragment.HomeFragment;
import com.garrovia.demo.wisdomsource.fragment.MyFragment;
import com.garrovia.demo.wisdomsource.fragment.OrderDetailFragment;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;

/**
 * The start: four bottom tabs. Home, Category and Me are fragments that are shown and hidden, never
 * replaced, so each view is made once (MyFragment registers with EventBus in onCreateView). MyFragment
 * is added on its first selection, after this screen is resumed, because a logged-out MyFragment opens
 * a popup at once. The seven order pages are made only when logged in; else the login prompt shows.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One title per order page; its length sets both the page count and the offscreen limit.
     */
    private static final String[] ORDER_TITLES = {"全部", "待确认", "待支付", "待发货", "待收货", "已收货", "已取消"};

    private TextView[] tabs;
    /**
     * Three slots for four tabs: slot 0 home, 1 category, 2 the "my" tab (index 3); the order tab
     * keeps no fragment here.
     */
    private Fragment[] fragments = new Fragment[3];
    /**
     * The fragment visible now, or null while the order tab is selected, so the next switch knows
     * what to hide.
     */
    private Fragment current;
    private View ll_orders, ll_order_login;
    private ViewPager vp_orders;
    /**
     * Index of the last selected tab, read by onResume.
     */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        initView();
        setViewData();
        callNetData();
    }

    @Override
    protected void initView() {
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_classify),
                findViewById(R.id.tab_order), findViewById(R.id.tab_my)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        ll_orders = findViewById(R.id.ll_orders);
        ll_order_login = findViewById(R.id.ll_order_login);
        vp_orders = findViewById(R.id.vp_orders);
        findViewById(R.id.tv_order_login).setOnClickListener(this);
    }

    @Override
    protected void setViewData() {
        select(0);
    }

    @Override
    protected void callNetData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the login flag each time this screen returns while the order tab is up, for
        // example after LoginActivity finishes.
        if (selected == 2) {
            showOrders();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home: select(0); break;
            case R.id.tab_classify: select(1); break;
            case R.id.tab_order: select(2); break;
            case R.id.tab_my: select(3); break;
            case R.id.tv_order_login: startActivity(new Intent(this, LoginActivity.class)); break;
        }
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // The selected tab gets the first opaque ARGB colour, the others the second.
            tabs[i].setTextColor(i == index ? 0xFFFF8C00 : 0xFF666666);
        }
        // Tabs 0 and 1 keep their index as slot and tab 3 uses slot 2; for tab 2 the value is
        // never used.
        int slot = index == 3 ? 2 : index;
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Reset so that, when the new tab is the order tab, no fragment is marked visible and the
        // next switch hides nothing.
        if (current != null) {
            ft.hide(current);
            current = null;
        }
        if (index != 2) {
            if (fragments[slot] == null) {
                // Created only on first selection; the last branch serves index 3, since index 2
                // never reaches this line.
                fragments[slot] = index == 0 ? new HomeFragment() : index == 1 ? new ClassifyFragment() : new MyFragment();
                ft.add(R.id.fl_content, fragments[slot]);
            } else {
                ft.show(fragments[slot]);
            }
            current = fragments[slot];
        }
        // commitNow applies the hide and show before returning, ahead of the order area's
        // visibility change below.
        ft.commitNow();
        ll_orders.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        if (index == 2) {
            showOrders();
        }
    }

    /** The seven order pages when logged in, the login prompt when not. */
    private void showOrders() {
        boolean login = SharedPreferencesHelper.getInstance().getBoolean("first_login");
        // The adapter is set only once; later calls only flip visibility, so a later logout hides
        // the pager but keeps its pages.
        if (login && vp_orders.getAdapter() == null) {
            // A limit of seven on each side keeps every order page alive once created, so swiping
            // back does not rebuild them.
            vp_orders.setOffscreenPageLimit(ORDER_TITLES.length);
            vp_orders.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Each page is an OrderDetailFragment for its position, matching the title at
                    // the same index in ORDER_TITLES.
                    return OrderDetailFragment.newInstance(position);
                }

                @Override
                public int getCount() {
                    return ORDER_TITLES.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return ORDER_TITLES[position];
                }
            });
        }
        vp_orders.setVisibility(login ? View.VISIBLE : View.GONE);
        ll_order_login.setVisibility(login ? View.GONE : View.VISIBLE);
    }
}
