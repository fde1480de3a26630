/*
 * Drives the product page and the screens it starts under Robolectric against the test server,
 * checking both what the views show and what the server's store holds afterwards. Robolectric does
 * not launch started activities, so each test builds the next screen from the intent the previous
 * one started, and hands results back with shadowOf(...).receiveResult. Chained this way, one flow
 * runs from the product page through the area picker or the order form to order detail or payment.
 * The private helpers create server data through its HTTP endpoints (address) or read the store
 * directly under its lock (lastOrder, favourites). waitFor polls until asynchronous responses have
 * reached the views.
 */
package com.garrovia.demo.wisdomsource;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.ui.AreaSelectActivity;
import com.garrovia.demo.wisdomsource.ui.FirmOrderActivity;
import com.garrovia.demo.wisdomsource.ui.GetProductAddressActivity;
import com.garrovia.demo.wisdomsource.ui.LoginActivity;
import com.garrovia.demo.wisdomsource.ui.MainActivity;
import com.garrovia.demo.wisdomsource.ui.MyCollectActivity;
import com.garrovia.demo.wisdomsource.ui.OrderDetailActivity;
import com.garrovia.demo.wisdomsource.ui.PayTypeActivity;
import com.garrovia.demo.wisdomsource.ui.ProductDetailActivity;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page and what starts there: freight, favourites, buying and asking for a sample. */
public class BuyTest extends AppTest {

    /** A delivery address of the logged-in user, made through the stand-in's address endpoint; returns its id. */
    private static String address(String name, int province, int city, int isDefault) {
        // Builds the add-address request from the token saved at login, so a user must be logged
        // in first. The phone number and street are fixed, and isDefault 1 marks the address as
        // the default. optString yields an empty string when the response has no data field.
        return call(UrlPath.Add_ADDRESS + "?token=" + SharedPreferencesHelper.getInstance().getString("token") + "&userName=" + name
                + "&userPhone=13800000000&provinceId=" + province + "&cityId=" + city + "&userAddress=1号&isDefault=" + isDefault).optString("data");
    }

    /**
     * Opens the product page for this id and returns only once the name view has text, which means
     * the detail response has been bound to the views. An unknown id never fills the name, so the
     * tests that use id 999 build the activity themselves instead of calling this.
     */
    private static ProductDetailActivity detail(String productId) {
        ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productId", productId)).setup().get();
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_product_name)).getText().length() > 0);
        return d;
    }

    /**
     * Returns the most recently added order while holding the store's monitor, so the read does
     * not interleave with other code that locks the same store. With no orders, size() - 1 is -1
     * and get throws.
     */
    private static Store.Order lastOrder() {
        synchronized (server.store()) {
            return server.store().orders.get(server.store().orders.size() - 1);
        }
    }

    /**
     * Renders the user's favourite product ids in the collection's toString form, such as [1, 2],
     * which the tests compare as strings. A phone with no user behind it gives a
     * NullPointerException.
     */
    private static String favourites(String phone) {
        synchronized (server.store()) {
            return server.store().users.get(phone).favorites.toString();
        }
    }

    /** Taps the row with this name in the area list that AreaSelectActivity shows now. */
    private static void pickArea(AreaSelectActivity select, String name) {
        // Polls until the named row turns up in a fragment that is shown and has a view, so only
        // the list now on screen is searched.
        waitFor(() -> {
            for (Fragment f : select.getSupportFragmentManager().getFragments()) {
                if (f.isHidden() || f.getView() == null) continue;
                ListView l = f.getView().findViewById(R.id.refresh_list_view);
                for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
                    // performItemClick reports whether a listener handled the click; the || true
                    // ends the poll as soon as the row was found and clicked, whatever that result
                    // was.
                    if (name.equals(l.getAdapter().getItem(i))) return l.performItemClick(null, i, i) || true;
                }
            }
            // The name is not in any visible list yet, for example while the next level is still
            // loading, so waitFor tries again.
            return false;
        });
    }

    @Test
    public void productPageShowsTheProductAndTheFreightForAnAreaAndQuantity() throws Exception {
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_classify).performClick();
        android.support.v7.widget.RecyclerView grid = main.findViewById(R.id.xre_xrv);
        // More than one child is needed because the tap below goes to child 1.
        waitFor(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).findViewById(R.id.ll_product).performClick();
        // The started intent carries the product picked in the grid, and the page is built from
        // it.
        ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class, started(main, ProductDetailActivity.class)).setup().get();
        waitFor(() -> shownText(d).contains("机制砂\n售价：¥58.00\n销量：1260吨\n规格:0-5mm\n产地:广东省清远市"));
        // The ViewPager inside the banner must hold 2 pages for this product.
        assertEquals(2, ((ViewPager) ((Banner) d.findViewById(R.id.banner_product)).getChildAt(0)).getAdapter().getCount());
        // The introduction is loaded with loadDataWithBaseURL, so the shadow's last such call is
        // searched for the expected text.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webview_product_introduction)).getLastLoadDataWithBaseURL().data.contains("含泥量低于1%"));

        d.findViewById(R.id.rl_choose_address).performClick();
        Intent request = started(d, AreaSelectActivity.class);
        AreaSelectActivity select = Robolectric.buildActivity(AreaSelectActivity.class, request).setup().get();
        pickArea(select, "广东省");
        pickArea(select, "广州市");
        pickArea(select, "天河区");
        // Picking the third level ends the picker; its result code and intent are then passed back
        // to the product page by hand.
        waitFor(select::isFinishing);
        shadowOf(d).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("广东省广州市天河区", ((TextView) d.findViewById(R.id.tv_address)).getText().toString());
        ((EditText) d.findViewById(R.id.et_count)).setText("10");
        // Ten units to this district quote 200.00 freight. The quote is recalculated after the
        // count changes, so it is polled.
        waitFor(() -> "200.00".equals(((TextView) d.findViewById(R.id.tv_send_price)).getText().toString()));
    }

    @Test
    public void productPageMasksThePriceAsksForLoginAndRefusesAnEmptyQuantity() throws Exception {
        ProductDetailActivity d = detail("1");
        assertEquals("售价：*****", ((TextView) d.findViewById(R.id.tv_product_price)).getText().toString());
        // Logged out, each of the three actions first asks to log in, and confirming with tv_save
        // must start LoginActivity.
        for (int button : new int[]{R.id.ll_collect, R.id.ll_ask, R.id.ll_buy}) {
            d.findViewById(button).performClick();
            assertTrue(shownText(latestPopup().getContentView()).contains("是否需要登录"));
            latestPopup().getContentView().findViewById(R.id.tv_save).performClick();
            started(d, LoginActivity.class);
        }
        loggedInUser();
        // Now logged in, but the quantity field is still empty, so buying is refused with a toast.
        d.findViewById(R.id.ll_buy).performClick();
        assertEquals("请输入购买量", ShadowToast.getTextOfLatestToast());
        // An id the server does not know yields the not-found toast; detail() is not used because
        // its name view would never fill.
        Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("productId", "999")).setup();
        waitForToast("商品不存在");
    }

    /** Taps the area row and hands back what the area screen returns for this pick (tag 1 province, 2 city). */
    private static void area(ProductDetailActivity d, int tag, String provId, String cityId, String address) {
        d.findViewById(R.id.rl_choose_address).performClick();
        // The result is made up here rather than produced by a real picker, so provId, cityId and
        // address reach the product page exactly as given. cityId is null for a pick that stops at
        // the province.
        shadowOf(d).receiveResult(started(d, AreaSelectActivity.class), Activity.RESULT_OK, new Intent().putExtra("tag", tag)
                .putExtra("provId", provId).putExtra("cityId", cityId).putExtra("address", address));
    }

    @Test
    public void aProvinceAloneGetsAQuoteAndAPageThatFailedToLoadStillQuotesAndOrders() throws Exception {
        loggedInUser();
        ProductDetailActivity d = detail("1");
        area(d, 1, "45", null, "广西壮族自治区"); // a province without cities
        ((EditText) d.findViewById(R.id.et_count)).setText("10");
        // Ten units to province 45 alone quote 350.00.
        waitFor(() -> "350.00".equals(((TextView) d.findViewById(R.id.tv_send_price)).getText().toString()));

        // Product 999 fails to load, yet the page stays open and still reacts to area and count
        // changes.
        ProductDetailActivity gone = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("productId", "999")).setup().get();
        waitForToast("商品不存在");
        // Reset so that the toast waited for next comes from the freight request, not from the
        // failed load above.
        ShadowToast.reset();
        area(gone, 2, "44", "4401", "广东省广州市");
        ((EditText) gone.findViewById(R.id.et_count)).setText("10");
        waitForToast("商品不存在");
        // Ask and buy both still start the order form, passing the unknown id 999 along.
        for (int button : new int[]{R.id.ll_ask, R.id.ll_buy}) {
            gone.findViewById(button).performClick();
            assertEquals("999", started(gone, FirmOrderActivity.class).getStringExtra("productId"));
        }
    }

    @Test
    public void favouritesToggleOnTheProductPageAndPickedOnesAreRemoved() throws Exception {
        String phone = loggedInUser();
        ProductDetailActivity d = detail("1");
        // Each tap toggles: the first adds 1, the second removes it, the third adds it again, and
        // then product 2 is added, giving [1, 2].
        d.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> favourites(phone).equals("[1]"));
        d.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> favourites(phone).equals("[]"));
        d.findViewById(R.id.ll_collect).performClick();
        detail("2").findViewById(R.id.ll_collect).performClick();
        waitFor(() -> favourites(phone).equals("[1, 2]"));

        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = collect.findViewById(R.id.list_collect);
        waitFor(() -> list.getChildCount() == 2);
        // Product 2 is listed before product 1, the reverse of the order in which they were added.
        assertTrue(shownText(list).startsWith("花岗岩碎石\n10-20mm\n￥65.00\n机制砂"));
        collect.findViewById(R.id.btn_delete).performClick();
        // Deleting with nothing checked only shows a toast and changes nothing.
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        // Checking row 0, which is product 2, and deleting leaves one row in the list and [1] in
        // the store.
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        collect.findViewById(R.id.btn_delete).performClick();
        waitForToast("删除成功");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("[1]", favourites(phone));
    }

    @Test
    public void buyingWithAPickedAddressMakesAnOrderThatTheDetailShows() throws Exception {
        loggedInUser();
        // Zhang San's address (province 44, city 4418) is the default. Li Si's is not, and its id
        // is kept for the store check below.
        address("张三", 44, 4418, 1);
        String other = address("李四", 45, 4501, 0);
        ProductDetailActivity d = detail("1");
        ((EditText) d.findViewById(R.id.et_count)).setText("10");
        d.findViewById(R.id.ll_buy).performClick();
        FirmOrderActivity firm = Robolectric.buildActivity(FirmOrderActivity.class, started(d, FirmOrderActivity.class)).setup().get();
        TextView freight = firm.findViewById(R.id.tv_freight);
        // The form starts on the default address, which quotes 100.00 freight for ten units.
        waitFor(() -> "100.00".equals(freight.getText().toString()));
        assertTrue(shownText(firm).contains("张三\n13800000000\n广东省清远市1号\n机制砂\n规格:0-5mm\n¥ 58.00"));

        firm.findViewById(R.id.rl_address).performClick();
        Intent pick = started(firm, GetProductAddressActivity.class);
        GetProductAddressActivity addresses = Robolectric.buildActivity(GetProductAddressActivity.class, pick).setup().get();
        ListView list = addresses.findViewById(R.id.list_address);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 1 is Li Si's address; the picker's result is passed back to the form by hand.
        list.performItemClick(null, 1, 1);
        shadowOf(firm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertTrue(shownText(firm).contains("李四"));
        // The new address changes the quote to 350.00.
        waitFor(() -> "350.00".equals(freight.getText().toString()));

        firm.findViewById(R.id.ll_btn_sure).performClick();
        waitFor(() -> shadowOf(firm).peekNextStartedActivity() != null);
        Intent shown = started(firm, OrderDetailActivity.class);
        Store.Order order = lastOrder();
        assertEquals(order.orderNo, shown.getStringExtra("orderNo"));
        assertEquals(other, order.userAddress.userAddressId);
        // The total 930.00 is 10 × 58.00 = 580.00 for the goods plus 350.00 freight, and -3 is the
        // status the server stores for this bought order.
        assertEquals("10 930.00 -3", order.productNum + " " + order.realSellingPrice + " " + order.orderStatus);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shown).setup().get();
        waitFor(() -> shownText(detail).contains("运费\n350.00\n实付款\n930.00\n订单编号\n" + order.orderNo));
    }

    @Test
    public void askingMakesASampleOrderWithTheRemarkAndOpensPayment() throws Exception {
        loggedInUser();
        address("张三", 44, 4418, 1);
        ProductDetailActivity d = detail("1");
        // Asking needs no quantity, and the form shows the sample price 50.00.
        d.findViewById(R.id.ll_ask).performClick();
        FirmOrderActivity firm = Robolectric.buildActivity(FirmOrderActivity.class, started(d, FirmOrderActivity.class)).setup().get();
        waitFor(() -> ((TextView) firm.findViewById(R.id.tv_price)).getText().toString().equals("50.00"));
        ((EditText) firm.findViewById(R.id.et_marker)).setText("请寄样品");
        firm.findViewById(R.id.ll_btn_sure).performClick();
        waitFor(() -> shadowOf(firm).peekNextStartedActivity() != null);
        // This order opens payment rather than order detail.
        Intent pay = started(firm, PayTypeActivity.class);
        Store.Order order = lastOrder();
        assertEquals(order.orderNo, pay.getStringExtra("orderNo"));
        // The remark typed on the form is stored with the order, which gets type 1 and status -2,
        // unlike the -3 of a bought order.
        assertEquals("请寄样品 1 -2", order.remark + " " + order.orderType + " " + order.orderStatus);
        assertTrue(shownText(Robolectric.buildActivity(PayTypeActivity.class, pay).setup().get()).contains("￥50.00"));
    }

    @Test
    public void orderFormShowsTheStandInsMsgWithoutAnAddressAndLoginForAnUnknownToken() throws Exception {
        loggedInUser();
        // The form is opened directly with the extras the product page would pass; productNum
        // travels as a string.
        Intent buy = new Intent().putExtra("productId", "1").putExtra("productNum", "10").putExtra("type", 1);
        FirmOrderActivity firm = Robolectric.buildActivity(FirmOrderActivity.class, buy).setup().get();
        // 580.00 is 10 × 58.00, and this user has no address yet to quote freight for.
        waitFor(() -> ((TextView) firm.findViewById(R.id.tv_price)).getText().toString().equals("580.00"));
        assertTrue(firm.findViewById(R.id.rl_null).isShown());
        firm.findViewById(R.id.ll_btn_sure).performClick();
        waitForToast("请选择收货地址");

        // With a token the server does not recognise, the form closes itself and opens login, and
        // the favourites screen also sends the user to log in.
        SharedPreferencesHelper.getInstance().putString("token", "unknown");
        FirmOrderActivity stale = Robolectric.buildActivity(FirmOrderActivity.class, buy).setup().get();
        waitFor(stale::isFinishing);
        started(stale, LoginActivity.class);
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        waitFor(() -> shadowOf(collect).peekNextStartedActivity() != null);
        started(collect, LoginActivity.class);
    }
}
