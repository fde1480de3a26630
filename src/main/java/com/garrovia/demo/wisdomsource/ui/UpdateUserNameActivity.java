/*
 * Lets the user change their nickname and returns it to the caller. The confirm button checks the
 * trimmed input and the network. updateUserName then posts the token and nickname from a worker
 * thread, and the OkHttp callback turns the server status into a what-code for handler. On code 11
 * handler calls setViewData, which puts the typed name in a RESULT_OK intent and finishes, so the
 * caller gets the new name only on success.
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

import butterknife.BindView;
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
 * 修改用户名
 */
public class UpdateUserNameActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.edit_username)
    EditText edit_username;
    @BindView(R.id.btn_quit)
    Button btn_quit;
    /**
     * Server msg text for code 12, written on a network thread just before 12 is posted.
     */
    private String failMsg;
    private Context mContext;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10) {
                Toast.makeText(UpdateUserNameActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 11) {
                Toast.makeText(UpdateUserNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                // setViewData finishes the activity, so this is the only what-code that closes the
                // screen.
                setViewData();
            }
            if (msg.what == 12) {
                Toast.makeText(UpdateUserNameActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            // Only a toast; unlike UpdatePhoneActivity, no login screen is opened.
            if (msg.what == 13) {
                Toast.makeText(UpdateUserNameActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 3) {
                ToastHelper.showAlert(UpdateUserNameActivity.this, "网络连接失败，请检查网络！");
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_username);
        mContext = UpdateUserNameActivity.this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void initView() {
        tv_title.setText("修改昵称");
        // The current nickname is a hint, not text, so the field starts empty and an untouched
        // field fails the check in onClick.
        edit_username.setHint(SharedPreferencesHelper.getInstance().getString("nikeName"));
        btn_quit.setOnClickListener(this);
    }

    /**
     * Left empty; onClick calls updateUserName directly after its own network check.
     */
    @Override
    protected void callNetData() {

    }

    /**
     * Not called from onCreate here; handler's code 11 is its only caller.
     */
    @Override
    protected void setViewData() {
        //返回成功
        Intent intent = new Intent();
        // The extra holds the untrimmed text while the server got the trimmed one: typing " Tom "
        // sends Tom but returns " Tom ".
        intent.putExtra("nickName", edit_username.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_quit) {
            // Empty or spaces-only input is stopped here; the name is sent after trim().
            if (!TextUtils.isEmpty(edit_username.getText().toString().trim())) {
                if (Constant.getAPNType(UpdateUserNameActivity.this) != -1) {
                    updateUserName();
                } else {
                    handler.sendEmptyMessage(3);
                }
            } else {
                ToastHelper.showAlert(mContext, "请输入昵称");
            }
        }
    }

    /**
     * Same pattern as UpdatePhoneActivity: a worker thread builds the form and enqueues the call,
     * and OkHttp delivers the response on its own thread.
     */
    private void updateUserName() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpClient mOkHttpClient = new OkHttpClient();

                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("nickName", edit_username.getText().toString().trim())
                        .build();
                Request request = new Request.Builder().url(UrlPath.UPDATE_USERNAME).post(formBody).build();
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
                            System.out.println("登录的用户信息" + jsonObject);
                            // Status 1 posts 11 and -2 posts 13; a missing or other status posts
                            // nothing.
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                //正常返回
                                if (status.equals("1")) {
                                    handler.sendEmptyMessage(11);
                                }
                                //根据错误码返回信息
                                if (status.equals("-1")) {
                                    // Code 12 is posted only when msg is present, so a -1 without
                                    // msg gives no feedback.
                                    if (jsonObject.has("msg")) {
                                        failMsg = jsonObject.getString("msg");
                                        handler.sendEmptyMessage(12);
                                    }
                                }
                                //根据错误码返回信息
                                if (status.equals("-2")) {
                                    handler.sendEmptyMessage(13);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON counts as a failed request (code 10).
                            e.printStackTrace();
                            handler.sendEmptyMessage(10);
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
        // Reached from ll_back clicks wired in UpdateUserNameActivity_ViewBinding. No result is
        // set, so the caller gets RESULT_CANCELED.
        finish();
    }


}
