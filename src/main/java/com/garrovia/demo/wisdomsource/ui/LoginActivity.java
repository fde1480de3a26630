/*
 * Logs a user in with phone number and password and records the session locally. A click on the
 * login button checks that both fields are filled, callNetData checks for a connection, and
 * login() posts a form to LOGIN_URL with OkHttp. The reply is parsed on OkHttp's callback thread,
 * which stores its result in fields and sends a numeric code to the handler. The handler runs on
 * the main thread and does every toast, preference write and the finish. The register link opens
 * RegisterActivity on top of this screen.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.AppSpContact;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.LoginBean;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;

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
 * 登录：手机号和密码。成功后保存登录标记、token、uid、手机号，发出 "login" 事件并关闭。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_title;
    EditText et_phone, et_password;
    Button btn_login;
    TextView tv_register;
    /**
     * Set in onCreate before initView, so every toast and alert below has a context.
     */
    private Context mContext;
    /**
     * failMsg, telephone and loginBean are written on the callback thread just before the matching
     * code is sent, and read by the handler when that code runs.
     */
    private String failMsg;
    private String telephone;
    private LoginBean loginBean;

    /**
     * 10 请求失败，11 登录成功，12 显示 failMsg，3 无网络。
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message carries one code, so one branch runs; returning false also lets
            // Handler's own handleMessage see the message.
            if (msg.what == 10) {
                Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 11) {
                SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
                // All four values are saved before the "login" event is posted, so a subscriber
                // that reads them on receipt sees the new session; finish() then returns to the
                // screen below.
                sp.putBoolean(AppSpContact.SP_FIRST_LOGIN, true);
                sp.putString(AppSpContact.TOKEN, loginBean.getToken());
                sp.putString(AppSpContact.SP_UID, loginBean.getUid());
                // Stores the trimmed number saved in login(), not the live text field, so it
                // matches what was sent.
                sp.putString(AppSpContact.TELEPHONE, telephone);
                Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new UpdateEvent("login"));
                finish();
            }
            if (msg.what == 12) {
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.activity_login);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        initView();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        tv_register = findViewById(R.id.tv_register);
        tv_title.setText("登录");
        findViewById(R.id.ll_back).setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                back();
                break;
            case R.id.tv_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.btn_login:
                // Emptiness is checked on the untrimmed text while login() sends trimmed values,
                // so input of only spaces passes here and goes out as an empty string.
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    ToastHelper.showAlert(mContext, "请输入手机号");
                } else if (TextUtils.isEmpty(et_password.getText().toString())) {
                    ToastHelper.showAlert(mContext, "请输入密码");
                } else {
                    callNetData();
                }
                break;
        }
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void callNetData() {
        // A result of -1 is treated as no connection: the alert shows and no request is made.
        if (Constant.getAPNType(mContext) != -1) {
            login();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    private void login() {
        // Kept in a field so the success branch can save the number that was actually sent.
        telephone = et_phone.getText().toString().trim();
        FormBody form = new FormBody.Builder()
                .add("telephone", telephone)
                .add("password", et_password.getText().toString().trim())
                .build();
        Request request = new Request.Builder().url(UrlPath.LOGIN_URL).post(form).build();
        // enqueue returns at once and both callbacks run off the main thread, so they only set
        // fields and send codes.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not a JSON object throws JSONException, which is only
                    // printed; no code is sent and the screen stays as it is.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    System.out.println("登录返回" + jsonObject);
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        // Only status "1" with data and status "-1" with msg send a code; any
                        // other combination sends nothing.
                        if (status.equals("1") && jsonObject.has("data")) {
                            // The data value is handed to Gson as text and mapped onto LoginBean,
                            // whose token and uid are saved by code 11.
                            loginBean = new Gson().fromJson(jsonObject.getString("data"), LoginBean.class);
                            handler.sendEmptyMessage(11);
                        }
                        if (status.equals("-1") && jsonObject.has("msg")) {
                            failMsg = jsonObject.getString("msg");
                            handler.sendEmptyMessage(12);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void back() {
        finish();
    }
}
