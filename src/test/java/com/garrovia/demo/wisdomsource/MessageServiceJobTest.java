/*
 * Checks the message list, the customer-service form, the dial buttons and the reaction to an
 * unknown saved token, each by building activities under Robolectric and comparing the views with
 * the test server's store. Data that needs no screen, such as messages, a balance, an address and
 * a paid order, is created by calling server endpoints directly with the saved token. assertDials
 * and dialed share the check that a tap ends in a dial intent for AppContact.servicePhone.
 */
package com.garrovia.demo.wisdomsource;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.app.AppContact;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.ui.GetProductAddressActivity;
import com.garrovia.demo.wisdomsource.ui.LoginActivity;
import com.garrovia.demo.wisdomsource.ui.MainActivity;
import com.garrovia.demo.wisdomsource.ui.MessageActivity;
import com.garrovia.demo.wisdomsource.ui.MyBankCardActivity;
import com.garrovia.demo.wisdomsource.ui.MyBillActivity;
import com.garrovia.demo.wisdomsource.ui.ProductDetailActivity;
import com.garrovia.demo.wisdomsource.ui.ServiceActivity;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages (MessageActivity), customer service (ServiceActivity, the dial buttons) and a token the stand-in does not know. */
public class MessageServiceJobTest extends AppTest {

    @Test
    public void messagesShowAndClearingEmptiesTheListAndTheUnreadCount() throws Exception {
        String phone = loggedInUser();
        // Two messages for this user are created through the server's seeding endpoint, so the My
        // tab's unread badge should read 2.
        call(server.address() + "/stub/seller/message?telephone=" + phone + "&title=发货通知&content=船已出发");
        call(server.address() + "/stub/seller/message?telephone=" + phone + "&title=到港通知&content=船已到港");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        TextView count = main.findViewById(R.id.tv_message_count);
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("2", count.getText().toString());
        main.findViewById(R.id.iv_message).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, started(main, MessageActivity.class)).setup().get();
        waitFor(() -> shownText(messages).contains("到港通知\n船已到港"));
        assertTrue(shownText(messages).contains("发货通知\n船已出发"));
        messages.findViewById(R.id.ll_save).performClick();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // The badge belongs to the MainActivity built earlier and must hide once the list is
        // cleared, so both conditions are polled together.
        waitFor(() -> list.getAdapter().getItemCount() == 0 && count.getVisibility() == View.GONE);
        synchronized (server.store()) {
            // The store keys messages by user id, so the phone is turned into the id first; no
            // message of that user may remain.
            String id = server.store().userByPhone(phone).userId;
            assertTrue(server.store().messages.stream().noneMatch(m -> m.userId.equals(id)));
        }
    }

    @Test
    public void serviceMessageReachesTheBackendAndAnEmptyOneIsRefused() throws Exception {
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        main.findViewById(R.id.rl_service).performClick();
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, started(main, ServiceActivity.class)).setup().get();
        EditText content = service.findViewById(R.id.et_content);
        // Content of whitespace only counts as empty and is refused.
        content.setText("  ");
        service.findViewById(R.id.btn_commit).performClick();
        waitForToast("请输入留言内容");
        content.setText("请尽快发货");
        service.findViewById(R.id.btn_commit).performClick();
        waitForToast("提交成功");
        // A successful send clears the field.
        assertEquals("", content.getText().toString());
        synchronized (server.store()) {
            assertTrue(server.store().feedback.stream().anyMatch(f -> f.content.equals("请尽快发货")));
        }
    }

    @Test
    public void dialButtonsOpenTheDialerWithTheServicePhone() throws Exception {
        String phone = loggedInUser();
        String token = SharedPreferencesHelper.getInstance().getString("token");
        // A balance of 100, an address and an order paid from that balance are set up through
        // endpoints, so that the Order tab has an order row with a contact-service entry.
        call(server.address() + "/stub/seller/balance?telephone=" + phone + "&balance=100");
        String aid = call(UrlPath.Add_ADDRESS + "?token=" + token + "&userName=Z&userPhone=" + phone
                + "&provinceId=44&cityId=4418&userAddress=R").getString("data");
        String no = call(UrlPath.COMMIT_ORDER + "?token=" + token + "&productId=1&productNum=0&userAddressId=" + aid)
                .getJSONObject("data").getString("orderNo");
        call(UrlPath.PAY_BALANCE + "?token=" + token + "&orderNo=" + no);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_service).performClick();
        assertDials(main);

        main.findViewById(R.id.tab_order).performClick();
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            // Searching from the decor view covers the whole window. Polling goes on until the
            // order list has loaded a matching view.
            main.getWindow().getDecorView().findViewsWithText(found, "联系客服", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        ((View) found.get(0).getParent()).performClick();
        assertDials(main);

        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(main, ProductDetailActivity.class).putExtra("productId", "1")).setup().get();
        // The home, order and product-page buttons each open a popup that has to be confirmed
        // before the dialer starts.
        product.findViewById(R.id.ll_custom_service).performClick();
        assertDials(product);

        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        // ServiceActivity's call button dials at once, so dialed is used without confirming a
        // popup.
        service.findViewById(R.id.btn_call).performClick();
        dialed(service);
    }

    @Test
    public void aTokenTheBackendDoesNotKnowOpensTheLoginScreen() throws Exception {
        loggedInUser();
        SharedPreferencesHelper.getInstance().putString("token", "unknown");
        // Each of these screens asks the server for data on start, and an unknown token makes it
        // start LoginActivity.
        for (Class<? extends Activity> screen : new Class[]{GetProductAddressActivity.class, MessageActivity.class,
                MyBankCardActivity.class, MyBillActivity.class}) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            started(a, LoginActivity.class);
        }
        // ServiceActivity only reaches the server when a message is sent, so it is driven through
        // a send.
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        ((EditText) service.findViewById(R.id.et_content)).setText("你好");
        service.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
        started(service, LoginActivity.class);
    }

    /** Taps the popup's call button; the dialer opens. */
    private static void assertDials(Activity activity) {
        // tv_save is the confirm button in the most recent popup.
        latestPopup().getContentView().findViewById(R.id.tv_save).performClick();
        dialed(activity);
    }

    private static void dialed(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so each later check sees the
        // next start.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + AppContact.servicePhone, dial.getDataString());
    }
}
