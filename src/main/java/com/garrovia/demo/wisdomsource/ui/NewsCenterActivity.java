/*
 * Paged news list with pull-to-refresh and load-more. onRefresh resets page to 1, while onLoadMore
 * advances it and sets isLoadMore. Both go through callNetData, which checks connectivity before
 * initNewsListData requests that page and pageSize from the news endpoint. The response callback
 * runs off the main thread. It either replaces newsLists and nulls the adapter, or parses a batch
 * into moreNewsLists, and then sends code 21 so that setViewData builds a new adapter or appends
 * rows on the main thread. page, isLoadMore, newsLists and moreNewsLists are shared between the
 * callbacks and the handler, and failed load-mores roll page back through loadMoreFailed.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.Home_NewsAdapter;
import com.garrovia.demo.wisdomsource.adapter.NewsCenterAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.HomeDataBean;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCenterActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.xrecycleView)
    XRecyclerView xrecycleView;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    private String failMsg;
    private Context mContext;
    /**
     * One-based page index sent to the server. Load-more advances it, refresh resets it, and the
     * server's currentPage overwrites it when a requested page comes back empty.
     */
    private int page = 1;
    private int pageSize = 20;
    private NewsCenterAdapter newsCenterAdapter ;
    private List<HomeDataBean.NewsList> newsLists;
    private Home_NewsAdapter home_newsAdapter;
    /**
     * Holds only the latest load-more batch, which setViewData copies into newsLists.
     */
    private List<HomeDataBean.NewsList>  moreNewsLists = new ArrayList<>();
    private boolean isLoadMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_center);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        ButterKnife.bind(this);

        initView();
        callNetData();
    }

    /**
     * The codes are 10 for a failed request, 12 for a server message in failMsg, 15 for no more
     * rows, 21 for rows ready, and 3 for no connection. Codes 10, 12 and 3 undo a pending
     * load-more, so the same page is requested again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10){
                loadMoreFailed();
                Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 12) {
                loadMoreFailed();
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 15) {
                Toast.makeText(mContext, "已没有数据可加载", Toast.LENGTH_SHORT).show();
            }

            if (msg.what == 21) {
                setViewData();
            }
            if (msg.what == 3){
                loadMoreFailed();
                ToastHelper.showAlert(mContext, "网络连接失败，请检查网络！");
            }
            return false;
        }
    });
    @Override
    protected void initView() {
        tv_title.setText("新闻中心");
        // A grid with one column lays items out as a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext , 1);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        xrecycleView.setLayoutManager(gridLayoutManager);
        xrecycleView.setLoadingListener(this);
    }

    @Override
    protected void setViewData() {

        // A new adapter is built on first load or after a refresh has nulled it. Otherwise
        // load-more's rows are appended here, on the UI thread, into the list the adapter holds.
        if (newsCenterAdapter == null){
            // The adapter receives the newsLists list itself, so a later addAll appears after
            // notifyDataSetChanged.
            newsCenterAdapter = new NewsCenterAdapter(newsLists , mContext);
            xrecycleView.setAdapter(newsCenterAdapter);
        }else {
            newsLists.addAll(moreNewsLists);
            newsCenterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callNetData() {
        if (Constant.getAPNType(mContext) != -1) {
            initNewsListData();
        }else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onRefresh() {
        // Returns to the first page. refreshComplete is called at once, so the refresh indicator
        // stops before the request has answered.
        this.page =1;
        callNetData();
        xrecycleView.refreshComplete();
    }

    @Override
    public void onLoadMore() {
        // Tells the response handler to append instead of replace. The flag is cleared when the
        // response contains rows, or by loadMoreFailed.
        isLoadMore = true;
        this.page++;
        callNetData();
        xrecycleView.loadMoreComplete();
    }

    /**
     * A next page that did not arrive is asked for again on the next load-more.
     */
    private void loadMoreFailed() {
        // For example, at page 3 a load-more sets page 4. A failure brings page back to 3 and
        // clears the flag, so the next load-more asks for page 4 again. Outside a load-more this
        // method changes nothing.
        if (isLoadMore) {
            isLoadMore = false;
            page--;
        }
    }

    private void  initNewsListData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Connect and read timeouts are both 30 seconds.
                final OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                // For example, page 2 with pageSize 20 appends "?page=2&pageSize=20" to the
                // endpoint.
                Request request = new Request.Builder()
                        .url(UrlPath.NEWS_CENTER_LIST+"?page="+page+"&pageSize="+pageSize)
                        .get()
                        .build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.body().string());
                            System.out.println("新闻list返回信息"+jsonObject);

                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    if (jsonObject.has("data")) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        // currentPage is read before rows is checked. If the key
                                        // is missing, a JSONException is thrown and logged by the
                                        // catch below, and no message is sent.
                                        int currentPage = data.getInt("currentPage");

                                        if (data.has("rows")) {
                                            JSONArray rows = data.getJSONArray("rows");
                                            // During a load-more, a null or empty batch means the
                                            // list has ended. page is set to the server's
                                            // currentPage and code 15 is sent. For example, if
                                            // page 4 was requested and the server reports 3, page
                                            // becomes 3.
                                            if (isLoadMore) {
                                                isLoadMore = false;
                                                moreNewsLists = new Gson().fromJson(rows.toString() ,new TypeToken<List<HomeDataBean.NewsList>>(){}.getType());
                                                if (moreNewsLists != null && !moreNewsLists.isEmpty()){
                                                    handler.sendEmptyMessage(21);
                                                }else {
                                                    page = currentPage;
                                                    handler.sendEmptyMessage(15);
                                                }

                                            } else {
                                                // A first load or refresh replaces the whole list,
                                                // and nulling the adapter makes setViewData build
                                                // and attach a new one.
                                                newsLists = new Gson().fromJson(rows.toString() ,new TypeToken<List<HomeDataBean.NewsList>>(){}.getType());
                                                newsCenterAdapter = null;
                                                handler.sendEmptyMessage(21);
                                            }
                                        }else {
                                            // Without rows only the page is synced. No message is
                                            // sent, so the list stays as it is.
                                            page = currentPage;
                                        }
                                    }
                                }
                                // Status "-1" with msg sends code 12, and any other status sends
                                // nothing.
                                if (status.equals("-1")) {
                                    if (jsonObject.has("msg")) {
                                        failMsg = jsonObject.getString("msg");
                                        handler.sendEmptyMessage(12);
                                    }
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

    @OnClick({R.id.ll_back})
    void back(){
        finish();
    }

    /**
     * Adds the same inset, in pixels, on all four sides of every item, so neighbouring items end
     * up twice that far apart. For example, a space of 8 gives 16 between items.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration{
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;
        }
    }
}
