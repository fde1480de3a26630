/*
 * Lists the user's messages and can clear all of them on the server. Both the load in onCreate and
 * the clear button go through post(url, what), which sends the stored token with OkHttp; the
 * callback thread turns the reply into a handler code, using the request's own code as its success
 * code. On the main thread, code 21 copies the fetched rows into the adapter's list and 22 empties
 * it, and both post a "myfragment" UpdateEvent. A -2 status sends the user to LoginActivity and
 * closes this screen.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.MessageAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.MessageBean;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * 消息列表，右上角"清空"删除全部消息。读取或清空后通知"我的"页刷新未读数。
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_title;
    RecyclerView recyclerView;
    private Context mContext;
    private String failMsg;
    /**
     * The same list object is given to MessageAdapter, so it is changed in place and never
     * reassigned.
     */
    private List<MessageBean> messageList = new ArrayList<>();
    private MessageAdapter messageAdapter;
    /**
     * Latest rows from the list request, written on the callback thread before code 21 is sent;
     * null until the first successful load.
     */
    private List<MessageBean> rows;

    /**
     * 10 请求失败，12 显示 failMsg，13 重新登录，21 列表已取到，22 已清空，3 无网络。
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
                finish();
            }
            if (msg.what == 21) {
                // setViewData needs rows, which is set by this point only because code 21 follows
                // a successful list reply.
                setViewData();
                EventBus.getDefault().post(new UpdateEvent("myfragment"));
            }
            if (msg.what == 22) {
                // A clear reply carries no list, so the local list is emptied directly instead of
                // being reloaded.
                messageList.clear();
                messageAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new UpdateEvent("myfragment"));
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
        setContentView(R.layout.activity_message);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        initView();
        // setViewData is not called here, because rows is still null and addAll(null) would throw.
        callNetData();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
        tv_title.setText("消息");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_save).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        messageAdapter = new MessageAdapter(mContext, messageList);
        recyclerView.setAdapter(messageAdapter);
    }

    @Override
    protected void setViewData() {
        // Clears and refills rather than reassigning, so the adapter keeps drawing the same list
        // object.
        messageList.clear();
        messageList.addAll(rows);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void callNetData() {
        if (Constant.getAPNType(mContext) != -1) {
            // 21 both marks this as the list request inside post() and is the code sent on
            // success.
            post(UrlPath.NEWS_MESSAGE_LIST, 21);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            back();
        } else if (v.getId() == R.id.ll_save) {
            if (Constant.getAPNType(mContext) != -1) {
                // Code 22 makes the success path skip row parsing and only empty the list.
                post(UrlPath.CLEAR_ALL_MESSAGE, 22);
            } else {
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * 两个接口都只传 token；成功时列表接口的 data.rows 先存入 rows，再发 what。
     */
    private void post(final String url, final int what) {
        FormBody form = new FormBody.Builder()
                .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                .build();
        Request request = new Request.Builder().url(url).post(form).build();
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
                    System.out.println("消息返回" + jsonObject);
                    // Read without a has() check, so a reply without status throws JSONException,
                    // which is only printed.
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        if (what == 21) {
                            // Expects data.rows; a missing key throws before code 21 is sent, so
                            // the previous list stays on screen.
                            rows = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONArray("rows").toString(),
                                    new TypeToken<List<MessageBean>>() {
                                    }.getType());
                        }
                        // Sent for status "1" whether the request was a load or a clear.
                        handler.sendEmptyMessage(what);
                    }
                    if (status.equals("-1") && jsonObject.has("msg")) {
                        failMsg = jsonObject.getString("msg");
                        handler.sendEmptyMessage(12);
                    }
                    // Code 13 opens LoginActivity and finishes this screen.
                    if (status.equals("-2")) {
                        handler.sendEmptyMessage(13);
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
