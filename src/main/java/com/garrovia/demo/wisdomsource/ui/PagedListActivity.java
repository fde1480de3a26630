/*
 * Base for screens that load a server list twenty rows at a time and grow it as the user scrolls.
 * onCreate builds the views and requests page 1. Each request posts token, page and pageSize from
 * a worker thread, and the reply is turned into a handler code. Rows travel through loadedRows to
 * the main thread, where setViewData either replaces rowList on a first load or appends to it for
 * a next page, then refreshes the one adapter that wraps rowList. page and isLoadMore are shared
 * by the scroll listener, the request and the handler, and every failure code rolls a pending next
 * page back.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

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
 * 分页列表（行情、账单）：每页 20 条，滑到底部加载下一页。子类给出标题、空列表文字、接口、行类型和适配器。
 */
public abstract class PagedListActivity<T> extends BaseActivity {

    TextView tv_title;
    LinearLayout ll_back;
    ListView lv_list;
    TextView tv_empty;

    private Context mContext;
    private String failMsg;
    /**
     * 1-based page number sent to the server; it is raised before a next-page request and lowered
     * again if that request fails.
     */
    private int page = 1;
    private int pageSize = 20;
    //正在加载下一页
    private boolean isLoadMore = false;
    /**
     * The list the adapter shows; it is only cleared and appended in place, never reassigned, so
     * the adapter built in initView keeps seeing it.
     */
    private List<T> rowList = new ArrayList<>();
    //最近一次返回的 rows，在主线程里并入 rowList
    private List<T> loadedRows = new ArrayList<>();
    private BaseAdapter rowAdapter;

    /** The title, the text of an empty list, the list's endpoint, the type of its rows, and their adapter. */
    protected abstract String title();

    protected abstract String emptyText();

    protected abstract String url();

    protected abstract Type rowsType();

    protected abstract BaseAdapter newAdapter(List<T> rows);

    /**
     * Codes: 3 no connection, 10 request failed, 11 rows loaded, 12 server message, 13 log in
     * again, 15 no more rows.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 10) {
                loadMoreFailed();
                Toast.makeText(PagedListActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (message.what == 11) {
                setViewData();
            }
            if (message.what == 12) {
                loadMoreFailed();
                Toast.makeText(PagedListActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (message.what == 13) {
                loadMoreFailed();
                Toast.makeText(PagedListActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(PagedListActivity.this, LoginActivity.class));
            }
            if (message.what == 15) {
                loadMoreFailed();
                Toast.makeText(PagedListActivity.this, "已没有数据可加载", Toast.LENGTH_SHORT).show();
            }
            if (message.what == 3) {
                loadMoreFailed();
                ToastHelper.showAlert(PagedListActivity.this, "网络连接失败，请检查网络！");
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paged_list);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        initView();
        // First load: isLoadMore is false and page is 1, so the reply replaces rowList.
        callNetData();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        ll_back = findViewById(R.id.ll_back);
        lv_list = findViewById(R.id.lv_list);
        tv_empty = findViewById(R.id.tv_empty);

        tv_title.setText(title());
        tv_empty.setText(emptyText());
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // The adapter is made once, over rowList itself; later pages reach it through
        // notifyDataSetChanged, not through a new adapter.
        rowAdapter = newAdapter(rowList);
        lv_list.setAdapter(rowAdapter);
        // tv_empty, showing emptyText(), appears whenever the adapter reports no rows, including
        // before the first reply.
        lv_list.setEmptyView(tv_empty);
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At the bottom, and the last page was full: ask for the next one.
                if (scrollState == SCROLL_STATE_IDLE && !isLoadMore
                        && view.getLastVisiblePosition() == rowList.size() - 1
                        && rowList.size() >= page * pageSize) {
                    // Setting the flag before the request stops further idle scrolls from asking
                    // for the same page while this one is in flight. Example: with 20 rows from
                    // page 1, last visible position 19 and 20 >= 1 * 20 both pass, so page becomes
                    // 2. With 15 rows, 15 < 20 means the list has already ended.
                    isLoadMore = true;
                    page++;
                    callNetData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void callNetData() {
        if (Constant.getAPNType(mContext) != -1) {
            getRowList();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void setViewData() {
        // A first load clears any old rows; a next page appends to them.
        if (!isLoadMore) {
            rowList.clear();
        }
        // Clearing the flag here lets the next scroll to the bottom trigger another page.
        isLoadMore = false;
        rowList.addAll(loadedRows);
        rowAdapter.notifyDataSetChanged();
    }

    /**
     * A next page that did not arrive is asked for again on the next scroll to the bottom.
     */
    private void loadMoreFailed() {
        if (isLoadMore) {
            isLoadMore = false;
            // Example: page 2 fails, so page returns to 1, and rowList.size() >= 1 * 20 still
            // holds, so the next scroll to the bottom asks for page 2 again.
            page--;
        }
    }

    /**
     * Posts token, page and pageSize to url(). Status 1 reads data {currentPage, rows};
     * empty rows on a next page post 15.
     */
    private void getRowList() {
        // The worker thread only builds and enqueues the call; the reply still arrives on OkHttp's
        // own callback thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("page", page + "")
                        .add("pageSize", pageSize + "")
                        .build();
                Request request = new Request.Builder()
                        .url(url())
                        .post(formBody)
                        .build();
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
                            System.out.println(title() + "列表" + mainObject);
                            if (mainObject.has("status")) {
                                String status = mainObject.getString("status");
                                if (status.equals("1")) {
                                    JSONObject data = mainObject.getJSONObject("data");
                                    // A missing rows key and a null from Gson both become an empty
                                    // list, so the checks below never see null.
                                    List<T> rows = null;
                                    if (data.has("rows")) {
                                        rows = new Gson().fromJson(data.getJSONArray("rows").toString(), rowsType());
                                    }
                                    if (rows == null) {
                                        rows = new ArrayList<>();
                                    }
                                    // An empty next page means the server has no more rows: code
                                    // 15 rolls page back and keeps the list. An empty first page
                                    // still goes through code 11 and leaves rowList empty, so the
                                    // empty view shows.
                                    if (page > 1 && rows.isEmpty()) {
                                        handler.sendEmptyMessage(15);
                                    } else {
                                        // loadedRows is handed over through the field before code
                                        // 11 is sent; setViewData reads it on the main thread.
                                        loadedRows = rows;
                                        handler.sendEmptyMessage(11);
                                    }
                                }
                                // Without msg, failMsg keeps whatever an earlier reply stored, and
                                // code 12 is still sent.
                                if (status.equals("-1")) {
                                    if (mainObject.has("msg")) {
                                        failMsg = mainObject.getString("msg");
                                    }
                                    handler.sendEmptyMessage(12);
                                }
                                if (status.equals("-2")) {
                                    handler.sendEmptyMessage(13);
                                }
                            }
                        } catch (JSONException e) {
                            // Bad JSON or a missing data object is only printed and sends no code.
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
