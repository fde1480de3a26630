/*
 * Manages the user's saved bank cards: it loads them from the server into a ListView, opens
 * AddBankCardActivity to add one, deletes one after a confirm dialog, and in pick mode returns the
 * tapped card. Each request runs from a new Thread that builds a form with the stored token and
 * enqueues it on OkHttp; the callback stores its result in a field and sends a code to the
 * handler. The handler runs on the main thread, where setViewData copies loadedBankCardList into
 * the list the adapter holds. A successful delete and any return from the add page both reload the
 * whole list through callNetData.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.BankCardAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.BankCardBean;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡。tag 为 2 时（WithDrawActivity，请求码 220）是选卡模式：点一张卡返回
 * is_have=2 和 bankcardbean；其他任何退出都返回 is_have=0，因为提现页不判断 data 是否为空。
 */
public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for AddBankCardActivity. The list is reloaded whenever it returns.
     */
    private static final int REQUEST_ADD_CARD = 230;

    /**
     * Views bound in initView; tv_empty becomes the ListView's empty view.
     */
    TextView tv_title;
    LinearLayout ll_back;
    LinearLayout ll_add;
    ListView lv_bank_card;
    TextView tv_empty;

    private Context mContext;
    private String failMsg;
    //2 为选卡模式
    private int tag;
    /**
     * Passed to BankCardAdapter as the same object and changed only in setViewData on the main
     * thread; row positions from clicks index into it.
     */
    private List<BankCardBean> bankCardList = new ArrayList<>();
    //最近一次请求返回的卡，在主线程里换进 bankCardList
    private List<BankCardBean> loadedBankCardList = new ArrayList<>();
    /**
     * Built with this activity as its click listener, which is how the row delete buttons reach
     * onClick.
     */
    private BankCardAdapter bankCardAdapter;

    /**
     * Codes: 3 no connection, 10 request failed, 11 list loaded, 12 server message, 13 log in
     * again, 21 card deleted.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 10) {
                Toast.makeText(MyBankCardActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (message.what == 11) {
                // Only code 11 refreshes the rows; every error code leaves the current list on
                // screen.
                setViewData();
            }
            if (message.what == 12) {
                Toast.makeText(MyBankCardActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (message.what == 13) {
                // This screen is not finished, so it stays below the login page and is shown again
                // when that page closes.
                Toast.makeText(MyBankCardActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(MyBankCardActivity.this, LoginActivity.class));
            }
            if (message.what == 21) {
                Toast.makeText(MyBankCardActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                // Reloads through callNetData, which checks connectivity again before fetching.
                callNetData();
            }
            if (message.what == 3) {
                ToastHelper.showAlert(MyBankCardActivity.this, "网络连接失败，请检查网络！");
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_card);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        initView();
        // The list starts empty and shows tv_empty until the first code 11 arrives.
        callNetData();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        ll_back = findViewById(R.id.ll_back);
        ll_add = findViewById(R.id.ll_add);
        lv_bank_card = findViewById(R.id.lv_bank_card);
        tv_empty = findViewById(R.id.tv_empty);

        tv_title.setText("我的银行卡");
        // Read before the default result is set, since that step depends on it.
        tag = getIntent().getIntExtra("tag", 0);
        if (tag == 2) {
            // Set first, so every exit that is not a pick (back key, title-bar back) still hands
            // WithDrawActivity an Intent.
            Intent intent = new Intent();
            intent.putExtra("is_have", 0);
            // A later pick replaces this with RESULT_OK; the last setResult before finish is the
            // one delivered.
            setResult(RESULT_CANCELED, intent);
        }
        ll_back.setOnClickListener(this);
        ll_add.setOnClickListener(this);

        bankCardAdapter = new BankCardAdapter(mContext, bankCardList, this);
        lv_bank_card.setAdapter(bankCardAdapter);
        // The ListView switches to tv_empty whenever the adapter reports no rows, including an
        // empty server reply.
        lv_bank_card.setEmptyView(tv_empty);
        lv_bank_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside pick mode a tap on a row does nothing.
                if (tag == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("is_have", 2);
                    // The card reaches the caller as an Intent extra, so BankCardBean must be
                    // Serializable or Parcelable.
                    intent.putExtra("bankcardbean", bankCardList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void callNetData() {
        if (Constant.getAPNType(mContext) != -1) {
            getBankCardList();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void setViewData() {
        // Refills in place; assigning a new list would leave the adapter drawing the old one.
        bankCardList.clear();
        bankCardList.addAll(loadedBankCardList);
        bankCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                back();
                break;
            case R.id.ll_add:
                // Any return from the add page reloads the list, whatever its result code.
                startActivityForResult(new Intent(mContext, AddBankCardActivity.class), REQUEST_ADD_CARD);
                break;
            case R.id.btn_delete:
                // The row's delete button carries its position as the tag.
                final BankCardBean bean = bankCardList.get((Integer) view.getTag());
                // The card is captured before the dialog opens, so confirming deletes the card
                // that was clicked even if the list reloads meanwhile.
                new AlertDialog.Builder(mContext)
                        .setMessage("是否确认删除")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Connectivity is checked when the user confirms, not when the
                                // delete button was pressed.
                                if (Constant.getAPNType(mContext) != -1) {
                                    deleteBankCard(bean.getBankCardId());
                                } else {
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; only the add page triggers a reload here.
        if (requestCode == REQUEST_ADD_CARD) {
            callNetData();
        }
    }

    /**
     * Posts the token to MY_BANKCARDLIST. Status 1 reads data as an array of cards (a missing
     * data counts as no cards) and posts 11; -1 posts 12; -2 posts 13.
     */
    private void getBankCardList() {
        // The thread only builds and enqueues the call; the request itself runs on OkHttp's
        // threads, where the callbacks also arrive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.MY_BANKCARDLIST)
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
                            // A body that is not JSON throws JSONException, which is only printed;
                            // no code is sent and the old list stays.
                            JSONObject mainObject = new JSONObject(response.body().string());
                            System.out.println("我的银行卡列表" + mainObject);
                            if (mainObject.has("status")) {
                                String status = mainObject.getString("status");
                                if (status.equals("1")) {
                                    List<BankCardBean> cards = null;
                                    if (mainObject.has("data")) {
                                        String data = mainObject.getString("data");
                                        // Gson parses the data text as a list; a JSON null there
                                        // yields null, which the next line also turns into an
                                        // empty list.
                                        cards = new Gson().fromJson(data, new TypeToken<List<BankCardBean>>() {}.getType());
                                    }
                                    // Assigned before code 11 is sent, so the handler copies this
                                    // reply and not an older one.
                                    loadedBankCardList = cards != null ? cards : new ArrayList<BankCardBean>();
                                    handler.sendEmptyMessage(11);
                                }
                                if (status.equals("-1")) {
                                    // A -1 status without msg sends nothing.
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

    /**
     * Posts token and bankCardId to DELETE_BANK_CARD. Status 1 posts 21, which reloads the list.
     */
    private void deleteBankCard(final String bankCardId) {
        // bankCardId comes from the card captured when its delete button was pressed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("bankCardId", bankCardId)
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.DELETE_BANK_CARD)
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
                            System.out.println("删除银行卡" + mainObject);
                            if (mainObject.has("status")) {
                                String status = mainObject.getString("status");
                                // Only status "1" sends 21; on -1 the list is left unchanged and
                                // only the server message is shown.
                                if (status.equals("1")) {
                                    handler.sendEmptyMessage(21);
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
