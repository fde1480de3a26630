/*
 * Exercises the Home, Category, Search and News screens under Robolectric against the backend
 * stub. Tests that add products or news change the store's shared lists under its lock, and remove
 * them in finally so later tests see the seed data. Scrolls and pulls are driven by drag, which
 * sends a down, ten moves and an up, then idles the main looper; scrollUntil and loadMoreOffline
 * repeat drags to reach the end of a list. Lost connectivity is simulated by clearing the active
 * NetworkInfo on the shadow ConnectivityManager and putting the saved one back. Screens that a tap
 * opens are built from the Intent that started() takes from the opener.
 */
package com.garrovia.demo.wisdomsource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.bean.HomeDataBean;
import com.garrovia.demo.wisdomsource.ui.MainActivity;
import com.garrovia.demo.wisdomsource.ui.NewsCenterActivity;
import com.garrovia.demo.wisdomsource.ui.NewsDetailActivity;
import com.garrovia.demo.wisdomsource.ui.ProductDetailActivity;
import com.garrovia.demo.wisdomsource.ui.SearchActivity;
import com.garrovia.demo.wisdomsource.ui.SearchResultActivity;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing: Home, Category, Search and News, against the stand-in. */
public class BrowseTest extends AppTest {

    /** A finger dragging vertically across the view, from fromY to toY. */
    private static void drag(View v, float fromY, float toY) {
        // Every event shares the down time t and x = 50; event times step 10 ms, ending with the
        // up at t + 120.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move goes i tenths of the way: from 1500 to 100, move 5 is at 1500 + (−1400) *
            // 5 / 10 = 800.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
        // Idling runs what the gesture posted, such as scroll and load-more callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list up until it holds this many rows (the header of XRecyclerView included). */
    private static void scrollUntil(RecyclerView list, int rows) {
        // Dragging from 1500 up to 100 moves toward the end of the list; at most 30 drags,
        // stopping once the count is reached. The exact check then fails if more rows arrived.
        for (int i = 0; i < 30 && list.getAdapter().getItemCount() < rows; i++) drag(list, 1500, 100);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    private static ConnectivityManager network() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static List<String> names(RecyclerView grid) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Rows with no product name, such as the header, are skipped; only rows currently laid
            // out are read.
            TextView name = grid.getChildAt(i).findViewById(R.id.tv_product_name);
            if (name != null) l.add(name.getText().toString());
        }
        return l;
    }

    /** Opens a filter tab of the Category screen and taps one row of its dropdown. */
    private static void filter(MainActivity a, int tab, int row) {
        // The tab opens its dropdown as a popup, which latestPopup returns as the last one shown.
        a.findViewById(tab).performClick();
        ListView list = latestPopup().getContentView().findViewById(R.id.lv_select);
        list.performItemClick(null, row, row);
    }

    /**
     * Returning the rows lets the caller hand exactly these to remove later.
     */
    private static <T> List<T> add(List<T> into, List<T> rows) {
        synchronized (server.store()) {
            into.addAll(rows);
        }
        return rows;
    }

    private static void remove(List<?> from, List<?> rows) {
        // Taken under the store's lock because the server's threads read these lists.
        synchronized (server.store()) {
            from.removeAll(rows);
        }
    }

    /** The newest news item of the stand-in. */
    private static Store.News newest() {
        synchronized (server.store()) {
            return server.store().news.get(0);
        }
    }

    /** Its page views as the stand-in counts them. */
    private static String views(Store.News n) {
        synchronized (server.store()) {
            // Read under the lock because the server updates the count on its own thread.
            return n.pageviews;
        }
    }

    private static Store.News news(String id, String title, String createTime) {
        // Gson accepts this single-quoted JSON leniently. The values are joined in unescaped, so
        // they must not contain a quote.
        return new Gson().fromJson("{id:'" + id + "',title:'" + title + "',tips:'t',content:'<p>正文</p>',image:'/images/news1.jpg',"
                + "pageviews:'0',createTime:'" + createTime + "'}", Store.News.class);
    }

    @Test
    public void homeShowsTheStandInsDataRefreshesAndOpensItems() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView products = a.findViewById(R.id.recyclerView);
        ListView newsList = a.findViewById(R.id.news_listview);
        // Four news rows, plus at least one product row drawn, mean both home requests were
        // answered.
        waitFor(() -> newsList.getCount() == 4 && products.getChildCount() > 0);
        assertEquals(3, ((ViewPager) ((Banner) a.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        // Logged out, the price is shown masked.
        assertTrue(shownText(a).contains("花岗岩碎石\n10-20mm\n5000吨/日\n￥****"));

        // The far-future createTime makes this item come first in the news list after the pull.
        List<Store.News> fresh = add(server.store().news, java.util.Collections.singletonList(news("n900", "新到的资讯", "2999-01-01 00:00:00")));
        try {
            // below the banner: its pager keeps a drag that starts while it turns a page
            int below = a.findViewById(R.id.banner).getBottom() + 10;
            // A 400-pixel pull down starting just below the banner refreshes the page.
            drag(a.findViewById(R.id.refresh), below, below + 400);
            waitFor(() -> newsList.getCount() == 5);
        } finally {
            // Removed even when a wait fails, so no later test sees it.
            remove(server.store().news, fresh);
        }
        products.getChildAt(0).findViewById(R.id.layout).performClick();
        assertEquals("2", started(a, ProductDetailActivity.class).getStringExtra("productId"));
        newsList.performItemClick(null, 0, 0);
        Intent page = started(a, NewsDetailActivity.class);
        // The top news row is the item added above, which proves the refresh fetched fresh data.
        assertEquals("新到的资讯", ((HomeDataBean.NewsList) page.getSerializableExtra("newsBean")).getTitle());
    }

    @Test
    public void homeOfflineShowsTheEmptyViewThatReloadsWhenTapped() {
        // Kept so the connection can be restored later in this test.
        android.net.NetworkInfo online = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One idle is enough: offline, no backend answer is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.ll_null).isShown());
        assertFalse(a.findViewById(R.id.refresh).isShown());
        assertEquals("网络连接失败，请检查网络！", ShadowToast.getTextOfLatestToast());
        shadowOf(network()).setActiveNetworkInfo(online);
        // Tapping the empty view reloads, and the refresh layout comes back.
        a.findViewById(R.id.ll_null).performClick();
        waitFor(() -> a.findViewById(R.id.refresh).isShown() && ((ListView) a.findViewById(R.id.news_listview)).getCount() == 4);
    }

    @Test
    public void categoryFiltersNarrowTheMaskedGridAndAPullResetsThem() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tab_classify).performClick();
        RecyclerView grid = a.findViewById(R.id.xre_xrv);
        // The adapter count includes the XRecyclerView header: 7 is 6 products plus the header.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7);
        // Logged out, the grid masks the price.
        assertTrue(shownText(grid).contains("机制砂\n规格：\n0-5mm\n销量：\n1260\n售价：*****"));
        // Each dropdown choice narrows or reorders the grid; the third choice reverses the order
        // of the two remaining products.
        filter(a, R.id.sex, 3);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        filter(a, R.id.country, 1);
        waitFor(() -> names(grid).toString().equals("[石英砂, 铁矿石]"));
        filter(a, R.id.nation, 2);
        waitFor(() -> names(grid).toString().equals("[铁矿石, 石英砂]"));
        // The tabs now show the chosen options instead of their defaults.
        assertTrue(shownText(a).contains("矿石\n从高到低\n从低到高"));
        // A pull down from the top reloads the grid unfiltered and puts the default tab labels
        // back, as the checks below show.
        drag(grid, 10, 400);
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        assertTrue(shownText(a).contains("材料\n价格\n销量"));
    }

    @Test
    public void categoryScrollingLoadsTheNextPageWithPricesWhenLoggedIn() throws Exception {
        // Logged in, the grid shows real prices instead of asterisks.
        loggedInUser();
        List<Store.Product> added = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            added.add(new Gson().fromJson("{productId:'p" + (800 + i) + "',catId:'1',productName:'加页" + i + "',specName:'x',"
                    + "sellingPrice:'1.00',samplePrice:'1.00',production:'1',saleNum:'0',cityId:'4418',productContent:'',images:[]}", Store.Product.class));
        }
        add(server.store().products, added);
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            a.findViewById(R.id.tab_classify).performClick();
            RecyclerView grid = a.findViewById(R.id.xre_xrv);
            // 21 is a first page of 20 rows plus the header; after page 2, 27 is 26 rows (20 added
            // plus the 6 seeds) plus the header.
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 21);
            assertTrue(shownText(grid).contains("机制砂\n规格：\n0-5mm\n销量：\n1260\n￥58.00"));
            // A failed offline load must not advance the page, so the next online load asks for
            // page 2.
            loadMoreOffline(grid); // a scroll offline loads nothing, and page 2 stays next
            // Moves back from the end, so that reaching it again in scrollUntil triggers another
            // load.
            drag(grid, 100, 1500);
            scrollUntil(grid, 27);
            // After page 2, a filter must start again from the first page; 3 rows means it did.
            filter(a, R.id.sex, 3); // from the first page of the filtered list, not page 2
            waitFor(() -> grid.getAdapter().getItemCount() == 3);
        } finally {
            remove(server.store().products, added);
        }
    }

    @Test
    public void leavingBeforeTheCategoriesArriveIsQuiet() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ((ListView) c.get().findViewById(R.id.news_listview)).getCount() == 4);
        // While this lock is held the backend cannot answer, so the category request is still
        // pending when the screen is destroyed.
        synchronized (server.store()) { // the stand-in answers the categories only after the screen is gone
            c.get().findViewById(R.id.tab_classify).performClick();
            c.pause().stop().destroy();
        }
        // About two seconds of idling lets the late answer arrive at the destroyed screen; the
        // test passes if nothing throws.
        for (int i = 0; i < 100; i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the result screen, returns what it shows and goes back to the search screen. */
    private static String results(SearchActivity search) {
        // peek leaves the Intent queued, so started() can take it and check its class.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent intent = started(search, SearchResultActivity.class);
        String shown = shownText(Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get());
        // Simulates coming back from the result screen so the search screen handles its return
        // before the next search.
        shadowOf(search).receiveResult(intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void searchByTypedTermHotWordAndHistoryThenClearTheHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_head_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(main, SearchActivity.class)).setup().get();
        ListView history = search.findViewById(R.id.listview);
        ((EditText) search.findViewById(R.id.et_search)).setText("砂");
        // Searches for the typed term; matches include products and news.
        search.findViewById(R.id.ll_save).performClick();
        String shown = results(search);
        assertTrue(shown.contains("机制砂") && shown.contains("石英砂") && shown.contains("广东省砂石价格本周小幅上涨"));
        assertFalse(shown.contains("铁矿石"));

        // A hot-word button searches its own word, with no typing.
        search.findViewById(R.id.ll3).performClick();
        shown = results(search);
        assertTrue(shown.contains("铁矿石") && shown.contains("铁矿石港口库存持续下降") && !shown.contains("机制砂"));
        // History lists the newest term first, each row with a delete label.
        assertEquals("铁矿\n删除\n砂\n删除\n", shownText(history));

        // Row 1 is the older term, 砂.
        history.performItemClick(null, 1, 1);
        assertTrue(results(search).contains("机制砂"));
        search.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, history.getCount());
        // Clearing empties both the shown list and the saved preference.
        assertEquals("", SharedPreferencesHelper.getInstance().getString("searchHistory"));
    }

    @Test
    public void searchRefusesAnEmptyTermAndSearchesNothingOffline() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With nothing typed, the search is refused with a toast.
        search.findViewById(R.id.ll_save).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // Offline, neither the typed term nor a hot word opens results, and neither is saved to
        // history.
        shadowOf(network()).setActiveNetworkInfo(null);
        ((EditText) search.findViewById(R.id.et_search)).setText("砂");
        search.findViewById(R.id.ll_save).performClick();
        search.findViewById(R.id.ll1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败，请检查网络！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("", SharedPreferencesHelper.getInstance().getString("searchHistory"));
    }

    @Test
    public void newsCentrePagesAndANewsPageCountsItsView() {
        List<Store.News> added = new ArrayList<>();
        // Created-time seconds 10 to 29 in the year 2000 keep these after the seed news.
        for (int i = 0; i < 20; i++) added.add(news("n" + (700 + i), "旧闻" + i, "2000-01-01 00:00:" + (10 + i)));
        add(server.store().news, added);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_news_center).performClick();
        NewsCenterActivity centre = Robolectric.buildActivity(NewsCenterActivity.class, started(main, NewsCenterActivity.class)).setup().get();
        RecyclerView list = centre.findViewById(R.id.xrecycleView);
        try {
            // A first page of 20 rows plus the header.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);
            // Page 2 brings the remaining 4 rows: 24 rows plus the header.
            scrollUntil(list, 25);
            // Each round leaves the end of the list and comes back, so a load-more fires, until
            // the toast says nothing is left.
            for (int i = 0; i < 30 && !"已没有数据可加载".equals(ShadowToast.getTextOfLatestToast()); i++) {
                drag(list, 100, 1500);
                drag(list, 1500, 100);
            }
            waitForToast("已没有数据可加载");
        } finally {
            remove(server.store().news, added);
        }
        // Back toward the top, so that child 1 is the first row after the header.
        for (int i = 0; i < 10; i++) drag(list, 100, 1500);
        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        // Read before the page opens, so the expected count is exactly one higher.
        Store.News first = newest();
        int views = Integer.parseInt(views(first));
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, started(centre, NewsDetailActivity.class)).setup().get();
        assertTrue(shownText(page).contains(first.title));
        // The WebView is loaded with the news body exactly as the backend stores it.
        assertEquals(first.content, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        waitFor(() -> Integer.parseInt(views(first)) == views + 1);
    }

    @Test
    public void newsCentreAsksAgainForAPageThatFailedOffline() {
        List<Store.News> added = new ArrayList<>();
        for (int i = 0; i < 20; i++) added.add(news("n" + (800 + i), "旧闻" + i, "2000-01-01 00:00:" + (10 + i)));
        add(server.store().news, added);
        RecyclerView list = Robolectric.buildActivity(NewsCenterActivity.class).setup().get().findViewById(R.id.xrecycleView);
        try {
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);
            // The offline load of page 2 fails with the network toast.
            loadMoreOffline(list);
            drag(list, 100, 1500);
            // Online again, the same page 2 loads, bringing 25 rather than skipping ahead.
            scrollUntil(list, 25); // page 2 again, not page 3
            drag(list, 100, 1500);
            // Now the load of page 3 fails offline.
            loadMoreOffline(list);
            RecyclerView.Adapter<?> shown = list.getAdapter();
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            drag(list, 100, 1500);
            // A pull refresh installs a new adapter holding only the first page: 20 rows plus the
            // header.
            waitFor(() -> list.getAdapter() != shown); // the refresh's first page replaces the list
            assertEquals(21, list.getAdapter().getItemCount());
        } finally {
            remove(server.store().news, added);
        }
    }

    /** Scrolls to the end of the list with no connection until the load-more says so; then online again. */
    private static void loadMoreOffline(RecyclerView list) {
        NetworkInfo online = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        // The loop stops at the first new toast, whatever its text, then the text is checked.
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 30 && ShadowToast.shownToastCount() == toasts; i++) drag(list, 1500, 100);
        assertEquals("网络连接失败，请检查网络！", ShadowToast.getTextOfLatestToast());
        shadowOf(network()).setActiveNetworkInfo(online);
    }

    @Test
    public void aNewsPageShowsTheStandInsMsgAndCountsNothingOffline() {
        // This id is unknown to the backend, so its error message comes back as a toast.
        HomeDataBean.NewsList gone = new Gson().fromJson("{id:'nope',title:'已删除的资讯',content:'<p>x</p>'}", HomeDataBean.NewsList.class);
        Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("newsBean", gone)).setup();
        waitForToast("新闻不存在");
        shadowOf(network()).setActiveNetworkInfo(null);
        Store.News first = newest();
        String views = views(first);
        // A Gson round trip turns the store's record into the bean the detail screen expects.
        HomeDataBean.NewsList shown = new Gson().fromJson(new Gson().toJson(first), HomeDataBean.NewsList.class);
        Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("newsBean", shown)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败，请检查网络！", ShadowToast.getTextOfLatestToast());
        // Offline, the page view count must stay unchanged.
        assertEquals(views, views(first));
    }
}
