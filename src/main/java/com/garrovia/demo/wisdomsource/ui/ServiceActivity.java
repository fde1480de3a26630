/*
 * Lets the user send a text message to customer service or open the dialer with the service
 * number. A tap on submit checks that the box is not blank and that a network is connected. It
 * then posts the saved token and the trimmed text from a worker thread. The OkHttp callback turns
 * the JSON status into a message code. The handler maps each code to a toast, a cleared box or a
 * jump to LoginActivity. For status -1, the server's text reaches the handler through the failMsg
 * field, which is written before its code is sent.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.AppContact;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服：留言提交到 COMMIT_SERVICE，或拨打客服电话。
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_title;
    LinearLayout ll_back;
    EditText et_content;
    Button btn_commit;
    Button btn_call;

    private Context mContext;
    private String failMsg;

    /**
     * Codes: 3 no connection, 10 request failed, 11 message sent, 12 server message, 13 log in
     * again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Each code is tested by its own if, and every posted code matches exactly one branch.
            // The Handler is built while the activity is being constructed, so this callback runs
            // on the main thread and may touch views.
            if (message.what == 10) {
                Toast.makeText(ServiceActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (message.what == 11) {
                setViewData();
            }
            if (message.what == 12) {
                // failMsg was set by the network callback just before code 12 was sent, so this
                // toast shows the server's msg text.
                Toast.makeText(ServiceActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (message.what == 13) {
                Toast.makeText(ServiceActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(ServiceActivity.this, LoginActivity.class));
            }
            if (message.what == 3) {
                ToastHelper.showAlert(ServiceActivity.this, "网络连接失败，请检查网络！");
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing on
            // a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        initView();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        ll_back = findViewById(R.id.ll_back);
        et_content = findViewById(R.id.et_content);
        btn_commit = findViewById(R.id.btn_commit);
        btn_call = findViewById(R.id.btn_call);

        tv_title.setText("客服");
        ll_back.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        btn_call.setOnClickListener(this);
    }

    @Override
    protected void callNetData() {
        // getAPNType returns -1 when there is no active or connected network. Any other value is a
        // network type, and the request goes ahead.
        if (Constant.getAPNType(mContext) != -1) {
            commitService();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * The message went through: say so and clear the box.
     */
    @Override
    protected void setViewData() {
        Toast.makeText(ServiceActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        // An empty box makes the next tap on submit fail the blank check until new text is typed.
        et_content.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                back();
                break;
            case R.id.btn_commit:
                // Because of trim(), a box holding only spaces counts as empty and nothing is
                // sent.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    ToastHelper.showAlert(mContext, "请输入留言内容");
                } else {
                    callNetData();
                }
                break;
            case R.id.btn_call:
                //拨打客服电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppContact.servicePhone));
                // ACTION_DIAL only fills in the number in the dialer. The user still places the
                // call.
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts token and content to COMMIT_SERVICE. Status 1 posts 11.
     */
    private void commitService() {
        // The text is read here, on the UI thread, before the worker starts. The final local
        // carries it into the Runnable, so the EditText is never read from the background.
        final String content = et_content.getText().toString().trim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("content", content)
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.COMMIT_SERVICE)
                        .post(formBody)
                        .build();
                // enqueue runs the call on OkHttp's dispatcher threads. Both callbacks therefore
                // run off the main thread and reach the UI only through handler messages.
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
                            System.out.println("提交客服信息" + mainObject);
                            // A missing status, an unknown status value, or -1 without msg posts
                            // no code. A body that is not JSON ends in the catch below with only a
                            // stack trace.
                            if (mainObject.has("status")) {
                                String status = mainObject.getString("status");
                                if (status.equals("1")) {
                                    handler.sendEmptyMessage(11);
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

    void back() {
        finish();
    }
}
