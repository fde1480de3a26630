/*
 * Lists the user's favourited products, removes the ticked ones and opens a product's details when
 * its row is tapped. The list request and the removal both go through post(). Its OkHttp callback
 * runs off the main thread and reports back only by sending a code to handler. The handler then
 * shows toasts, opens login, rebuilds the adapter or, after a removal, reloads the list.
 * productList is written in the callback before code 21 is sent and is read by setViewData and by
 * row clicks, so it stays null until the first load succeeds.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.CollectAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.ProductBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏：勾选后"删除"取消收藏，点一行打开商品详情。
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_title;
    ListView list_collect;
    private Context mContext;
    private String failMsg;
    private List<ProductBean> productList;
    private CollectAdapter collectAdapter;

    /**
     * 10 请求失败，12 显示 failMsg，13 重新登录，21 列表已取到，22 已删除，3 无网络。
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
                // Code 21 replaces the adapter with a new one over the freshly parsed productList
                // rather than updating the old one.
                setViewData();
            }
            if (msg.what == 22) {
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                // Reloading after a removal fetches the list again from the server, so removed
                // products drop out and the adapter is replaced.
                callNetData();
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
        setContentView(R.layout.activity_my_collect);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        initView();
        // The list is requested as soon as the views exist; a tap on delete before it arrives
        // finds collectAdapter still null.
        callNetData();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        list_collect = findViewById(R.id.list_collect);
        tv_title.setText("我的收藏");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        list_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // position indexes productList directly, which lines up with the rows because
                // setViewData hands this same list to the adapter.
                intent.putExtra("productId", productList.get(position).getProductId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setViewData() {
        collectAdapter = new CollectAdapter(mContext, productList);
        list_collect.setAdapter(collectAdapter);
    }

    @Override
    protected void callNetData() {
        // A result of -1 from getAPNType is taken as no connection; the request is skipped and
        // code 3 shows an alert.
        if (Constant.getAPNType(mContext) != -1) {
            post(UrlPath.GET_COLLECT_LIST, null, 21);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            back();
        } else if (v.getId() == R.id.btn_delete) {
            // Before the first successful load there is no adapter, and the empty string leads to
            // the same "select products" alert as an empty selection.
            String selectIds = collectAdapter == null ? "" : collectAdapter.getSelectIds();
            if (TextUtils.isEmpty(selectIds)) {
                ToastHelper.showAlert(mContext, "请选择要删除的商品");
            } else if (Constant.getAPNType(mContext) != -1) {
                // The ids from the adapter go out unchanged as selectIds; code 22 on success
                // triggers a reload.
                post(UrlPath.CANCEL_COLLECT, selectIds, 22);
            } else {
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * 列表（selectIds 为 null）或取消收藏；成功时列表的 data.rows 存入 productList，再发 what。
     */
    private void post(String url, String selectIds, final int what) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("token", SharedPreferencesHelper.getInstance().getString("token"));
        // A null selectIds marks the list request, which sends only the token; the removal adds
        // the ids as a second form field.
        if (selectIds != null) {
            builder.add("selectIds", selectIds);
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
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
                    System.out.println("收藏返回" + jsonObject);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        // Only the list request parses data.rows; for a removal the reply's data
                        // is ignored and just code 22 is sent.
                        if (what == 21) {
                            productList = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONArray("rows").toString(),
                                    new TypeToken<List<ProductBean>>() {
                                    }.getType());
                        }
                        handler.sendEmptyMessage(what);
                    }
                    // A -1 status without msg sends no code, so the user sees nothing; -2 is
                    // answered with the login screen.
                    if (status.equals("-1") && jsonObject.has("msg")) {
                        failMsg = jsonObject.getString("msg");
                        handler.sendEmptyMessage(12);
                    }
                    if (status.equals("-2")) {
                        handler.sendEmptyMessage(13);
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing field ends here and is only printed; no code
                    // is sent.
                    e.printStackTrace();
                }
            }
        });
    }

    void back() {
        finish();
    }
}
