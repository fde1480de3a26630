/*
 * Exercises the wallet screens against the backend stub: the balance screen and its links, adding
 * and deleting bank cards with an SMS code, withdrawing to a picked card, and the bill list.
 * Balances and cards are set up through the stub's seller endpoint and the app's URL paths. SMS
 * codes are read back from the server's store, so each test starts from a known state. Screens
 * that return results are built from the intents their caller started, and their results are
 * delivered back by hand through Robolectric shadows. Checks on stored users, cards and
 * withdrawals hold the store's lock.
 */
package com.garrovia.demo.wisdomsource;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.ui.AddBankCardActivity;
import com.garrovia.demo.wisdomsource.ui.MainActivity;
import com.garrovia.demo.wisdomsource.ui.MyBankCardActivity;
import com.garrovia.demo.wisdomsource.ui.MyBillActivity;
import com.garrovia.demo.wisdomsource.ui.MyRechargeActivity;
import com.garrovia.demo.wisdomsource.ui.WithDrawActivity;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet (Me → MyRechargeActivity), bank cards, withdrawal and bills against the stand-in. */
public class WalletJobTest extends AppTest {
    /**
     * One card number serves both the card added through the form and the card added through the
     * endpoint, so shown text can be matched against it.
     */
    private static final String CARD = "6222020200112233445";

    /**
     * After the Me tab shows the user, the balance is set to 100: the wallet shows ￥100.00 and
     * enables withdrawal, and the card, withdraw and bill rows each start their screens. Setting
     * the balance to 0 and then pausing and resuming makes the wallet fetch again, showing ￥0.00
     * with withdrawal disabled.
     */
    @Test
    public void walletShowsTheBackendsBalanceAndLeadsOn() throws Exception {
        String phone = loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        waitFor(() -> shownText(main).contains(phone));
        balance(phone, "100");
        main.findViewById(R.id.ll_money).performClick();
        ActivityController<MyRechargeActivity> opened = Robolectric.buildActivity(MyRechargeActivity.class, started(main, MyRechargeActivity.class)).setup();
        MyRechargeActivity wallet = opened.get();
        waitFor(() -> shownText(wallet).contains("￥100.00"));
        assertTrue(wallet.findViewById(R.id.rl_tixianh).isEnabled());
        wallet.findViewById(R.id.rl_bankcard).performClick();
        started(wallet, MyBankCardActivity.class);
        wallet.findViewById(R.id.rl_tixianh).performClick();
        started(wallet, WithDrawActivity.class);
        balance(phone, "0"); // as a withdrawal of all of it leaves it
        opened.pause().resume();
        waitFor(() -> shownText(wallet).contains("￥0.00"));
        assertFalse(wallet.findViewById(R.id.rl_tixianh).isEnabled());
        wallet.findViewById(R.id.rl_bill).performClick();
        started(wallet, MyBillActivity.class);
    }

    @Test
    public void addACardFromTheBankListAndDeleteIt() throws Exception {
        String phone = loggedInUser();
        MyBankCardActivity cards = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
        AddBankCardActivity form = addForm(cards);
        form.findViewById(R.id.et_bank_name).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        fill(form, "张三", CARD, "天河支行", phone);
        form.findViewById(R.id.get_verify_new).performClick();
        waitForToast("发送成功");
        ((EditText) form.findViewById(R.id.register_phone_new)).setText(lastCode(phone));
        form.findViewById(R.id.ll_save).performClick();
        waitFor(form::isFinishing);
        // getNext takes the intent that addForm only peeked at, and the form's result code is
        // delivered to the card list by hand.
        shadowOf(cards).receiveResult(shadowOf(cards).getNextStartedActivityForResult().intent, shadowOf(form).getResultCode(), null);
        waitFor(() -> shownText(cards).contains("中国建设银行\n" + CARD));
        ListView lv = cards.findViewById(R.id.lv_bank_card);
        // Deleting asks first; the positive button deletes, after which the list shows its empty
        // text and the store holds no card for the phone.
        lv.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shownText(cards).contains("暂无银行卡"));
        synchronized (server.store()) {
            assertTrue(server.store().cards.stream().noneMatch(c -> c.telephone.equals(phone)));
        }
    }

    /**
     * Checks come in a set order. Asking for a code with no phone is refused. With every field but
     * the bank filled, saving reports incomplete card details before the code is looked at. With
     * bank item 0 picked, the code "123456" is refused, and the form stays open.
     */
    @Test
    public void cardFormRefusesMissingFieldsAndAWrongCode() throws Exception {
        String phone = loggedInUser();
        MyBankCardActivity cards = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
        AddBankCardActivity form = addForm(cards);
        form.findViewById(R.id.get_verify_new).performClick();
        waitForToast("请输入手机号");
        fill(form, "张三", CARD, "天河支行", phone);
        ((EditText) form.findViewById(R.id.register_phone_new)).setText("123456");
        form.findViewById(R.id.ll_save).performClick();
        waitForToast("请填写完整的银行卡信息");
        form.findViewById(R.id.et_bank_name).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        form.findViewById(R.id.ll_save).performClick();
        waitForToast("验证码错误");
        assertFalse(form.isFinishing());
    }

    /**
     * A balance of 100 less a withdrawal of 30 leaves 70.00, and the store records a withdrawal of
     * "30.00" for the user.
     */
    @Test
    public void withdrawPartOfTheBalanceToAPickedCard() throws Exception {
        String phone = loggedInUser();
        balance(phone, "100");
        card(phone);
        WithDrawActivity draw = withdrawScreen();
        pickCard(draw);
        assertTrue(shownText(draw).contains("中国工商银行\n" + CARD));
        ((EditText) draw.findViewById(R.id.et_money)).setText("30");
        code(draw, phone);
        draw.findViewById(R.id.btn_finish).performClick();
        waitForToast("提现申请已提交");
        assertTrue(draw.isFinishing());
        synchronized (server.store()) {
            Store.User u = server.store().userByPhone(phone);
            assertTrue(server.store().withdrawals.stream().anyMatch(w -> w.userId.equals(u.userId) && w.withdrawalMoney.equals("30.00")));
            assertEquals("70.00", Store.money(u.balance));
        }
    }

    /**
     * Refusals follow in order: no amount, no SMS code, no card picked, then 100.01 against a
     * balance of 100.00. The stored balance stays 100.00 throughout.
     */
    @Test
    public void withdrawRefusesMissingFieldsAndMoreThanTheBalance() throws Exception {
        String phone = loggedInUser();
        balance(phone, "100");
        card(phone);
        WithDrawActivity draw = withdrawScreen();
        draw.findViewById(R.id.btn_finish).performClick();
        waitForToast("请填写提现金额");
        draw.findViewById(R.id.get_verify).performClick();
        // get_verify fills the amount with the whole withdrawable balance.
        assertEquals("100.00", ((EditText) draw.findViewById(R.id.et_money)).getText().toString());
        draw.findViewById(R.id.btn_finish).performClick();
        waitForToast("请填写短信验证码");
        ((EditText) draw.findViewById(R.id.register_phone_new)).setText("123456");
        draw.findViewById(R.id.btn_finish).performClick();
        waitForToast("请选择收款账号");
        pickCard(draw);
        ((EditText) draw.findViewById(R.id.et_money)).setText("100.01");
        code(draw, phone);
        draw.findViewById(R.id.btn_finish).performClick();
        waitForToast("提现金额不能大于可提现金额");
        synchronized (server.store()) {
            assertEquals("100.00", Store.money(server.store().userByPhone(phone).balance));
        }
    }

    /**
     * Builds three movements through direct calls: a balance set to 100, a 50 sample order paid
     * from it, and a withdrawal of 20. The bills list them newest first as "提现 -20.00", "订单支付
     * -50.00" and "余额充值 +100.00".
     */
    @Test
    public void billsListTheBalancesMovements() throws Exception {
        String phone = loggedInUser();
        String token = SharedPreferencesHelper.getInstance().getString("token");
        balance(phone, "100");
        String aid = call(UrlPath.Add_ADDRESS + "?token=" + token + "&userName=Z&userPhone=" + phone
                + "&provinceId=44&cityId=4418&userAddress=R").getString("data");
        String no = call(UrlPath.COMMIT_ORDER + "?token=" + token + "&productId=1&productNum=0&userAddressId=" + aid)
                .getJSONObject("data").getString("orderNo");
        call(UrlPath.PAY_BALANCE + "?token=" + token + "&orderNo=" + no);
        String cardId = card(phone);
        String codeId = call(UrlPath.WITHDRAW_SENDCODE + "?telephone=" + phone).getJSONObject("data").getString("messageId");
        call(UrlPath.SAVE_WITHDRAWAL + "?token=" + token + "&withdrawalMoney=20&bankCardId=" + cardId
                + "&codeId=" + codeId + "&code=" + smsCode(codeId));
        MyRechargeActivity wallet = Robolectric.buildActivity(MyRechargeActivity.class).setup().get();
        wallet.findViewById(R.id.ll_save).performClick();
        MyBillActivity bills = Robolectric.buildActivity(MyBillActivity.class, started(wallet, MyBillActivity.class)).setup().get();
        waitFor(() -> shownText(bills).contains("余额充值"));
        // Strips every date-time line, so the check does not depend on when the test runs.
        String shown = shownText(bills).replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n", "");
        assertTrue(shown, shown.contains("提现\n-20.00\n订单支付\n-50.00\n余额充值\n+100.00"));
    }

    private static void balance(String phone, String yuan) {
        // balance= sets the balance outright, unlike amount=, which adds to it.
        call(server.address() + "/stub/seller/balance?telephone=" + phone + "&balance=" + yuan);
    }

    private static AddBankCardActivity addForm(MyBankCardActivity cards) {
        cards.findViewById(R.id.ll_add).performClick();
        // peek leaves the started intent queued, so a later getNextStartedActivityForResult can
        // still take it to deliver the form's result.
        Intent add = shadowOf(cards).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddBankCardActivity.class, add).setup().get();
    }

    private static void fill(AddBankCardActivity form, String holder, String number, String branch, String phone) {
        ((EditText) form.findViewById(R.id.et_user_name)).setText(holder);
        ((EditText) form.findViewById(R.id.et_bank_number)).setText(number);
        ((EditText) form.findViewById(R.id.et_bank_name2)).setText(branch);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
    }

    private static WithDrawActivity withdrawScreen() {
        MyRechargeActivity wallet = Robolectric.buildActivity(MyRechargeActivity.class).setup().get();
        // The withdraw row is enabled only once a positive balance has loaded, so callers must set
        // the balance first; the wait for "可提现金额：100.00" below assumes it is 100.
        waitFor(() -> wallet.findViewById(R.id.rl_tixianh).isEnabled());
        wallet.findViewById(R.id.rl_tixianh).performClick();
        WithDrawActivity draw = Robolectric.buildActivity(WithDrawActivity.class, started(wallet, WithDrawActivity.class)).setup().get();
        waitFor(() -> shownText(draw).contains("可提现金额：100.00"));
        return draw;
    }

    /** Picks the card in MyBankCardActivity, opened from the withdrawal screen. */
    private static void pickCard(WithDrawActivity draw) {
        // The empty-card area starts MyBankCardActivity for a result; its intent is taken here and
        // reused to build that screen.
        draw.findViewById(R.id.ll_bankcard_null).performClick();
        Intent pick = shadowOf(draw).getNextStartedActivityForResult().intent;
        MyBankCardActivity cards = Robolectric.buildActivity(MyBankCardActivity.class, pick).setup().get();
        ListView lv = cards.findViewById(R.id.lv_bank_card);
        // Expects exactly one card, the one the test added.
        waitFor(() -> lv.getChildCount() == 1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // The picked card comes back through the card screen's result, handed to the withdrawal
        // screen by hand.
        shadowOf(draw).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
    }

    private static void code(WithDrawActivity draw, String phone) {
        // Requests an SMS code, waits for the send toast, then types the code the server stored
        // for the phone.
        draw.findViewById(R.id.get_verify_new).performClick();
        waitForToast("发送成功");
        ((EditText) draw.findViewById(R.id.register_phone_new)).setText(lastCode(phone));
    }

    /** A card (中国工商银行) added through the stand-in's endpoints; returns its id. */
    private static String card(String phone) throws Exception {
        // Adding a card takes two calls: the first returns a code id, and the second passes that
        // id with its code from smsCode; the new card's id comes back in data.
        String codeId = call(UrlPath.ADD_BANK_SEND_CODE + "?telephone=" + phone).getString("data");
        return call(UrlPath.ADD_BANKCARD + "?token=" + SharedPreferencesHelper.getInstance().getString("token")
                + "&userName=Z&cardNo=" + CARD + "&bankId=1&telephone=" + phone + "&codeId=" + codeId + "&code=" + smsCode(codeId))
                .getString("data");
    }

    private static String lastCode(String phone) {
        synchronized (server.store()) {
            // Keeps the code of the last matching entry met while iterating the store's codes;
            // null when the phone has none.
            String code = null;
            for (Store.Code c : server.store().codes.values()) if (c.telephone.equals(phone)) code = c.code;
            return code;
        }
    }
}
