/*
 * Lets the user search by a typed keyword, a preset keyword or a history entry, keeps the history
 * as a comma-separated string in shared preferences, and opens a result screen for each answer.
 * Each search path checks the network, reorders list, saves the history string and calls
 * searchData. searchData rereads the history through setViewData and posts the keyword on a
 * background request. The request's callback passes its outcome to handler as a message code, so
 * toasts and the result screen start on the main thread. list and searchHistory are the shared
 * state, and each search path writes preferences before setViewData reads them back.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.SearchHistoryAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.SearchDataBean;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.OtherUtils;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.garrovia.demo.wisdomsource.view.MyListView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    EditText et_search;
    LinearLayout ll_save;

    MyListView listview;

    RecyclerView recyclerview_hot;

    LinearLayout ll1;
    LinearLayout ll2;
    LinearLayout ll3;

    TextView tv_clear;


    private Context mContext;

    private SearchHistoryAdapter searchHistoryAdapter;

    /**
     * In-memory history, newest first, rebuilt from the stored string by setViewData and edited in
     * place by the search paths before they save.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Stored form of the history: keywords joined by commas, newest first, possibly with empty
     * pieces such as the leading comma that setSearchData writes.
     */
    private String searchHistory = "";

    /**
     * Set when any entry is removed from list and never reset, so from then on setSearchData
     * rewrites the stored string from list before every prepend.
     */
    private boolean historyChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);

        //绑定ButterKnife
        ButterKnife.bind(this);

        //初始化各组件
        initView();
        setViewData();
    }

    @Override
    protected void initView() {
        ll_save.setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
    }


    /**
     * Opens a vendor autostart settings screen chosen from the name returned by
     * OtherUtils.getSystem; on API levels below 23 it returns without doing anything.
     */
    public static void openStart(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        String systemName = OtherUtils.getSystem();
        Intent intent = new Intent();
        if (systemName.equals("sys_emui")) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        } else if (systemName.equals("sys_miui")) {
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        }
        // Any exception from this start, for example when the named screen does not exist on the
        // device, leads to the general system Settings screen instead.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }

    }

    @Override
    protected void callNetData() {

    }


    @Override
    protected void setViewData() {
        // Rebuilds list from the stored string. This also runs when a search is sent and when the
        // result screen returns.
        searchHistory = SharedPreferencesHelper.getInstance().getString("searchHistory");
        System.out.println("本地保存" + searchHistory);
        // With nothing stored, list, the adapter and the list view's visibility are all left as
        // they were.
        if (!TextUtils.isEmpty(searchHistory)) {
            list.clear();
            // split drops trailing empty pieces and the check below skips leading and inner ones,
            // so ",a,b", "a,,b" and "a,b," all give [a, b].
            String[] data = searchHistory.split(",");
            for (int i = 0; i < data.length; i++) {
                if (!TextUtils.isEmpty(data[i])) {
                    list.add(data[i]);
                }
            }
            // A new adapter is built on each reload and kept in searchHistoryAdapter so tv_clear
            // can notify it.
            searchHistoryAdapter = new SearchHistoryAdapter(mContext, list);
            listview.setAdapter(searchHistoryAdapter);
            listview.setVisibility(View.VISIBLE);
        }

        // Set again on every reload, replacing the earlier listener.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A result of -1 is treated as no network: code 3 shows the alert and no search is
                // made.
                if (Constant.getAPNType(mContext) != -1) {
                    // The tapped entry moves to the front, as a typed keyword does.
                    String keyWord = list.remove(position);
                    historyChanged = true;
                    setSearchData();
                    // Example: list [a, b, c] and a tap on b: list becomes [a, c], setSearchData
                    // stores ",a,c", then "b,,a,c" is stored and the reload shows [b, a, c].
                    searchHistory = keyWord + "," + searchHistory;
                    SharedPreferencesHelper.getInstance().putString("searchHistory", searchHistory);
                    searchData(keyWord);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_save:
                // Blank or whitespace-only input only shows a prompt toast; the trimmed text is
                // what gets matched, stored and sent.
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    if (Constant.getAPNType(SearchActivity.this) != -1) {
                        // Removes an existing copy of the keyword so it is not listed twice. If no
                        // match is found up to index 9, the tenth entry is dropped instead, so ten
                        // entries lose the last one and the list holds ten again once the new
                        // keyword is prepended and reloaded.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).equals(et_search.getText().toString().trim())) {
                                list.remove(i);
                                historyChanged = true;
                                break;
                            } else {
                                if (i == 9) {
                                    list.remove(i);
                                    historyChanged = true;
                                    break;
                                }
                            }
                        }
                        // Until a removal has happened this does nothing and the string only grows
                        // at the front, e.g. typing a then b stores "a," then "b,a,".
                        setSearchData();
                        // setSearchData wrote preferences itself, and this prepend then overwrites
                        // that entry with the keyword in front.
                        searchHistory = et_search.getText().toString().trim() + "," + searchHistory;
                        SharedPreferencesHelper.getInstance().putString("searchHistory", searchHistory);
                        searchData(et_search.getText().toString().trim());
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
                break;

            // The three preset shortcuts repeat the typed-keyword path, using a fixed keyword
            // instead of the input text.
            case R.id.ll1:
                if (Constant.getAPNType(SearchActivity.this) != -1) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals("石粉")) {
                            list.remove(i);
                            historyChanged = true;
                            break;
                        } else {
                            if (i == 9) {
                                list.remove(i);
                                historyChanged = true;
                                break;
                            }
                        }
                    }
                    setSearchData();
                    searchHistory = "石粉" + "," + searchHistory;
                    SharedPreferencesHelper.getInstance().putString("searchHistory", searchHistory);
                    searchData("石粉");
                } else {
                    handler.sendEmptyMessage(3);
                }
                break;

            case R.id.ll2:
                if (Constant.getAPNType(SearchActivity.this) != -1) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals("广东省")) {
                            list.remove(i);
                            historyChanged = true;
                            break;
                        } else {
                            if (i == 9) {
                                list.remove(i);
                                historyChanged = true;
                                break;
                            }
                        }
                    }
                    setSearchData();
                    searchHistory = "广东省" + "," + searchHistory;
                    SharedPreferencesHelper.getInstance().putString("searchHistory", searchHistory);
                    searchData("广东省");
                } else {
                    handler.sendEmptyMessage(3);
                }
                break;

            case R.id.ll3:
                if (Constant.getAPNType(SearchActivity.this) != -1) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals("铁矿")) {
                            list.remove(i);
                            historyChanged = true;
                            break;
                        } else {
                            if (i == 9) {
                                list.remove(i);
                                historyChanged = true;
                                break;
                            }
                        }
                    }
                    setSearchData();
                    searchHistory = "铁矿" + "," + searchHistory;
                    SharedPreferencesHelper.getInstance().putString("searchHistory", searchHistory);
                    searchData("铁矿");
                } else {
                    handler.sendEmptyMessage(3);
                }
                break;

            // Empties preferences, list and searchHistory together; the adapter exists only if
            // some history was loaded earlier, hence the null check.
            case R.id.tv_clear:
                System.out.println("清空历史");
                SharedPreferencesHelper.getInstance().putString("searchHistory", "");
                list.clear();
                searchHistory = "";
                if (searchHistoryAdapter != null) {
                    searchHistoryAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Rebuilds searchHistory from list as ",a,b,..." with a leading comma. Does nothing until
     * historyChanged is set.
     */
    private void setSearchData() {
        // Example: list [a, b] becomes ",a,b", and the caller's prepend then gives "k,,a,b".
        if (historyChanged) {
            searchHistory = "";
            for (int i = 0; i < list.size(); i++) {
                searchHistory = searchHistory + "," + list.get(i);
            }
            SharedPreferencesHelper.getInstance().putString("searchHistory", searchHistory);
        }
    }


    /**
     * Written on the network callback thread before message 11 is sent, and read by handler on the
     * main thread to pass to the result screen.
     */
    private SearchDataBean searchDataBean;

    /**
     * 按关键字搜索
     */

    private void searchData(final String keyWord) {
        // The history shown and list follow the stored string at once, also if no result screen
        // comes back.
        setViewData();
        // enqueue runs the call asynchronously and delivers its callbacks on a background thread,
        // so results reach the UI only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new client is created for every search.
                OkHttpClient client = new OkHttpClient();
                FormBody formBody = new FormBody.Builder()
                        .add("keyword", keyWord)
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.SEARCH_DATA)
                        .post(formBody)
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("搜索信息返回" + jsonObject);
                            // status "1" with data opens the results (11), "-1" with msg shows
                            // that message (12), "-2" asks the user to log in again (13); any
                            // other status, or a missing field, sends no message.
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    if (jsonObject.has("data")) {
                                        String data = jsonObject.getString("data");
                                        Gson gson = new Gson();
                                        // Parses the data part with Gson into a SearchDataBean,
                                        // which SearchResultActivity reads back with
                                        // getSerializableExtra.
                                        searchDataBean = (gson.fromJson(data.toString(), new TypeToken<SearchDataBean>() {
                                        }.getType()));
                                        handler.sendEmptyMessage(11);
                                    }
                                }
                                if (status.equals("-1")) {
                                    if (jsonObject.has("msg")) {
                                        failMsg = jsonObject.getString("msg");
                                        handler.sendEmptyMessage(12);
                                    }
                                }
                                if (status.equals("-2")) {
                                    handler.sendEmptyMessage(13);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only logged, and no toast or screen
                            // follows.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Server message for code 12, set on the callback thread just before that message is sent.
     */
    private String failMsg;


    /**
     * Created as an activity field on the main thread, so messages are handled there. Codes: 3 no
     * network, 10 request failed, 11 results ready, 12 server message, 13 log in again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10) {
                Toast.makeText(SearchActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 11) {
                Intent intent = new Intent(mContext, SearchResultActivity.class);
                intent.putExtra("searchDataBean", searchDataBean);
                // Request code 21 makes onActivityResult reload the history when the result screen
                // closes.
                startActivityForResult(intent, 21);
            }
            if (msg.what == 12) {
                Toast.makeText(SearchActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 13) {
                Toast.makeText(SearchActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 3) {
                ToastHelper.showAlert(SearchActivity.this, "网络连接失败，请检查网络！");
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the resultCode is, so the history changes made before the search are
        // shown on return.
        if (requestCode == 21) {
            setViewData();
        }
    }

}
