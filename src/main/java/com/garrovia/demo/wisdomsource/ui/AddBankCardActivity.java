/*
 * Collects a bank card for the logged-in user and submits it to the server. Tapping the bank field
 * fetches the bank list, and message 11 opens a picker that records bankId. The code button posts
 * the phone number, stores the returned codeId and starts a 60-second countdown. The save row
 * checks every field and bankId before posting them together with codeId. Each request answers on
 * OkHttp's callback thread and reaches the UI only through handler message codes, which show
 * toasts, open login, or finish with RESULT_OK.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡：开户银行从 BANK_LIST 中选择，预留手机号收短信验证码，保存时提交 ADD_BANKCARD。
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_title;
    LinearLayout ll_save;
    //持卡人
    EditText et_user_name;
    //卡号
    EditText et_bank_number;
    //开户银行（点击选择）
    TextView et_bank_name;
    //预留手机号
    EditText et_phone;
    //短信验证码
    EditText register_phone_new;
    //获取验证码
    TextView get_verify_new;
    //开户支行
    EditText et_bank_name2;

    /**
     * Set in onCreate before any click can happen, then used for dialogs, toasts and the network
     * check.
     */
    private Context mContext;
    /**
     * Filled from the server's msg just before message 12 is posted, and that message's toast
     * shows it.
     */
    private String failMsg;
    //选中银行的 id
    private String bankId = "";
    //验证码返回值，保存时作为 codeId 提交
    private String codeId = "";
    //银行列表
    private List<String> bankIds = new ArrayList<>();
    /**
     * Kept index-aligned with bankIds: getBankList replaces both lists together, and the picker
     * reads an id and a name with the same index.
     */
    private List<String> bankNames = new ArrayList<>();

    /**
     * Codes: 3 no connection, 10 request failed, 11 bank list loaded, 12 server message, 13 log in
     * again, 21 code sent, 31 card added.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Each code is tested by its own if. A message carries one code, so at most one branch
            // runs, and returning false still lets the Handler's own handleMessage run.
            if (message.what == 10) {
                Toast.makeText(AddBankCardActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (message.what == 11) {
                setViewData();
            }
            if (message.what == 12) {
                Toast.makeText(AddBankCardActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (message.what == 13) {
                Toast.makeText(AddBankCardActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                // Login is started on top of this screen, which stays open underneath.
                startActivity(new Intent(AddBankCardActivity.this, LoginActivity.class));
            }
            if (message.what == 21) {
                // The countdown starts only after the server accepts the code request, so a failed
                // send leaves the button enabled for another try.
                timer.start();
                Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
            }
            if (message.what == 31) {
                Toast.makeText(AddBankCardActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK reaches whichever screen started this one for a result. finish follows
                // so the form closes after a single successful save.
                setResult(RESULT_OK);
                finish();
            }
            if (message.what == 3) {
                ToastHelper.showAlert(AddBankCardActivity.this, "网络连接失败，请检查网络！");
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        // initView dereferences tv_title and the other view fields straight away, so this bind
        // call must fill them first.
        ButterKnife.bind(this);
        // No request is made here. The bank list is fetched only when the bank field is tapped.
        initView();
    }

    @Override
    protected void initView() {
        tv_title.setText("添加银行卡");
        ll_save.setOnClickListener(this);
        get_verify_new.setOnClickListener(this);
        et_bank_name.setOnClickListener(this);
    }

    /**
     * Loads the banks; the choice opens when they arrive (message 11).
     */
    @Override
    protected void callNetData() {
        // A getAPNType result of -1 is treated as no connection, and message 3 shows the alert
        // without making a request.
        if (Constant.getAPNType(mContext) != -1) {
            getBankList();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Shows the banks to choose from. The picked name goes into et_bank_name and its id is kept.
     */
    @Override
    protected void setViewData() {
        // An empty list shows a dialog with only its title, and bankId keeps its previous value.
        new AlertDialog.Builder(mContext)
                .setTitle("选择开户银行")
                .setItems(bankNames.toArray(new String[bankNames.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index into the array built from bankNames. For
                        // example, tapping the second row stores bankIds.get(1) and shows
                        // bankNames.get(1).
                        bankId = bankIds.get(which);
                        et_bank_name.setText(bankNames.get(which));
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_bank_name:
                // Each tap fetches the list again instead of reusing bankIds, so the picker shows
                // the latest server response.
                callNetData();
                break;
            case R.id.get_verify_new:
                // Only emptiness is checked. The number's format is left to the server.
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastHelper.showAlert(mContext, "请输入手机号");
                } else if (Constant.getAPNType(mContext) != -1) {
                    sendCode();
                } else {
                    handler.sendEmptyMessage(3);
                }
                break;
            case R.id.ll_save:
                // bankId is checked instead of et_bank_name's text because that text is only set
                // together with bankId in the picker. codeId is not part of this check.
                if (TextUtils.isEmpty(et_user_name.getText().toString().trim())
                        || TextUtils.isEmpty(et_bank_number.getText().toString().trim())
                        || TextUtils.isEmpty(bankId)
                        || TextUtils.isEmpty(et_bank_name2.getText().toString().trim())
                        || TextUtils.isEmpty(et_phone.getText().toString().trim())
                        || TextUtils.isEmpty(register_phone_new.getText().toString().trim())) {
                    ToastHelper.showAlert(mContext, "请填写完整的银行卡信息");
                } else if (Constant.getAPNType(mContext) != -1) {
                    saveBankCard();
                } else {
                    handler.sendEmptyMessage(3);
                }
                break;
        }
    }

    /**
     * Posts the token to BANK_LIST. Status 1 reads data as an array of {bankId, bankName}.
     */
    private void getBankList() {
        // The thread only builds the call and enqueues it. enqueue returns at once, and OkHttp
        // runs the callback on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each request builds its own client, so the three calls share no connection pool.
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.BANK_LIST)
                        .post(formBody)
                        .build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // Network failures post 10 and change no state, so bankIds and bankNames
                        // keep their previous contents.
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // A body that is not JSON, or a row missing a key, ends in the catch
                            // below, which only prints the trace, so no message reaches the
                            // handler.
                            JSONObject mainObject = new JSONObject(response.body().string());
                            System.out.println("银行列表" + mainObject);
                            // A response without status, or with a status other than 1, -1 and -2,
                            // posts nothing.
                            if (mainObject.has("status")) {
                                String status = mainObject.getString("status");
                                if (status.equals("1")) {
                                    JSONArray data = mainObject.getJSONArray("data");
                                    // Rows are collected in locals and assigned only after the
                                    // loop, so an exception partway leaves the old lists intact.
                                    // For example, data [{bankId:"3",bankName:"X"}] gives bankIds
                                    // ["3"] and bankNames ["X"].
                                    List<String> ids = new ArrayList<>();
                                    List<String> names = new ArrayList<>();
                                    for (int i = 0; i < data.length(); i++) {
                                        ids.add(data.getJSONObject(i).getString("bankId"));
                                        names.add(data.getJSONObject(i).getString("bankName"));
                                    }
                                    bankIds = ids;
                                    bankNames = names;
                                    handler.sendEmptyMessage(11);
                                }
                                if (status.equals("-1")) {
                                    // A -1 response without msg posts nothing, so the user sees no
                                    // feedback.
                                    if (mainObject.has("msg")) {
                                        failMsg = mainObject.getString("msg");
                                        handler.sendEmptyMessage(12);
                                    }
                                }
                                if (status.equals("-2")) {
                                    // Status -2 sends the user to the login screen through message
                                    // 13.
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
     * Asks ADD_BANK_SEND_CODE to text a code to the phone typed in et_phone. Status 1 keeps data
     * (the code id, plain text) and starts the countdown.
     */
    private void sendCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("telephone", et_phone.getText().toString().trim())
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.ADD_BANK_SEND_CODE)
                        .post(formBody)
                        .build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject mainObject = new JSONObject(response.body().string());
                            System.out.println("添加银行卡发送验证码" + mainObject);
                            if (mainObject.has("status")) {
                                String status = mainObject.getString("status");
                                if (status.equals("1")) {
                                    // data is kept as plain text in codeId. saveBankCard sends
                                    // whatever codeId holds, which stays empty until this branch
                                    // runs.
                                    codeId = mainObject.getString("data");
                                    handler.sendEmptyMessage(21);
                                }
                                if (status.equals("-1")) {
                                    if (mainObject.has("msg")) {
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
     * Posts the card to ADD_BANKCARD. Status 1 posts 31, which closes the screen.
     */
    private void saveBankCard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                // code is the SMS code the user typed, and codeId is the value stored by sendCode.
                // Both go in the same form as the card fields.
                RequestBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("userName", et_user_name.getText().toString().trim())
                        .add("cardNo", et_bank_number.getText().toString().trim())
                        .add("bankId", bankId)
                        .add("branchName", et_bank_name2.getText().toString().trim())
                        .add("telephone", et_phone.getText().toString().trim())
                        .add("code", register_phone_new.getText().toString().trim())
                        .add("codeId", codeId)
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.ADD_BANKCARD)
                        .post(formBody)
                        .build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject mainObject = new JSONObject(response.body().string());
                            System.out.println("添加银行卡" + mainObject);
                            if (mainObject.has("status")) {
                                String status = mainObject.getString("status");
                                if (status.equals("1")) {
                                    // Message 31 shows the toast, sets RESULT_OK and closes the
                                    // screen.
                                    handler.sendEmptyMessage(31);
                                }
                                if (status.equals("-1")) {
                                    if (mainObject.has("msg")) {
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

    //倒计时
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 4500 ms left shows 4秒. Disabling on every
            // tick keeps the button off for the whole 60 seconds.
            get_verify_new.setText(millisUntilFinished / 1000 + "秒");
            get_verify_new.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // The button is enabled again only when the countdown finishes, so a second code can
            // be requested at most once a minute.
            get_verify_new.setEnabled(true);
            get_verify_new.setText("获取验证码");
        }
    };

    void back() {
        finish();
    }
}
