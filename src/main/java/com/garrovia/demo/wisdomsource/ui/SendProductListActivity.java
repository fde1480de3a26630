/*
 * Shows the shipments of one order, given by the orderNo extra, and reloads them when an
 * UpdateEvent with message "send" arrives. onCreate registers with EventBus and requests the list.
 * getSendList posts token and orderNo, and its OkHttp callback stores the parsed rows in
 * sendProductListBeanList before sending code 21. The handler then puts a new adapter over that
 * list, so each load, first or repeated, replaces the whole display.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.SendProductListAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.SendProductListBean;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单的运输列表（extra orderNo）。确认收货后适配器发出 "send"，这里重新加载。
 */
public class SendProductListActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_title;
    ListView list_send;
    private Context mContext;
    private String failMsg;
    private String orderNo;
    /**
     * Written in the request callback and read by setViewData once code 21 arrives; null until the
     * first successful load.
     */
    private List<SendProductListBean> sendProductListBeanList;

    /**
     * 10 请求失败，12 显示 failMsg，13 重新登录，21 列表已取到，3 无网络。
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
                // Code 21 only follows a reply that parsed, so the list is only rebuilt from fresh
                // rows.
                setViewData();
            }
            if (msg.what == 3) {
                ToastHelper.showAlert(mContext, "网络连接失败，请检查网络！");
            }
            return false;
        }
    });

    /**
     * Runs on the main thread, so the reload can start at once; events with other messages are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        // The constant goes first, so an event with a null message is simply skipped.
        if ("send".equals(event.message)) {
            callNetData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_product_list);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        orderNo = getIntent().getStringExtra("orderNo");
        // 注销在 BaseActivity.onDestroy 里
        EventBus.getDefault().register(this);
        initView();
        callNetData();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        list_send = findViewById(R.id.list_send);
        tv_title.setText("运输信息");
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    protected void setViewData() {
        // A fresh adapter each time makes a reload show exactly the new rows, without touching the
        // old adapter.
        list_send.setAdapter(new SendProductListAdapter(mContext, sendProductListBeanList));
    }

    @Override
    protected void callNetData() {
        // A result of -1 from getAPNType is taken as no connection: no request is sent, and code 3
        // shows an alert.
        if (Constant.getAPNType(mContext) != -1) {
            getSendList();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            back();
        }
    }

    private void getSendList() {
        FormBody form = new FormBody.Builder()
                .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                .add("orderNo", orderNo)
                .build();
        // The server answers with a status and, on success, data.rows.
        Request request = new Request.Builder().url(UrlPath.GET_SPLIT_SEND_ORDER).post(form).build();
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
                    System.out.println("运输列表返回" + jsonObject);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        // data.rows is required here: a missing data or rows throws JSONException,
                        // and no code is sent.
                        sendProductListBeanList = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONArray("rows").toString(),
                                new TypeToken<List<SendProductListBean>>() {
                                }.getType());
                        handler.sendEmptyMessage(21);
                    }
                    // A -1 reply without msg sends nothing; -2 opens the login screen.
                    if (status.equals("-1") && jsonObject.has("msg")) {
                        failMsg = jsonObject.getString("msg");
                        handler.sendEmptyMessage(12);
                    }
                    if (status.equals("-2")) {
                        handler.sendEmptyMessage(13);
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed, so any previous list stays shown.
                    e.printStackTrace();
                }
            }
        });
    }

    void back() {
        finish();
    }
}
