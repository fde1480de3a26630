/*
 * Pays one order, given by the orderNo extra, either from the wallet balance or by bank transfer,
 * and shows the amount from the money extra. The selected states of the two icons hold the choice,
 * with balance as the default, and the pay button reads them in callNetData. Every request goes
 * through post(), which sends token and orderNo and answers with a handler code. Balance payment
 * takes two requests chained through the handler: check the balance, then pay. Bank transfer takes
 * one. A successful payment of either kind ends in paid(), which reports back and closes the
 * screen.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式（extras money、orderNo）：余额支付或银行转账。
 */
public class PayTypeActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_title, tv_money;
    ImageView iv_balance, iv_bank;
    private Context mContext;
    private String failMsg;
    /**
     * Read once in onCreate and sent with each of the three requests.
     */
    private String orderNo;

    /**
     * 10 请求失败，12 显示 failMsg，13 重新登录，21 余额足够，31 余额支付成功，41 已选银行转账，3 无网络。
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10) {
                Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 12) {
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 13) {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
            if (msg.what == 21) {
                // Balance confirmed: only now is the actual debit sent, from the main thread, as
                // the second step of the balance flow.
                post(UrlPath.PAY_BALANCE, 31);
            }
            if (msg.what == 31) {
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                paid();
            }
            if (msg.what == 41) {
                // Bank transfer opens the card details screen and then finishes this one through
                // paid(), just as a balance payment does.
                startActivity(new Intent(mContext, BankCardMessageActivity.class));
                paid();
            }
            if (msg.what == 3) {
                ToastHelper.showAlert(mContext, "网络连接失败，请检查网络！");
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        // orderNo is set before any request can be made, since only the pay button starts one.
        orderNo = getIntent().getStringExtra("orderNo");
        initView();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_money = findViewById(R.id.tv_money);
        iv_balance = findViewById(R.id.iv_balance);
        iv_bank = findViewById(R.id.iv_bank);
        tv_title.setText("支付方式");
        tv_money.setText("￥" + getIntent().getStringExtra("money"));
        // Balance is the preselected method, so paying without tapping either row uses the
        // balance.
        iv_balance.setSelected(true);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_balance).setOnClickListener(this);
        findViewById(R.id.ll_bank).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                back();
                break;
            case R.id.ll_balance:
                // The two rows set the icons opposite each other; callNetData reads only
                // iv_balance to decide the method.
                iv_balance.setSelected(true);
                iv_bank.setSelected(false);
                break;
            case R.id.ll_bank:
                iv_balance.setSelected(false);
                iv_bank.setSelected(true);
                break;
            case R.id.btn_pay:
                callNetData();
                break;
        }
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void callNetData() {
        // A result of -1 from getAPNType is taken as no connection, and nothing is requested.
        if (Constant.getAPNType(mContext) == -1) {
            handler.sendEmptyMessage(3);
        } else if (iv_balance.isSelected()) {
            // 先查余额是否足够，足够再扣款
            post(UrlPath.SELECT_ORDER_AMOUNT, 21);
        } else {
            post(UrlPath.PAY_BANKCARD, 41);
        }
    }

    //支付完成：通知订单列表和"我的"页（余额）刷新
    private void paid() {
        // RESULT_OK tells a caller that started this screen for a result that the order was paid.
        setResult(RESULT_OK);
        EventBus.getDefault().post(new UpdateEvent("orderfragment"));
        EventBus.getDefault().post(new UpdateEvent("login"));
        finish();
    }

    /**
     * 三个接口都传 token 和 orderNo；status 为 1 时发 what。
     */
    private void post(String url, final int what) {
        FormBody form = new FormBody.Builder()
                .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                .add("orderNo", orderNo)
                .build();
        Request request = new Request.Builder().url(url).post(form).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    System.out.println("支付返回" + jsonObject);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        // 查询余额的 data 为 "1" 表示余额足够
                        if (what == 21 && !jsonObject.getString("data").equals("1")) {
                            // Not enough balance reuses code 12 with a fixed message, so the debit
                            // request is never sent.
                            failMsg = "余额不足";
                            handler.sendEmptyMessage(12);
                        } else {
                            // For code 21 this starts the debit; for codes 31 and 41 the payment
                            // is done.
                            handler.sendEmptyMessage(what);
                        }
                    }
                    // A -1 reply without msg sends no code.
                    if (status.equals("-1") && jsonObject.has("msg")) {
                        failMsg = jsonObject.getString("msg");
                        handler.sendEmptyMessage(12);
                    }
                    if (status.equals("-2")) {
                        handler.sendEmptyMessage(13);
                    }
                } catch (JSONException e) {
                    // Bad JSON, or a balance reply with no data field, is only printed and leaves
                    // the screen as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    void back() {
        finish();
    }
}
