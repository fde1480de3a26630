/*
 * Android screen that lets a logged-in user withdraw their balance to a bank card. On creation it
 * queries the withdrawable amount. The user then picks a card through MyBankCardActivity, requests
 * an SMS code that starts a 60-second countdown, and submits the amount, the code and the card.
 * Each request's callbacks run on OkHttp threads; they only write shared fields (realMoney,
 * failMsg, sendCodeBean) and post a numeric code to the main-thread handler, where toasts and view
 * updates happen. Submitting needs a card returned through onActivityResult and sends the message
 * id saved from the send-code response.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.BankCardBean;
import com.garrovia.demo.wisdomsource.bean.SendCodeBean;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.StringUtils;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawActivity extends BaseActivity implements View.OnClickListener{


    /**
     * 标题
     */
    @BindView(R.id.tv_title)
    TextView tv_title;


    /**
     * Placeholder row shown while no card is chosen; onActivityResult hides it and reveals
     * ll_bankcard once a card comes back.
     */
    @BindView(R.id.ll_bankcard_null)
    RelativeLayout ll_bankcard_null;

    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.get_verify)
    TextView get_verify;
    @BindView(R.id.et_money)
    EditText et_money;


    @BindView(R.id.register_phone_new)
    EditText register_phone_new;
    @BindView(R.id.get_verify_new)
    TextView get_verify_new;


    @BindView(R.id.btn_finish)
    Button btn_finish;


    @BindView(R.id.ll_bankcard)
    LinearLayout ll_bankcard;
    @BindView(R.id.iv_card)
    ImageView iv_card;
    @BindView(R.id.tv_bankname)
    TextView tv_bankname;
    @BindView(R.id.tv_card_number)
    TextView tv_card_number;




    /**
     * Withdrawable amount as text from the balance query; it stays empty until that query
     * succeeds, and get_verify copies it into the amount field.
     */
    private String realMoney ="";

    /**
     * Message id of the last sent SMS code, set when message 21 is handled; submission posts it
     * alongside the typed code, so it is still empty if no code was sent from this screen.
     */
    private String codeId = "";



    /**
     * Server text from the last status "-1" response, shown by message 12; a response without msg
     * leaves the previous value in place.
     */
    private String failMsg;

    private Context mContext;


    /**
     * Card chosen in MyBankCardActivity; it is null until a result with is_have 2 arrives, and the
     * submit button refuses to send while it is null.
     */
    private BankCardBean bankCardBean; //已绑定的银行卡



    private  SendCodeBean sendCodeBean;

    /**
     * Created on the main thread, so this handler runs on the main looper, and network callbacks
     * post one of these codes instead of touching views from their own threads. Codes: 3 no
     * connectivity, 10 request failure, 11 balance loaded, 12 server error text, 13 session
     * expired, 21 code sent, 31 withdrawal accepted.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 10){
                Toast.makeText(WithDrawActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (message.what == 11){
                setViewData();
            }
            if (message.what == 12){
                Toast.makeText(WithDrawActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (message.what == 13){
                Toast.makeText(WithDrawActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
            }
            if (message.what == 21){
                // sendCodeBean was assigned in the callback before message 21 was posted, so the
                // new message id is available here.
                codeId  = sendCodeBean.getMessageId();
                // The countdown starts only on success, so the resend control stays enabled when
                // sending fails.
                timer.start();
                Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
            }
            if (message.what == 31){
                Toast.makeText(WithDrawActivity.this, "提现申请已提交", Toast.LENGTH_SHORT).show();
                // Closes the screen once the server has accepted the request.
                finish();
            }
            if (message.what == 3){
                ToastHelper.showAlert(WithDrawActivity.this,"网络连接失败，请检查网络！");
            }
            // Returning false lets the Handler's own handleMessage run as well, which this
            // anonymous Handler does not override.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdraw);

        mContext = this;

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);

        // Binding must come after setContentView so the ids resolve, and before initView, which
        // uses the bound views.
        ButterKnife.bind(this);

        initView();
        // The balance request starts at once; the label shows the amount only after message 11
        // arrives.
        callNetData();
    }

    @Override
    protected void initView() {
        tv_title.setText("提现");

        get_verify.setOnClickListener(this);
        get_verify_new.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        ll_bankcard_null.setOnClickListener(this);
        ll_bankcard.setOnClickListener(this);
    }

    @Override
    protected void callNetData() {
        // A getAPNType result of -1 is treated as no connection; then only the alert for message 3
        // is shown and no request is made.
        if(Constant.getAPNType(mContext) != -1){
            getMoneyCount();
        }else{
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void setViewData() {
        // Called only from message 11, after a callback has set realMoney.
        tv_money.setText("可提现金额："+realMoney);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Both the empty placeholder and the shown card open the card list with tag 2 and
            // request code 220, which onActivityResult matches to read the chosen card.
            case R.id.ll_bankcard_null:
                Intent intent = new Intent(mContext, MyBankCardActivity.class);
                intent.putExtra("tag", 2);
                startActivityForResult(intent, 220);
                break;
            case R.id.ll_bankcard:
                Intent intent2 = new Intent(mContext, MyBankCardActivity.class);
                intent2.putExtra("tag", 2);
                startActivityForResult(intent2, 220);
                break;
            case R.id.get_verify:
                // Fills the amount field with the whole withdrawable balance.
                et_money.setText(realMoney);
                break;
            case R.id.get_verify_new:
                sendCode();
                break;
            case R.id.btn_finish:
                // Checks run in the order amount, SMS code, card, and only the first missing one
                // is reported; the amount is not compared with realMoney here.
                if (TextUtils.isEmpty(et_money.getText().toString())){
                    ToastHelper.showAlert(mContext, "请填写提现金额");
                }else {
                    if (TextUtils.isEmpty(register_phone_new.getText().toString())){
                        ToastHelper.showAlert(mContext, "请填写短信验证码");
                    }else {
                        if (bankCardBean != null){
                            SaveWithDrawData();
                        }else {
                            ToastHelper.showAlert(mContext,"请选择收款账号");
                        }
                    }
                }
                break;
        }
    }


    /**
     * Requests an SMS code for the stored phone number with a GET. On status "1" the data string
     * is parsed into sendCodeBean and message 21 starts the countdown. On "-1" the server text is
     * shown, and a transport failure posts message 10.
     */
    private void sendCode(){
        new Thread(new Runnable(){
            @Override
            public void run() {
                //1.创建OkHttpClient对象
                OkHttpClient okHttpClient = new OkHttpClient();
                //2.创建Request
                Request request = new Request.Builder()
                        .url(UrlPath.WITHDRAW_SENDCODE+"?telephone="+ SharedPreferencesHelper.getInstance().getString("telephone"))
                        .get()
                        .build();
                //3.创建Call
                Call call = okHttpClient.newCall(request);
                //4.enqueue(Callback)
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();

                        handler.sendEmptyMessage(10);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject mainObject = new JSONObject(response.body().string());
                            System.out.println("提现申请发送信息"+ mainObject);
                            if (mainObject.has("status")){
                                String status = mainObject.getString("status");
                                if (status.equals("1")){
                                    String data = mainObject.getString("data");
                                    // Gson parses the nested data string into SendCodeBean before
                                    // message 21 is posted, so the handler reads the new bean.
                                    sendCodeBean = new Gson().fromJson(data.toString(), new TypeToken<SendCodeBean>() {}.getType());
                                    handler.sendEmptyMessage(21);
                                }
                                // Status values other than "1" and "-1", and bodies without
                                // status, post nothing, so the user sees no response.
                                if (status.equals("-1")) {
                                    if (mainObject.has("msg")){
                                        failMsg = mainObject.getString("msg");
                                    }
                                    handler.sendEmptyMessage(12);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only logged, with no toast.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Called only after onClick has confirmed that bankCardBean is not null. It posts the
     * withdrawal form with token, phone, codeId, userType 1, the typed amount, the chosen card id
     * and the typed code. Status "1" leads to message 31, which closes the screen, and "-1" shows
     * the server text. The input fields are read on the worker thread at the moment it runs.
     */
    private void SaveWithDrawData(){

        new Thread(new Runnable(){
            @Override
            public void run() {
                //1.创建OkHttpClient对象
                OkHttpClient okHttpClient = new OkHttpClient();
                //2.创建Request
                RequestBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("telephone",SharedPreferencesHelper.getInstance().getString("telephone"))
                        .add("codeId",codeId)
                        .add("userType","1")
                        .add("withdrawalMoney",et_money.getText().toString())
                        .add("bankCardId",bankCardBean.getBankCardId())
                        .add("code",register_phone_new.getText().toString())
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.SAVE_WITHDRAWAL)
                        .post(formBody)
                        .build();
                //3.创建Call
                Call call = okHttpClient.newCall(request);
                //4.enqueue(Callback)
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();

                        handler.sendEmptyMessage(10);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject mainObject = new JSONObject(response.body().string());
                            System.out.println("提现申请返回"+ mainObject);
                            if (mainObject.has("status")){
                                String status = mainObject.getString("status");
                                if (status.equals("1")){
                                    handler.sendEmptyMessage(31);
                                }
                                if (status.equals("-1")) {
                                    if (mainObject.has("msg")){
                                        failMsg = mainObject.getString("msg");
                                    }
                                    handler.sendEmptyMessage(12);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike the other two requests, an unparseable reply here is reported
                            // to the user as a request failure.
                            handler.sendEmptyMessage(10);
                        }
                    }
                });
            }
        }).start();
    }



    /**
     * 查询可提现金额
     */
    private void getMoneyCount(){

        // Posts only the stored token. On status "1" the data string becomes realMoney and message
        // 11 updates the label. "-1" shows the server text only when msg is present, and "-2" asks
        // the user to log in again.
        new Thread(new Runnable(){
            @Override
            public void run() {
                //1.创建OkHttpClient对象
                OkHttpClient okHttpClient = new OkHttpClient();
                //2.创建Request
                RequestBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.QUERY_MONEY)
                        .post(formBody)
                        .build();
                //3.创建Call
                Call call = okHttpClient.newCall(request);
                //4.enqueue(Callback)
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();

                        handler.sendEmptyMessage(10);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject mainObject = new JSONObject(response.body().string());
                            System.out.println("可提现余额信息"+ mainObject);
                            if (mainObject.has("status")){
                                String status = mainObject.getString("status");
                                if (status.equals("1")){
                                    if (mainObject.has("data")){
                                        // Kept as the raw data string, without parsing it as a
                                        // number, and displayed as is.
                                        realMoney = mainObject.getString("data");
                                        handler.sendEmptyMessage(11);
                                    }
                                }
                                if (status.equals("-1")) {
                                    if (mainObject.has("msg")){
                                        failMsg = mainObject.getString("msg");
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


    /**
     * Runs for 60 seconds with 1-second ticks; only message 21 starts it, and onDestroy cancels
     * it.
     */
    CountDownTimer timer = new CountDownTimer(60*1000, 1*1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, so 42500 ms remaining gives 42; the
            // control stays disabled during the count, so no new code can be requested.
            get_verify_new.setText(millisUntilFinished / 1000 + "秒");
            get_verify_new.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Re-enables the control and restores its label once the 60 seconds have elapsed.
            get_verify_new.setEnabled(true);
            get_verify_new.setText("获取验证码");
        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the card-list request (220) is handled. is_have defaults to 1 when absent, and only
        // 2 counts as a chosen card, so any other value keeps the current selection.
        if (requestCode == 220){
            int is_have = data.getIntExtra("is_have",1);
            System.out.println("返回"+is_have);
            if (is_have == 2){
                bankCardBean = (BankCardBean) data.getSerializableExtra("bankcardbean");
                ll_bankcard_null.setVisibility(View.GONE);
                ll_bankcard.setVisibility(View.VISIBLE);
                // The logo path goes through StringUtils.imagePathFromNet before loading, with
                // glide_default as both the placeholder and the error image.
                MyLoader.loadImage(mContext,StringUtils.imagePathFromNet(bankCardBean.getLougoPath()), R.drawable.glide_default,R.drawable.glide_default,iv_card);
                tv_bankname.setText(bankCardBean.getBankName());
                tv_card_number.setText(bankCardBean.getCardNo());
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick touches get_verify_new after the screen is destroyed.
        timer.cancel();
    }

    @OnClick(R.id.ll_back)
    void back(){
        // Bound to ll_back through the @OnClick annotation, not through this class's onClick
        // switch.
        finish();
    }
}
