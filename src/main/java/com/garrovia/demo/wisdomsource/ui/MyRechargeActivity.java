/*
 * Wallet screen that shows the cached balance, refreshes it from the server on every resume, and
 * enables the withdraw button only when the balance is positive. onResume first evaluates the
 * button, then callNetData checks connectivity, and getMoneyCount posts the saved token to the
 * balance endpoint. The OkHttp callback stores the returned value in SharedPreferences under
 * "balance" and sends code 11 to the handler, whose setViewData redraws the amount. That "balance"
 * preference is the state shared by initView, setTiXianState and setViewData. Rows open the bank
 * card, withdraw and bill screens, and both back paths post an UpdateEvent before finishing.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.StringHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRechargeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_money_count)
    TextView tv_money_count;
    @BindView(R.id.rl_bankcard)
    RelativeLayout rl_bankcard;
    @BindView(R.id.rl_bankcardh)
    LinearLayout rl_bankcardh;
    @BindView(R.id.rl_tixian)
    RelativeLayout rl_tixian;
    @BindView(R.id.rl_tixianh)
    Button rl_tixianh;
    @BindView(R.id.rl_bill)
    RelativeLayout rl_bill;
    @BindView(R.id.ll_save)
    LinearLayout ll_save;
    @BindView(R.id.tv_right)
    TextView tv_right;

    private Context mContext;
    private String failMsg;

    /**
     * Runs on the main thread, so the network callbacks only send message codes here and every
     * view change happens inside this callback. The codes are 10 for a failed request, 11 for a
     * saved balance, 12 for a server message in failMsg, 13 for login required, and 3 for no
     * connection. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10){
                Toast.makeText(MyRechargeActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 11){
                setViewData();
            }
            if (msg.what == 12) {
                // The response callback writes failMsg before it sends code 12, so this toast
                // shows that server message.
                Toast.makeText(MyRechargeActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 13) {
                Toast.makeText(MyRechargeActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
            }

            if (msg.what == 3){
                ToastHelper.showAlert(MyRechargeActivity.this, "网络连接失败，请检查网络！");
            }


            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rechargeh);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        // Binding must happen before initView, which reads every bound view.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void initView() {
        tv_title.setText("我的钱包");
        tv_right.setText("账单");
        ll_save.setVisibility(View.VISIBLE);
        // Shows the cached balance at once, before the server has answered.
        tv_money_count.setText("￥" + SharedPreferencesHelper.getInstance().getString("balance"));
        rl_bill.setOnClickListener(this);
        rl_bankcard.setOnClickListener(this);
        rl_bankcardh.setOnClickListener(this);
        rl_tixian.setOnClickListener(this);
        rl_tixianh.setOnClickListener(this);
        ll_save.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is asked for again and the withdraw button is
        // re-evaluated after returning from the screens opened here.
        setTiXianState();
        callNetData();
    }

    /**
     * Sets the withdraw button from the cached balance. For "12.50" the parse gives 12.5, which is
     * above 0, so the button is enabled. For "0" or "-3" it is disabled. An empty or unparsable
     * value leaves the button unchanged, and the null check skips calls made before the views are
     * bound.
     */
    private void setTiXianState() {
        String balance = SharedPreferencesHelper.getInstance().getString("balance");
        if (StringHelper.isEmpty(balance)) {
            return;
        }
        if (rl_tixianh == null) {
            return;
        }
        float amount = 0;
        try {
            amount = Float.parseFloat(balance);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (amount > 0) {
            rl_tixianh.setEnabled(true);
            rl_tixianh.setBackgroundResource(R.drawable.bg_order_text);
        } else {
            rl_tixianh.setEnabled(false);
            rl_tixianh.setBackgroundResource(R.drawable.bg_order_text_black);
        }
    }


    @Override
    protected void callNetData() {
        // A result of -1 from getAPNType is treated as no network: only code 3 is sent and no
        // request is made.
        if (Constant.getAPNType(mContext) == -1) {
            handler.sendEmptyMessage(3);
        } else {
            getMoneyCount();
        }

    }


    /**
     * The request is built on a new thread, and enqueue then hands it to OkHttp's dispatcher. Both
     * callbacks run off the main thread, so they must go through handler to reach the views.
     */
    private void getMoneyCount() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                final OkHttpClient okHttpClient = new OkHttpClient();
                final FormBody requestBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token") )
                        .build();
                // The token saved in SharedPreferences is sent as a form field, and the server
                // answers with JSON that carries a "status" string.
                Request request = new Request.Builder().url(UrlPath.QUERY_MONEY).post(requestBody).build();


                Call call = okHttpClient.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.body().string());
                            System.out.println("可提现余额信息"+jsonObject);

                            // Status "1" with data stores the new balance and sends 11. Status
                            // "-1" with msg sends 12, and status "-2" sends 13. Any other status,
                            // a missing key or unparsable JSON ends without sending a message.
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    if (jsonObject.has("data")) {
                                        // The balance is saved before code 11 is sent, so
                                        // setViewData, running later on the main thread, reads the
                                        // new value.
                                        SharedPreferencesHelper.getInstance().putString("balance", jsonObject.getString("data"));
                                        handler.sendEmptyMessage(11);
                                    }
                                }
                                if (status.equals("-1")) {
                                    if (jsonObject.has("msg")) {

                                        failMsg = jsonObject.getString("msg");
                                        handler.sendEmptyMessage(12);
                                    }

                                }
                                if (status.equals("-2")) {

                                    handler.sendEmptyMessage(13);

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }).start();
    }

    @Override
    protected void setViewData() {
        // Re-reads the balance the response just stored, then sets the withdraw button from it.
        tv_money_count.setText("￥" + SharedPreferencesHelper.getInstance().getString("balance"));
        setTiXianState();
    }

    @OnClick({R.id.ll_back})
    void back() {
        // The UpdateEvent with "login" reaches EventBus subscribers before the screen closes.
        // onKeyDown does the same for the hardware back key, so both exits behave alike.
        EventBus.getDefault().post(new UpdateEvent("login"));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each pair of ids, a row and its companion view, opens the same screen, so either view
        // works as the tap target.
        switch (view.getId()) {

            case R.id.rl_bankcard:
            case R.id.rl_bankcardh:
                // 银行卡
                startActivity(new Intent(mContext , MyBankCardActivity.class));
                break;
            case R.id.rl_tixian:
            case R.id.rl_tixianh:
                // 提现
                startActivity(new Intent(mContext , WithDrawActivity.class));
                break;
            case R.id.rl_bill:
            case R.id.ll_save:

                // 账单
                startActivity(new Intent(mContext , MyBillActivity.class));
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            EventBus.getDefault().post(new UpdateEvent("login"));
            finish();
            // For the back key, finish() is called here after the event is posted, so
            // super.onKeyDown only handles other keys.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
