/*
 * Shows an AddressPickerView for choosing a delivery area and returns the picked address name to
 * the caller under "addressName". onCreate binds views, sets the title and picker listener, then
 * starts a request for the children of a fixed parent id on a background thread. Network replies
 * reach the screen only as message codes posted to handler, which acts on them on the main thread;
 * a status of "1" posts nothing. Leaving with the ll_back view or the back key returns an empty
 * addressName.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.ywp.addresspickerlib.AddressPickerView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends BaseActivity {

    private Context mContext;
    /**
     * Set on the OkHttp thread before message 12 is sent, and read by handler when it shows that
     * message.
     */
    private String failMsg;
    TextView tv_title;
    AddressPickerView addressView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiity_choose_address);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.statusBarColor), true);
        ButterKnife.bind(this);
        initView();
        callNetData();

    }

    @Override
    protected void initView() {
        tv_title.setText("选择配送区域");
        addressView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String city, String area, String code) {
                System.out.println("选中的区域" + address);
                Intent intent = new Intent();
                intent.putExtra("addressName", address);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void callNetData() {
        // The reply is handled on an OkHttp worker thread, so results are passed through handler
        // rather than touching views from there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //创建okHttpClient对象
                OkHttpClient mOkHttpClient = new OkHttpClient();
                OkHttpClient.Builder builder = mOkHttpClient.newBuilder().connectTimeout(3000, TimeUnit.SECONDS).readTimeout(3000, TimeUnit.SECONDS);
                builder.build();
                Request request = new Request.Builder()
                        .url(UrlPath.GET_PROVINCE_AREA + "?parentId=2473")
                        .get()
                        .build();

                Call call = mOkHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // Code 10 makes handler show the network failure toast.
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("获取所有省返回信息" + jsonObject);
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                // For status "1" no message is posted, so the picker is left as it
                                // is.
                                if (status.equals("1")) {
                                    jsonObject.has("data");
                                } else if (status.equals("-1")) {
                                    if (jsonObject.has("msg")) {
                                        failMsg = jsonObject.getString("msg");
                                        handler.sendEmptyMessage(12);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unreadable JSON is reported with the same toast as a network
                            // failure.
                            handler.sendEmptyMessage(10);
                        }
                    }
                });

            }
        }).start();
    }

    //对返回数据的操作
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes: 10 is a network or parse failure, 11 calls setViewData, 12 shows the server
            // message, 13 opens LoginActivity and 3 shows an alert. Each message has one what
            // value, so at most one branch runs.
            if (msg.what == 10) {
                Toast.makeText(ChooseAddressActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 11) {
                setViewData();
            }
            if (msg.what == 12) {
                Toast.makeText(ChooseAddressActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 13) {
                Toast.makeText(ChooseAddressActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ChooseAddressActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            if (msg.what == 3) {
                ToastHelper.showAlert(ChooseAddressActivity.this, "网络连接失败，请检查网络！");
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // in a plain Handler.
            return false;
        }
    });


    /**
     * Leaves with RESULT_OK and an empty addressName rather than a cancel result, the same as the
     * back key path below.
     */
    void back() {
        Intent intent = new Intent();
        intent.putExtra("addressName", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same result as back; returning false after finish ends the screen without the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("addressName", "");
            setResult(RESULT_OK, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
