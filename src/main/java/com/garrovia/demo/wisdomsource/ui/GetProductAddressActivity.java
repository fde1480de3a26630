/*
 * Lists the user's delivery addresses and, when started with type 2, lets the user pick one for
 * the caller. onCreate reads type, registers with EventBus, builds the views and requests the
 * list. The OkHttp callback parses data into addressList with Gson and posts 21, and the handler
 * then sets a fresh adapter on the main thread. An AddressRefresh UpdateEvent repeats the same
 * request, so the list reloads after an address changes. Failures reach the user through handler
 * codes 10, 12, 13 and 3.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.ProductAddressAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.MyAddressListBean;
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
 * 收货地址列表。type 为 2 时是选择模式：点一行返回 tag=1 和 addressBean，其他方式返回 tag=0。
 */
public class GetProductAddressActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_title;
    ListView list_address;
    private Context mContext;
    private String failMsg;
    private int type;
    /**
     * Null until the first status 1 response, and replaced whole on each later one.
     */
    private List<MyAddressListBean> addressList;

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
                // Code 13 opens login without a toast and leaves this screen open underneath.
                startActivity(new Intent(mContext, LoginActivity.class));
            }
            if (msg.what == 21) {
                setViewData();
            }
            if (msg.what == 3) {
                ToastHelper.showAlert(mContext, "网络连接失败，请检查网络！");
            }
            return false;
        }
    });

    //地址保存后刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        // Calling equals on the literal means a null message does not match and throws nothing.
        if ("AddressRefresh".equals(event.message)) {
            callNetData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_product_address);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        // A caller that omits type gets 1, the plain list mode.
        type = getIntent().getIntExtra("type", 1);
        // 注销在 BaseActivity.onDestroy 里
        EventBus.getDefault().register(this);
        initView();
        // The first load happens here. Later loads come only from onUpdateEvent.
        callNetData();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        list_address = findViewById(R.id.list_address);
        tv_title.setText(type == 2 ? "选择收货地址" : "收货地址");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        if (type == 2) {
            // The item listener is attached only in selection mode, so in mode 1 this screen does
            // nothing when a row is tapped.
            list_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("tag", 1);
                    // The bean travels as an Intent extra, so MyAddressListBean must be
                    // Serializable or Parcelable for this putExtra call to compile.
                    intent.putExtra("addressBean", addressList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void setViewData() {
        // A new adapter replaces the old one on every load, so a refresh shows the server's
        // current list and order.
        list_address.setAdapter(new ProductAddressAdapter(addressList, mContext));
    }

    @Override
    protected void callNetData() {
        if (Constant.getAPNType(mContext) != -1) {
            getAddressList();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            back();
        } else if (v.getId() == R.id.btn_add) {
            Intent intent = new Intent(mContext, AddGetProductAddressActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    private void getAddressList() {
        // enqueue returns immediately, so unlike the bank card screen no extra thread is started.
        FormBody form = new FormBody.Builder()
                .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                .build();
        Request request = new Request.Builder().url(UrlPath.GET_ADDRESS_LIST).post(form).build();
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
                    System.out.println("收货地址返回" + jsonObject);
                    // getString throws when status is absent, which ends in the catch block with
                    // no message posted.
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        // The array is turned back into text so Gson can map each object to a
                        // MyAddressListBean.
                        addressList = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),
                                new TypeToken<List<MyAddressListBean>>() {
                                }.getType());
                        handler.sendEmptyMessage(21);
                    }
                    if (status.equals("-1") && jsonObject.has("msg")) {
                        failMsg = jsonObject.getString("msg");
                        handler.sendEmptyMessage(12);
                    }
                    if (status.equals("-2")) {
                        handler.sendEmptyMessage(13);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //选择模式下没选地址也要返回 Intent（tag=0）
    void back() {
        // Only selection mode sets a result. In list mode the caller gets the default canceled
        // result with no data.
        if (type == 2) {
            Intent intent = new Intent();
            intent.putExtra("tag", 0);
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sending the system back key through back() makes selection mode return tag 0 there too.
        back();
    }
}
