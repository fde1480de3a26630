/*
 * Shows one news item handed over in the "newsBean" intent extra and records a page view for it on
 * the server. onCreate binds the layout views, reads the item, fills in the title, view count and
 * creation time, and renders the item's HTML body in the WebView. Then, if a connection is
 * reported, it posts the item id from a background thread. The OkHttp callback runs off the main
 * thread, so it only stores failMsg and sends a message code, and the handler shows the toast on
 * the main thread.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.HomeDataBean;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity {
    /**
     * Package-private rather than private so the binding class in the same package can assign the
     * views it finds in the layout; the same holds for the other view fields.
     */
    WebView webview;
    TextView tv_read_count;
    TextView tv_read_time;
    TextView tv_news_title;
    TextView tv_title;
    /**
     * Read once in onCreate; initView, setViewData and addPageView all dereference it without a
     * null check, so the intent must carry this extra.
     */
    private HomeDataBean.NewsList newsList;
    private Context mContext;
    /**
     * Written on the OkHttp callback thread just before message 12 is sent, and read by the
     * handler when it shows that message.
     */
    private String failMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it, and every later step needs the bound fields.
        setContentView(R.layout.activity_news_detail);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        ButterKnife.bind(this);
        // Must come before initView and setViewData, which both read the item.
        newsList = (HomeDataBean.NewsList) getIntent().getSerializableExtra("newsBean");
        initView();
        setViewData();
        // The network call goes last, after the page is filled from the extra, so the content
        // shows even if the request fails.
        callNetData();
    }

    @Override
    protected void initView() {
        tv_title.setText(newsList.getTitle());
        tv_news_title.setText(newsList.getTitle());
        tv_read_count.setText(newsList.getPageviews());
        tv_read_time.setText(newsList.getCreateTime());
    }

    @Override
    protected void callNetData() {
        // A result of -1 is taken to mean no connection; then no request is made and only the
        // alert for code 3 is shown.
        if (Constant.getAPNType(mContext) != -1) {
            //新增一次浏览量
            addPageView();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void setViewData() {
        // Renders the content field as an HTML document in UTF-8; both URL arguments are null, so
        // no base or history URL is given.
        webview.loadDataWithBaseURL(null, newsList.getContent(), "text/html", "UTF-8", null);
    }

    /**
     * This handler is created on the main thread, so it runs on that thread. It carries results
     * from the OkHttp callback threads back to the UI: 10 means the request failed, 12 shows the
     * server message in failMsg, 15 means there is nothing more to load, 21 means render again,
     * and 3 means there is no network.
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
            if (msg.what == 15) {
                Toast.makeText(mContext, "已没有数据可加载", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 21) {
                setViewData();
            }
            if (msg.what == 3) {
                ToastHelper.showAlert(mContext, "网络连接失败，请检查网络！");
            }

            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here, so each code is handled only by the checks above.
            return false;
        }
    });

    /**
     * Called by the click listener that the binding attaches to the ll_back view.
     */
    void back() {
        finish();
    }

    private void addPageView() {
        // The thread only builds and enqueues the request; enqueue hands the call to OkHttp's
        // dispatcher, so this thread ends right away.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // newBuilder keeps the first client's settings and changes only the timeouts: 30
                // seconds to connect and 30 seconds per read.
                OkHttpClient.Builder builder = client.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(30, TimeUnit.SECONDS);//设置读取超时时间

                OkHttpClient client1 = builder.build();
                //创建post请求
                FormBody.Builder formBody = new FormBody.Builder();
                // The item id is the only form field posted.
                formBody.add("newsId", newsList.getId());
                Request request = new Request.Builder()
                        .url(UrlPath.ADD_NEWS_PAGEVIEW)
                        .post(formBody.build())
                        .build();
                Call call = client1.newCall(request);
                // Both callbacks run on an OkHttp worker thread, not the main thread, so neither
                // touches views directly.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // Code 10 shows the generic request-failed toast.
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //网络请求成功获得服务器返回数据
                        try {

                            // string() reads the whole body into memory; a body that is not a JSON
                            // object throws JSONException, which is caught below.
                            JSONObject json = new JSONObject(response.body().string());
                            System.out.println("新增浏览量返回信息" + json);
                            if (json.has("status")) {
                                String status = json.getString("status");
                                // Status "1" means the view was counted, and nothing on screen
                                // changes.
                                if (status.equals("1")) {
                                } else if (status.equals("-1")) {
                                    if (json.has("msg")) {
                                        // failMsg must be set before the message is sent, because
                                        // the handler reads it when it processes code 12; a "-1"
                                        // without "msg" and any other status are ignored.
                                        failMsg = json.getString("msg");
                                        handler.sendEmptyMessage(12);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only logged; unlike a network failure, it shows no
                            // toast.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).

                start();

    }


}
