/*
 * Change-password screen. The old, new and confirm fields are checked locally, then sent with the
 * saved token to UPDATE_PASSWORD through an enqueued OkHttp call. The callback parses the JSON
 * reply, stores the server text in successMsg or failMsg, and posts a code. On the main thread,
 * the handler shows the matching toast, closes the screen on success, or opens LoginActivity when
 * the server asks for a new login.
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

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：原密码、新密码两次。
 */
public class UpdatePassWordActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_title;
    Button btn_finish;
    EditText et_psw, et_psw_new, et_register_psw_confirm;
    private Context mContext;
    private String failMsg;
    private String successMsg;

    /**
     * 10 请求失败，11 修改成功，12 显示 failMsg，13 重新登录，3 无网络。
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10) {
                Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 11) {
                // The toast still shows after finish() because it is not tied to this activity's
                // window.
                Toast.makeText(mContext, successMsg, Toast.LENGTH_SHORT).show();
                finish();
            }
            if (msg.what == 12) {
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 13) {
                // Unlike the service screen, code 13 opens login without a toast, and this screen
                // stays underneath it.
                startActivity(new Intent(mContext, LoginActivity.class));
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
        setContentView(R.layout.activity_update_password);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void initView() {
        tv_title.setText("修改密码");
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            // The empty checks use the raw text, but the request sends trimmed values. A field
            // holding only spaces passes here and is sent as an empty string.
            if (TextUtils.isEmpty(et_psw.getText().toString())
                    || TextUtils.isEmpty(et_psw_new.getText().toString())
                    || TextUtils.isEmpty(et_register_psw_confirm.getText().toString())) {
                ToastHelper.showAlert(mContext, "请输入密码");
            } else if (!et_psw_new.getText().toString().equals(et_register_psw_confirm.getText().toString())) {
                ToastHelper.showAlert(mContext, "两次密码输入不一致");
            } else {
                callNetData();
            }
        }
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void callNetData() {
        if (Constant.getAPNType(mContext) != -1) {
            updatePassword();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * The fields are read while the form is built, on the UI thread. enqueue then hands the call
     * to OkHttp's own threads, so no extra Thread is needed.
     */
    private void updatePassword() {
        FormBody form = new FormBody.Builder()
                .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                .add("oldPassword", et_psw.getText().toString().trim())
                .add("newPassword", et_psw_new.getText().toString().trim())
                .add("againPassword", et_register_psw_confirm.getText().toString().trim())
                .build();
        Request request = new Request.Builder().url(UrlPath.UPDATE_PASSWORD).post(form).build();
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
                    System.out.println("修改密码返回" + jsonObject);
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            // If a status 1 reply has no msg, the fixed "修改成功" text is used, so
                            // the success toast has text to show.
                            successMsg = jsonObject.has("msg") ? jsonObject.getString("msg") : "修改成功";
                            handler.sendEmptyMessage(11);
                        }
                        // A -1 reply without msg posts nothing. Status values other than 1, -1 and
                        // -2 are ignored as well.
                        if (status.equals("-1") && jsonObject.has("msg")) {
                            failMsg = jsonObject.getString("msg");
                            handler.sendEmptyMessage(12);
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

    void back() {
        finish();
    }
}
