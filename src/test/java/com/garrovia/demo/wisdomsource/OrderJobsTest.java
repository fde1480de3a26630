/*
 * Drives the order screens under Robolectric against a backend stub server. Each test creates a
 * logged-in user, delivery addresses and orders through direct calls to the app's URL paths and
 * the stub's seller endpoints. It then clicks through the screens and checks both what they show
 * and the order records in the server's store, which is read only inside blocks synchronized on
 * the store. Screens are built from the intents the previous screen started, so a test follows the
 * path a user would take. The phone field carries the test user's number from a test body into
 * pay() and paidOrder().
 */
package com.garrovia.demo.wisdomsource;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.fragment.OrderDetailFragment;
import com.garrovia.demo.wisdomsource.ui.BankCardMessageActivity;
import com.garrovia.demo.wisdomsource.ui.ConFirmOrderActivity;
import com.garrovia.demo.wisdomsource.ui.FirmOrderActivity;
import com.garrovia.demo.wisdomsource.ui.GetProductAddressActivity;
import com.garrovia.demo.wisdomsource.ui.LoginActivity;
import com.garrovia.demo.wisdomsource.ui.MainActivity;
import com.garrovia.demo.wisdomsource.ui.OrderDetailActivity;
import com.garrovia.demo.wisdomsource.ui.PayTypeActivity;
import com.garrovia.demo.wisdomsource.ui.ProductMessageMapActivity;
import com.garrovia.demo.wisdomsource.ui.SendProductListActivity;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order jobs: the Orders tab, confirming, paying, the detail, shipments and the map. */
@Config(qualifiers = "w400dp-h1600dp") // a tall screen: a page's cards all laid out
public class OrderJobsTest extends AppTest {

    /**
     * Sets up one order in each open state. Quantity "5" waits for confirmation. Three quantity
     * "0" orders wait for payment; two of them are then paid, and one of those is shipped. Pages 1
     * to 4 must each list exactly their own state and pages 5 and 6 start empty. The card buttons
     * then cancel, receive and delete.
     */
    @Test
    public void ordersTabListsEachStateAndActsOnIt() throws Exception {
        phone = loggedInUser();
        String a = address("44", "4418");
        String toConfirm = order("5", a), toPay = order("0", a), toShip = order("0", a), toReceive = order("0", a);
        pay(toShip);
        pay(toReceive);
        seller("ship?orderNo=" + toReceive);
        MainActivity main = ordersTab();
        // Page 0 lists every state, so all four orders appearing there shows the data has loaded
        // before the per-state pages are checked.
        waitFor(() -> statuses(page(main, 0)).size() == 4);
        // Indexes match the pager's type argument: 0 lists all orders, and 1 to 6 each show one
        // status title on their cards.
        String[] titles = {"全部", "待确认", "待支付", "待发货", "待收货", "已收货", "已取消"};
        for (int t = 1; t <= 4; t++) {
            // Copied into an effectively final local so the lambda can capture it.
            int type = t;
            waitFor(() -> statuses(page(main, type)).equals(Collections.singletonList(titles[type])));
        }
        assertTrue(empty(page(main, 5)) && empty(page(main, 6)));

        // ll_order on a card opens the detail screen with the order number as the "orderNo" extra.
        card(page(main, 2), "待支付").findViewById(R.id.ll_order).performClick();
        assertEquals(toPay, started(main, OrderDetailActivity.class).getStringExtra("orderNo"));

        // ll1 on an unconfirmed card asks first in a popup; tv_save accepts, and the stored status
        // becomes "-1".
        card(page(main, 1), "待确认").findViewById(R.id.ll1).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_save).performClick();
        waitFor(() -> empty(page(main, 1)));
        assertEquals("-1", stored(toConfirm).orderStatus);

        // ll2 on a shipped card marks it received, and the stored status becomes "2".
        card(page(main, 4), "待收货").findViewById(R.id.ll2).performClick();
        waitFor(() -> empty(page(main, 4)));
        assertEquals("2", stored(toReceive).orderStatus);

        // Pages 5 and 6 showed their empty view earlier; clicking ll_null reloads them, and they
        // now pick up the order cancelled and the one received above.
        page(main, 6).findViewById(R.id.ll_null).performClick();
        waitFor(() -> statuses(page(main, 6)).equals(Collections.singletonList("已取消")));
        page(main, 5).findViewById(R.id.ll_null).performClick();
        waitFor(() -> statuses(page(main, 5)).equals(Collections.singletonList("已收货")));
        // On a received card ll1 deletes rather than cancels: the stored order is flagged deleted
        // and the page empties.
        card(page(main, 5), "已收货").findViewById(R.id.ll1).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_save).performClick();
        waitFor(() -> empty(page(main, 5)));
        assertTrue(stored(toReceive).deleted);
    }

    /**
     * Twenty-five orders (23 unconfirmed, 2 unpaid) fill two pages: 20 rows, then 5 more. A third
     * scroll only brings the no-more-data toast and leaves the count at 25. Cancelling reloads
     * from page 1, and a stale page still offers the cancelled order, which the server refuses.
     * With a token the server rejects, the tab empties and sends the user to log in.
     */
    @Test
    public void ordersListShowsRefusalPagesToTheEndAndAsksForLogin() throws Exception {
        phone = loggedInUser();
        String a = address("44", "4418");
        for (int i = 0; i < 23; i++) order("1", a);
        order("0", a);
        order("0", a);
        MainActivity main = ordersTab();
        // Page 0 lists all states, so every created order counts here.
        RecyclerView list = page(main, 0).findViewById(R.id.xre_xrv);
        waitFor(() -> rows(list) == 20);
        scrollDown(list);
        waitFor(() -> rows(list) == 25);
        scrollDown(list);
        waitForToast("已没有数据可加载");
        assertEquals(25, rows(list));

        // Scrolls back so the unpaid card is laid out again; card() searches only laid-out
        // children.
        list.scrollToPosition(0);
        waitFor(() -> card(list, "待支付") != null);
        card(list, "待支付").findViewById(R.id.ll1).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_save).performClick();
        waitFor(() -> rows(list) == 20); // the reload starts again from the first page

        // Page 2 has not reloaded since the cancel on page 0, so cancelling the same order again
        // reaches the server, which answers with "该订单不能取消".
        waitFor(() -> card(page(main, 2), "待支付") != null); // still lists the order just cancelled
        card(page(main, 2), "待支付").findViewById(R.id.ll1).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_save).performClick();
        waitForToast("该订单不能取消");

        // A new orders tab with a token the server does not accept shows the empty view and the
        // "请重新登录" toast, and starts LoginActivity.
        SharedPreferencesHelper.getInstance().putString("token", "unknown");
        MainActivity again = ordersTab();
        waitFor(() -> empty(page(again, 0)));
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        started(again, LoginActivity.class);
    }

    /**
     * Worked count: 19 unconfirmed orders make one short page. Three more bring the total to 22,
     * and cancelling one leaves 21, so the reload after the cancel fills a full first page of 20.
     * A refused second page empties the list. After logging in again, the page reloads from page 1
     * (20 rows), and a further scroll loads the 21st.
     */
    @Test
    public void ordersListPagesOnAfterAShortPageAndReloadsFromPage1AfterARefusedPage() throws Exception {
        phone = loggedInUser();
        String a = address("44", "4418");
        for (int i = 0; i < 19; i++) order("1", a);
        MainActivity main = ordersTab();
        RecyclerView list = page(main, 1).findViewById(R.id.xre_xrv);
        waitFor(() -> rows(list) == 19);
        // These are added after the page loaded, so the list shows them only after the reload that
        // the cancel below triggers.
        for (int i = 0; i < 3; i++) order("1", a);
        card(list, "待确认").findViewById(R.id.ll1).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_save).performClick();
        waitFor(() -> rows(list) == 20); // 21 to confirm: a full first page
        SharedPreferencesHelper.getInstance().putString("token", "unknown");
        scrollDown(list);
        waitFor(() -> empty(page(main, 1))); // the next page is refused: log in again
        // No click follows the login: the page reloads by itself once a valid token is stored.
        logIn(phone, "123456");
        waitFor(() -> !empty(page(main, 1)));
        assertEquals(20, rows(list));
        scrollDown(list);
        waitFor(() -> rows(list) == 21);
    }

    /**
     * Order o (5 units) is split by the seller into loads of 3 and 2. The confirm screen shows
     * both loads and a freight of 50.00. Picking the second address (city 4501) raises the freight
     * to 175.00. Confirming stores the new city and freight, leaves the order unpaid ("-2") and
     * opens payment for 465.00. A second order cancelled from the same screen returns RESULT_OK
     * and is stored as "-1".
     */
    @Test
    public void confirmSplitOrderChangesAddressAndGoesOnToPayOrCancels() throws Exception {
        phone = loggedInUser();
        String near = address("44", "4418");
        // The second address, in another province, is the one the picker lists under "南宁市".
        address("45", "4501");
        String o = order("5", near), other = order("3", near);
        seller("split?orderNo=" + o + "&weights=3,2");
        MainActivity main = ordersTab();
        waitFor(() -> card(page(main, 1), "共5件") != null);
        card(page(main, 1), "共5件").findViewById(R.id.ll2).performClick();
        // ll2 on an unconfirmed card opens ConFirmOrderActivity, built here from the intent that
        // the tab started.
        ConFirmOrderActivity confirm = open(ConFirmOrderActivity.class, started(main, ConFirmOrderActivity.class));
        waitFor(() -> shownText(confirm).contains("运量:2"));
        assertTrue(shownText(confirm).contains("运量:3"));
        assertEquals("50.00", text(confirm, R.id.tv_freight));

        confirm.findViewById(R.id.rl_address).performClick();
        Intent pick = started(confirm, GetProductAddressActivity.class);
        GetProductAddressActivity picker = open(GetProductAddressActivity.class, pick);
        ListView addresses = picker.findViewById(R.id.list_address);
        waitFor(() -> shownText(addresses).contains("南宁市"));
        // The clicked row's index is passed as both position and id.
        for (int i = 0; i < addresses.getChildCount(); i++) {
            if (shownText(addresses.getChildAt(i)).contains("南宁市")) {
                addresses.performItemClick(addresses.getChildAt(i), i, i);
            }
        }
        // Activities built separately do not pass results to each other here, so the picker's
        // result code and intent are handed to the confirm screen by hand.
        shadowOf(confirm).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> "175.00".equals(text(confirm, R.id.tv_freight)));
        assertTrue(text(confirm, R.id.tv_user_address).contains("南宁市"));

        confirm.findViewById(R.id.ll_btn_sure).performClick();
        waitFor(confirm::isFinishing);
        Intent pay = started(confirm, PayTypeActivity.class);
        assertEquals(o, pay.getStringExtra("orderNo"));
        assertEquals("465.00", pay.getStringExtra("money")); // 290.00 and the new freight
        assertTrue(shownText(open(PayTypeActivity.class, pay)).contains("￥465.00"));
        assertEquals("-2", stored(o).orderStatus);
        assertEquals("4501", stored(o).userAddress.cityId);
        assertEquals("175.00", stored(o).freight);

        // Built straight from an intent carrying only the order number, the same extra the card
        // supplies.
        ConFirmOrderActivity cancel = open(ConFirmOrderActivity.class, new Intent().putExtra("orderNo", other));
        waitFor(() -> shownText(cancel).contains("运量:3"));
        cancel.findViewById(R.id.ll_btn_canel).performClick();
        waitFor(cancel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        assertEquals("-1", stored(other).orderStatus);
    }

    /**
     * A balance of 30 cannot cover the 50.00 sample order, so the order stays unpaid. A top-up of
     * 100 makes 130, and paying leaves 80.00 with the order paid ("0") and moved from page 2 to
     * page 3. A new order from the product form, paid by bank transfer, stays unpaid with payFrom
     * "3" and leads to the bank account screen, which the unpaid card's pay button also opens.
     */
    @Test
    public void payByBalanceFromTheCardAndByTransferFromTheOrderForm() throws Exception {
        phone = loggedInUser();
        String sample = order("0", address("44", "4418"));
        seller("balance?telephone=" + phone + "&balance=30");
        MainActivity main = ordersTab();
        waitFor(() -> card(page(main, 2), "待支付") != null);
        card(page(main, 2), "待支付").findViewById(R.id.ll2).performClick();
        PayTypeActivity pay = open(PayTypeActivity.class, started(main, PayTypeActivity.class));
        assertEquals("￥50.00", text(pay, R.id.tv_money));
        pay.findViewById(R.id.btn_pay).performClick();
        waitForToast("余额不足");
        assertEquals("-2", stored(sample).orderStatus);

        // amount= adds to the balance, whereas balance= above set it outright.
        seller("balance?telephone=" + phone + "&amount=100");
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertEquals("80.00", Store.money(server.store().userByPhone(phone).balance));
        }
        assertEquals("0", stored(sample).orderStatus);
        waitFor(() -> empty(page(main, 2)) && card(page(main, 3), "待发货") != null);

        FirmOrderActivity form = open(FirmOrderActivity.class, new Intent().putExtra("productId", "1").putExtra("type", 2));
        waitFor(() -> shownText(form).contains("机制砂"));
        form.findViewById(R.id.ll_btn_sure).performClick();
        waitFor(form::isFinishing);
        PayTypeActivity transfer = open(PayTypeActivity.class, started(form, PayTypeActivity.class));
        // ll_bank switches the payment way to transfer before btn_pay is pressed.
        transfer.findViewById(R.id.ll_bank).performClick();
        transfer.findViewById(R.id.btn_pay).performClick();
        waitFor(transfer::isFinishing);
        Store.Order waiting = stored(transfer.getIntent().getStringExtra("orderNo"));
        assertEquals("-2", waiting.orderStatus);
        assertEquals("3", waiting.payFrom);
        BankCardMessageActivity where = open(BankCardMessageActivity.class, started(transfer, BankCardMessageActivity.class));
        assertTrue(shownText(where).contains("账号："));
        waitFor(() -> card(page(main, 2), "待支付") != null);
        card(page(main, 2), "待支付").findViewById(R.id.ll2).performClick();
        started(main, BankCardMessageActivity.class);
    }

    /**
     * Six units are split into three loads of 2, and the seller ships one. The detail shows the
     * product and the amounts 348.00 and 60.00 with their sum 408.00. It also shows the order
     * number, a shipment number of "XS" plus the order number, the payment way and both shipment
     * states, and its shipment list holds 2 entries.
     */
    @Test
    public void orderDetailShowsTheOrderAndItsFirstShipments() throws Exception {
        phone = loggedInUser();
        String o = paidOrder("6", "2,2,2");
        seller("ship?orderNo=" + o);
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("orderNo", o));
        ListView ships = detail.findViewById(R.id.list_split_order);
        waitFor(() -> ships.getAdapter() != null);
        String shown = shownText(detail);
        // The text is passed as the assertion message, so a failure names what was missing.
        for (String s : Arrays.asList("机制砂", "348.00", "60.00", "408.00", o, "XS" + o, "余额支付", "运输中", "待装货")) {
            assertTrue(s, shown.contains(s));
        }
        assertEquals(2, ships.getAdapter().getCount());
        detail.findViewById(R.id.ll_send_message).performClick();
        assertEquals(o, started(detail, SendProductListActivity.class).getStringExtra("orderNo"));
    }

    /**
     * With no shipment yet, the detail hides its shipment list. After the seller ships and
     * unloads, receiving that shipment from the shipment list makes the still-open detail reload
     * and show one visible entry.
     */
    @Test
    public void orderDetailShowsAShipmentThatCameAfterItOpened() throws Exception {
        phone = loggedInUser();
        String o = order("0", address("44", "4418"));
        pay(o);
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("orderNo", o));
        ListView ships = detail.findViewById(R.id.list_split_order);
        waitFor(() -> ships.getVisibility() == View.GONE);
        seller("ship?orderNo=" + o);
        seller("unload?orderNo=" + o);
        detail.findViewById(R.id.ll_send_message).performClick();
        ListView list = open(SendProductListActivity.class, started(detail, SendProductListActivity.class)).findViewById(R.id.list_send);
        waitFor(() -> shownText(list).contains("已卸货"));
        row(list, "已卸货").findViewById(R.id.ll_get_product).performClick(); // the detail reloads its shipments
        waitFor(() -> ships.getAdapter() != null && ships.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, ships.getVisibility());
    }

    /**
     * Two loads of 3: the first is shipped and unloaded, and a second is shipped and left moving.
     * Receiving the unloaded one shows it finished and stores shipStatus "4". The moving one's
     * location icon opens the map with its own shipment number.
     */
    @Test
    public void shipmentsShowTheirStatesAndAnUnloadedShipIsReceived() throws Exception {
        phone = loggedInUser();
        String o = paidOrder("6", "3,3");
        seller("ship?orderNo=" + o);
        seller("unload?orderNo=" + o);
        // The seller's reply carries the new shipment number in data.shipOrderNo.
        String moving = seller("ship?orderNo=" + o).getJSONObject("data").getString("shipOrderNo");
        SendProductListActivity screen = open(SendProductListActivity.class, new Intent().putExtra("orderNo", o));
        ListView list = screen.findViewById(R.id.list_send);
        waitFor(() -> shownText(list).contains("已卸货") && shownText(list).contains("运输中"));
        row(list, "已卸货").findViewById(R.id.ll_get_product).performClick();
        waitFor(() -> shownText(list).contains("已完成"));
        synchronized (server.store()) {
            // get(0) is the first shipment made, the one unloaded and received above.
            assertEquals("4", server.store().shipsOf(o).get(0).shipStatus);
        }
        row(list, "运输中").findViewById(R.id.iv_location).performClick();
        assertEquals(moving, started(screen, ProductMessageMapActivity.class).getStringExtra("shipOrderNo"));
    }

    /**
     * The ship is placed at latitude 23.5 and longitude 113.25. The map must centre there within
     * 1e-9 and show a marker text with both values to six decimal places.
     */
    @Test
    public void shipIsShownOnTheMapAtItsPosition() throws Exception {
        phone = loggedInUser();
        String o = paidOrder("2", "2");
        String ship = seller("ship?orderNo=" + o + "&latitude=23.5&longitude=113.25").getJSONObject("data").getString("shipOrderNo");
        ProductMessageMapActivity map = open(ProductMessageMapActivity.class, new Intent().putExtra("shipOrderNo", ship));
        MapView view = map.findViewById(R.id.baiduMapView);
        // The map status target stays null until the position has been applied.
        waitFor(() -> view.getMap().getMapStatus().target != null);
        MapStatus status = view.getMap().getMapStatus();
        assertEquals(23.5, status.target.latitude, 1e-9);
        assertEquals(113.25, status.target.longitude, 1e-9);
        assertTrue(shownText(view).contains("标记：纬度 23.500000，经度 113.250000"));
    }

    /**
     * Each screen reports a server refusal as a toast: confirming before a split, confirming an
     * order cancelled after the screen loaded, paying an order already paid, and opening the map
     * for a shipment with no position. With an unknown token, payment, confirmation and the
     * shipment list each start LoginActivity.
     */
    @Test
    public void orderScreensShowRefusalsAndAskForLoginAgain() throws Exception {
        phone = loggedInUser();
        String o = order("2", address("44", "4418"));
        ConFirmOrderActivity confirm = open(ConFirmOrderActivity.class, new Intent().putExtra("orderNo", o));
        waitFor(() -> shownText(confirm).contains("运量:2"));
        confirm.findViewById(R.id.ll_btn_sure).performClick();
        waitForToast("请等待后台拆单");
        seller("split?orderNo=" + o);
        ConFirmOrderActivity stale = open(ConFirmOrderActivity.class, new Intent().putExtra("orderNo", o));
        waitFor(() -> ((ListView) stale.findViewById(R.id.list_split_order)).getAdapter() != null);
        // Cancels behind the open screen's back, so its sure button then targets an order no
        // longer waiting for confirmation.
        call(UrlPath.CANCEL_ORDER + "?token=" + token() + "&orderNo=" + o);
        stale.findViewById(R.id.ll_btn_sure).performClick();
        waitForToast("该订单不是待确认状态");

        String paid = paidOrder("2", "2");
        // The order is already paid by paidOrder; the large top-up rules out a short balance as
        // the reason for the refusal.
        seller("balance?telephone=" + phone + "&amount=500");
        PayTypeActivity pay = open(PayTypeActivity.class, new Intent().putExtra("orderNo", paid).putExtra("money", "136.00"));
        pay.findViewById(R.id.btn_pay).performClick();
        waitForToast("该订单不是待支付状态");
        String ship;
        synchronized (server.store()) {
            ship = server.store().shipsOf(paid).get(0).shipOrderNo;
        }
        open(ProductMessageMapActivity.class, new Intent().putExtra("shipOrderNo", ship));
        waitForToast("暂无船舶位置");

        SharedPreferencesHelper.getInstance().putString("token", "unknown"); // a token the stand-in does not know
        pay.findViewById(R.id.btn_pay).performClick();
        for (Activity screen : Arrays.asList(pay, open(ConFirmOrderActivity.class, new Intent().putExtra("orderNo", o)),
                open(SendProductListActivity.class, new Intent().putExtra("orderNo", paid)))) {
            // Waits because the screen starts LoginActivity only after the refused reply arrives.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            started(screen, LoginActivity.class);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String token() {
        // Reads the token saved for the logged-in user; every app URL built below appends it, so
        // the calls act as that user.
        return SharedPreferencesHelper.getInstance().getString("token");
    }

    /** A delivery address of the logged-in user, made its default. */
    private static String address(String province, String city) throws Exception {
        // Returns the new address id from the reply's data field; isDefault=1 makes it the
        // default.
        return call(UrlPath.Add_ADDRESS + "?token=" + token() + "&userName=张三&userPhone=13800000000&provinceId="
                + province + "&cityId=" + city + "&userAddress=一号码头&isDefault=1").getString("data");
    }

    /** An order of product 1 made through the stand-in (quantity "0": a sample order, to pay). */
    private static String order(String quantity, String addressId) throws Exception {
        // Returns the order number from data.orderNo; productNum carries the quantity.
        return call(UrlPath.COMMIT_ORDER + "?token=" + token() + "&productId=1&productNum=" + quantity
                + "&userAddressId=" + addressId).getJSONObject("data").getString("orderNo");
    }

    /**
     * Set by each test to its logged-in user's number; it must be set before pay() or paidOrder(),
     * which top up that user's balance.
     */
    private String phone;

    /** Pays through the stand-in with a balance topped up by the seller side. */
    private void pay(String orderNo) throws Exception {
        // Tops up by the order's realSellingPrice so the balance can cover it. A reply status of
        // "1" is taken as the server accepting the payment.
        seller("balance?telephone=" + phone + "&amount=" + stored(orderNo).realSellingPrice);
        assertEquals("1", call(UrlPath.PAY_BALANCE + "?token=" + token() + "&orderNo=" + orderNo).getString("status"));
    }

    /** An order split by the seller, confirmed and paid by balance: its shipments wait to load. */
    private String paidOrder(String quantity, String weights) throws Exception {
        // Steps run in the order the server's states need: the seller splits, the buyer confirms,
        // then pays.
        String o = order(quantity, address("44", "4418"));
        seller("split?orderNo=" + o + "&weights=" + weights);
        call(UrlPath.CONFIRM_ORDER + "?token=" + token() + "&orderNo=" + o);
        pay(o);
        return o;
    }

    private static JSONObject seller(String query) {
        // Seller-side endpoints sit under /stub/seller/ on the stub server, reached through its
        // own address rather than an app URL path.
        return call(server.address() + "/stub/seller/" + query);
    }

    private static Store.Order stored(String orderNo) {
        // Linear search through the stored orders while holding the store's lock; no match throws
        // an AssertionError.
        synchronized (server.store()) {
            for (Store.Order o : server.store().orders) if (o.orderNo.equals(orderNo)) return o;
        }
        throw new AssertionError("no order " + orderNo);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClassName points the intent at the screen, whether built in the test or taken from
        // started(); setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(screen, intent.setClassName("com.garrovia.demo.wisdomsource", screen.getName()))
                .setup().get();
    }

    private static MainActivity ordersTab() {
        // Tapping tab_order switches the main screen to its orders pager.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_order).performClick();
        return main;
    }

    /** The order page of this type, swiped to. */
    private static View page(MainActivity main, int type) {
        // Runs pending main-looper work first, so earlier clicks and replies have taken effect
        // before the page is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.findViewById(R.id.vp_orders)).setCurrentItem(type);
        // Pages are OrderDetailFragment instances told apart by their "type" argument; a type with
        // no fragment throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderDetailFragment && f.getArguments().getInt("type") == type) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    private static boolean empty(View page) {
        // The ll_null view is the page's empty state, visible when it lists no orders.
        return page.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE;
    }

    private static int rows(RecyclerView list) {
        // Counts the adapter's items less one, or 0 before an adapter is set; for example, an
        // adapter holding 21 items counts as 20 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1;
    }

    private static void scrollDown(RecyclerView list) {
        // 100 steps of 200 px move 20000 px, enough to reach the end of the lists built here and
        // so ask for the next page.
        for (int i = 0; i < 100; i++) list.scrollBy(0, 200);
    }

    /** The status of each order card shown on the page. */
    private static List<String> statuses(View page) {
        // A hidden list yields an empty result, and children without a tv_order_status view are
        // skipped.
        List<String> l = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.xre_xrv);
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            TextView status = list.getChildAt(i).findViewById(R.id.tv_order_status);
            if (status != null) l.add(status.getText().toString());
        }
        return l;
    }

    /** The first card or row showing this text, or null. */
    private static View card(View page, String text) {
        // Takes either a page or its RecyclerView. Only children currently laid out are searched,
        // so a card scrolled out of view gives null.
        return row(page instanceof RecyclerView ? (ViewGroup) page : page.findViewById(R.id.xre_xrv), text);
    }

    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first child whose shown text contains the text wins; null when none does.
            if (shownText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
