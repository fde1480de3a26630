/*
 * Lets a signed-in user move their account to a new phone number using two SMS verification codes.
 * Each get-code button validates its number and calls sendCode. The answer stores a code id for
 * that number and starts that button's 60-second countdown. The finish button sends both numbers,
 * both typed codes, both code ids and the stored token to the update endpoint. Requests run off
 * the main thread and report back through what-codes posted to handler, which shows toasts, starts
 * timers, opens the login screen or finishes. oldCodeId, newCodeId, failMsg and tag are shared by
 * the click handlers, the network callbacks and handler.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.OtherUtils;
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
 * 修改用户手机号
 */

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.register_phone)
    EditText register_phone;
    @BindView(R.id.get_verify)
    TextView get_verify;
    @BindView(R.id.et_message_verify)
    EditText et_message_verify;
    @BindView(R.id.register_phone_new)
    EditText register_phone_new;
    @BindView(R.id.get_verify_new)
    TextView get_verify_new;
    @BindView(R.id.et_message_verify_new)
    EditText et_message_verify_new;
    @BindView(R.id.btn_finish)
    Button btn_finish;

    /**
     * Code ids returned by successful sendCode calls, old number first. updateUserPhone sends them
     * as they are, so a field stays an empty string if its code was never sent.
     */
    private String oldCodeId = "";
    private String newCodeId = "";
    /**
     * Server msg text for what-code 12, written by a network thread before the post; null until a
     * response carries msg.
     */
    private String failMsg;
    /**
     * Which number the next sendCode is for: 1 for the old number, 2 for the new one. onClick sets
     * it right before each sendCode, which copies it.
     */
    private int tag = 1;
    private Context mContext;

    /**
     * Network callbacks run off the main thread, so they only post a what-code and the toast,
     * timer or finish work runs here. Codes: 10 request failed, 11 code sent, 12 server message in
     * failMsg, 13 login required, 21 phone changed, 3 no network.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 10) {
                Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 11) {
                // arg1 is the tag of the request that was answered, so that button's countdown
                // starts: 1 for the old number and timer, 2 for the new number and timer2.
                if (msg.arg1 == 1)
                    timer.start();
                else
                    timer2.start();
                Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 12) {
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }

            if (msg.what == 21) {
                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }
            if (msg.what == 13) {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
            if (msg.what == 3) {
                ToastHelper.showAlert(mContext, "网络连接失败，请检查网络！");
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        // Set before any request can start, since handler uses it for every toast and intent.
        mContext = UpdatePhoneActivity.this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        // Needs the content view set above, and must come before initView, which uses the bound
        // fields.
        ButterKnife.bind(this);
        initView();
        setViewData();
    }

    @Override
    protected void initView() {
        tv_title.setText("修改手机号");
        btn_finish.setOnClickListener(this);
        get_verify.setOnClickListener(this);
        get_verify_new.setOnClickListener(this);
        // The old number is prefilled from the stored telephone but stays editable.
        register_phone.setText(SharedPreferencesHelper.getInstance().getString("telephone"));
    }

    @Override
    protected void callNetData() {
        // getAPNType returning -1 means no network; then only the message 3 alert shows and no
        // request is made.
        if (Constant.getAPNType(UpdatePhoneActivity.this) != -1) {
            updateUserPhone();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void setViewData() {

    }

    /**
     * Dispatches by view id: btn_finish submits, and the two get-code buttons request codes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                // All four fields must be non-empty before submitting. The two code ids are not
                // typed by the user; they come from earlier successful sendCode responses and stay
                // empty until then.
                if (TextUtils.isEmpty(register_phone.getText().toString()) || TextUtils.isEmpty(et_message_verify.getText().toString()) ||
                        TextUtils.isEmpty(register_phone_new.getText().toString()) || TextUtils.isEmpty(et_message_verify_new.getText().toString())) {
                    ToastHelper.showAlert(mContext, "请填写修改信息");
                } else {
                    callNetData();
                }
                break;
            case R.id.get_verify:
                if (!TextUtils.isEmpty(register_phone.getText().toString())) {
                    // Checks run in order: non-empty, isMobileNO, then network. Each failure shows
                    // its own alert and sends nothing. The get_verify_new case below repeats them
                    // with tag 2.
                    if (OtherUtils.isMobileNO(register_phone.getText().toString())) {
                        if (Constant.getAPNType(UpdatePhoneActivity.this) != -1) {
                            tag = 1;
                            sendCode(register_phone.getText().toString());
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        ToastHelper.showAlert(mContext, "请输入正确的手机号");
                    }
                } else {
                    ToastHelper.showAlert(mContext, "请输入手机号");
                }
                break;
            case R.id.get_verify_new:
                if (!TextUtils.isEmpty(register_phone_new.getText().toString())) {
                    if (OtherUtils.isMobileNO(register_phone_new.getText().toString())) {
                        if (Constant.getAPNType(UpdatePhoneActivity.this) != -1) {
                            tag = 2;
                            sendCode(register_phone_new.getText().toString());
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        ToastHelper.showAlert(mContext, "请输入正确的手机号");
                    }
                } else {
                    ToastHelper.showAlert(mContext, "请输入手机号");
                }
                break;
        }

    }

    /**
     * Countdown for the old-number button, ticking about every second for 60 seconds. Each tick
     * disables the button, so a new code cannot be requested until onFinish enables it and
     * restores its label.
     */
    CountDownTimer timer = new CountDownTimer(60000L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, rounded down: 59,400 ms left shows as 59秒.
            get_verify.setText((millisUntilFinished / 1000) + "秒");
            get_verify.setEnabled(false);
        }

        @Override
        public void onFinish() {
            get_verify.setEnabled(true);
            get_verify.setText("发送验证码");
        }
    };
    /**
     * Same countdown for the new-number button; handler starts it for answers with arg1 2.
     */
    CountDownTimer timer2 = new CountDownTimer(60000L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            get_verify_new.setText((millisUntilFinished / 1000) + "秒");
            get_verify_new.setEnabled(false);
        }

        @Override
        public void onFinish() {
            get_verify_new.setEnabled(true);
            get_verify_new.setText("发送验证码");
        }
    };

    /**
     * Posts the change with all seven form fields. The worker thread only builds and enqueues the
     * call. OkHttp's enqueue runs the call and its callback on its own threads, which is why
     * results go back through handler. The EditText values are read on that worker thread when the
     * form is built.
     */
    private void updateUserPhone() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpClient mOkHttpClient = new OkHttpClient();

                // Codes and numbers are trimmed; the code ids and token are sent unchanged.
                FormBody formBody = new FormBody.Builder()
                        .add("oldCodeId", oldCodeId)
                        .add("oldCode", et_message_verify.getText().toString().trim())
                        .add("oldTelephone", register_phone.getText().toString().trim())
                        .add("newCodeId", newCodeId)
                        .add("newCode", et_message_verify_new.getText().toString().trim())
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("newTelephone", register_phone_new.getText().toString().trim())
                        .build();
                Request request = new Request.Builder().url(UrlPath.UPDATE_PHONE)
                        .post(formBody)
                        .build();
                Call requestCall = mOkHttpClient.newCall(request);
                requestCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body is read once as a whole. A body that is not JSON lands in
                            // the JSONException catch, which posts 10, a failed request.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("修改用户手机号返回" + jsonObject);
                            // Status 1 posts 21 (toast, then finish), -1 posts 12, and -2 posts 13
                            // (opens LoginActivity, leaving this screen open). A missing status or
                            // any other value posts nothing.
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                //正常返回
                                if (status.equals("1")) {
                                    handler.sendEmptyMessage(21);
                                }
                                //根据错误码返回信息
                                if (status.equals("-1")) {
                                    if (jsonObject.has("msg")) {
                                        failMsg = jsonObject.getString("msg");
                                    }
                                    // Posted even when msg is absent, so the toast then shows
                                    // whatever failMsg held before.
                                    handler.sendEmptyMessage(12);
                                }
                                //根据错误码返回信息
                                if (status.equals("-2")) {
                                    handler.sendEmptyMessage(13);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(10);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the server to text a code to str_phone. Both callers check the number with isMobileNO
     * first, and it is appended to the query string as typed.
     */
    private void sendCode(final String str_phone) {
        // The tag of this request: the other button may change tag before the answer arrives.
        final int codeTag = tag;
        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpClient mOkHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(UrlPath.UPDATE_PHONE_SEND_CODE + "?telephone=" + str_phone).get().build();
                Call requestCall = mOkHttpClient.newCall(request);
                requestCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("发送验证码返回信息" + jsonObject);
                            // Only statuses 1 and -1 post a message. A -2, any other value or a
                            // missing status gives no feedback and leaves the countdown unstarted.
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                //正常返回
                                if (status.equals("1")) {
                                    // On success, data is the code id that updateUserPhone must
                                    // send with the matching code. codeTag decides which of the
                                    // two ids it fills.
                                    if (codeTag == 1)
                                        oldCodeId = jsonObject.getString("data");
                                    else
                                        newCodeId = jsonObject.getString("data");
                                    handler.obtainMessage(11, codeTag, 0).sendToTarget();
                                }
                                //根据错误码返回信息
                                if (status.equals("-1")) {
                                    if (jsonObject.has("msg")) {
                                        failMsg = jsonObject.getString("msg");
                                    }
                                    handler.sendEmptyMessage(12);
                                }
                            }
                        } catch (JSONException e) {
                            // A non-JSON body is only logged. Nothing is posted, so neither a
                            // toast nor a countdown follows, unlike updateUserPhone, which posts
                            // 10 here.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 返回
     */
    void back() {
        // Reached from clicks on the ll_back container, wired in UpdatePhoneActivity_ViewBinding.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both countdowns stops their onTick and onFinish from changing this screen's
        // views after it is destroyed.
        timer.cancel();
        timer2.cancel();
    }


}
