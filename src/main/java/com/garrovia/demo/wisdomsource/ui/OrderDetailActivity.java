/*
 * Shows the details of one order, named by the "orderNo" intent extra, along with the list of its
 * shipments. onCreate binds the views, subscribes to EventBus and, if a connection is reported,
 * starts getOrderDetail. A status "1" reply is parsed into seeOrderDetailBean, and message 11
 * makes the handler fill the product, price and payment views and only then call
 * initSplitOrderData. Its rows replace sendProductListBeanList, and message 41 shows them through
 * setSplitOrderData. Both requests post the stored token and orderNo and write shared fields on
 * OkHttp threads, and a later UpdateEvent of "send" reloads only the shipment list.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.SendProductAdapter;
import com.garrovia.demo.wisdomsource.adapter.SplitOrderAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.SeeOrderDetailBean;
import com.garrovia.demo.wisdomsource.bean.SendProductListBean;
import com.garrovia.demo.wisdomsource.bean.SplitOrderListBean;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.StringUtils;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.garrovia.demo.wisdomsource.view.MyListView;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Package-private so OrderDetailActivity_ViewBinding in the same package can assign it; the
     * same holds for every view field below.
     */
    TextView tv_title;

    ImageView iv_product_image;
    TextView tv_product_content;
    TextView tv_product_spec;
    TextView tv_product_price;
    TextView tv_product_count;
    TextView tv_product_zong;
    TextView tv_send_price;
    TextView tv_order_price;
    TextView tv_price;
    TextView tv_order_number;
    TextView tv_buy_number;
    TextView tv_order_create_time;
    TextView tv_pay_type;
    MyListView list_split_order;
    LinearLayout ll_send_message;
    TextView tv_more;

    private Context mContext;

    /**
     * Set on an OkHttp thread just before message 12 is sent, and shown by the handler as a toast.
     */
    private String failMsg;
    private SplitOrderAdapter splitOrderAdapter;
    /**
     * Built lazily by setSplitOrderData around the current list object; initSplitOrderData sets it
     * to null whenever it replaces the list, so the next display makes a fresh adapter.
     */
    private SendProductAdapter sendProductListAdapter;
    /**
     * Null until the detail reply is parsed; setViewData and the shipment-row click read it, and
     * both run only after message 11 has been handled, because the shipment request starts from
     * there.
     */
    private SeeOrderDetailBean seeOrderDetailBean;
    private List<SplitOrderListBean> splitOrderListBeans = new ArrayList<>();
    /**
     * Replaced, not cleared, on each shipment reply, so it starts empty and then holds the latest
     * rows.
     */
    private List<SendProductListBean> sendProductListBeanList = new ArrayList<>();
    /**
     * Read from the intent in onCreate and posted with both requests.
     */
    private String  orderNo;

    /**
     * MAIN thread mode makes EventBus deliver this on the main thread; only the text "send"
     * reloads the shipment list, the order details are not fetched again, and other messages are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent messageEvent) {

        // The event's message must be non-null, since equals is called on it.
        if (messageEvent.message.equals("send")) {

            initSplitOrderData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        // Binding needs the layout set above, and initView then writes to tv_title.
        ButterKnife.bind(this);
        // Registers onUpdateEvent to receive UpdateEvent posts.
        EventBus.getDefault().register(this);
        orderNo= getIntent().getStringExtra("orderNo");
        initView();
        // Runs only after orderNo is read, since both requests post it.
        callNetData();
    }

    @Override
    protected void initView() {
        tv_title.setText("订单详情");
    }

    @Override
    protected void callNetData() {
        // A result of -1 is treated as no connection; then only the code 3 alert is shown and
        // neither request is made.
        if (Constant.getAPNType(this) != -1) {
            getOrderDetail();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void setViewData() {
        //设置产品信息
        MyLoader.loadImage(mContext, StringUtils.imagePathFromNet(
                seeOrderDetailBean.getProductInfo().getImagePath()),
                R.drawable.glide_default, R.drawable.glide_default, iv_product_image);
        tv_product_content.setText(seeOrderDetailBean.getProductInfo().getProductName());
        tv_product_spec.setText("规格:" + seeOrderDetailBean.getProductInfo().getSpecName());
        tv_product_price.setText("¥ " + seeOrderDetailBean.getProductInfo().getSellingPrice());
        // The count, total and freight are shown as the server returns them; only the unit price
        // gets a currency prefix.
        tv_product_count.setText(seeOrderDetailBean.getProductNum());
        tv_product_zong.setText(seeOrderDetailBean.getTotalSellingPrice());
        tv_send_price.setText(seeOrderDetailBean.getFreight());
         // Both the order-price row and the price row show realSellingPrice.
         tv_order_price.setText(seeOrderDetailBean.getRealSellingPrice());
        tv_price.setText(seeOrderDetailBean.getRealSellingPrice());
        tv_order_number.setText(seeOrderDetailBean.getOrderNo());
        tv_buy_number.setText(seeOrderDetailBean.getOrderunique());
        tv_order_create_time.setText(seeOrderDetailBean.getCreateTime());
        // payFrom must be non-null; codes "1" to "4" each pick one fixed payment label, and any
        // other value, for example "5", hides the payment-type row instead.
        if (seeOrderDetailBean.getPayFrom().equals("1")) {
            tv_pay_type.setText("支付宝");
        } else if (seeOrderDetailBean.getPayFrom().equals("2")) {
            tv_pay_type.setText("微信");
        } else if (seeOrderDetailBean.getPayFrom().equals("3")) {
            tv_pay_type.setText("银联支付");
        } else if (seeOrderDetailBean.getPayFrom().equals("4")) {
            tv_pay_type.setText("余额支付");
        } else {
            tv_pay_type.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on the main thread after message 41. A non-empty list shows the list and the "more" row
     * and fills the list. An empty list hides the list but keeps the row visible, so the full
     * shipment screen can still be opened.
     */
    private void setSplitOrderData() {
        // For example, a reply with three rows shows the list and sets the "more" text, while a
        // reply with rows [] hides the list.
        if (sendProductListBeanList.size() > 0) {
            tv_more.setText("查看更多");
            list_split_order.setVisibility(View.VISIBLE);
            ll_send_message.setVisibility(View.VISIBLE);
            // After initSplitOrderData has nulled the adapter for a new list, this branch builds
            // one over that list; notifyDataSetChanged alone would keep showing the old list
            // object.
            if (sendProductListAdapter == null) {
                sendProductListAdapter = new SendProductAdapter(mContext, sendProductListBeanList, 1);
                list_split_order.setAdapter(sendProductListAdapter);
            } else {
                sendProductListAdapter.notifyDataSetChanged();
            }
        } else {
            list_split_order.setVisibility(View.GONE);
            ll_send_message.setVisibility(View.VISIBLE);
        }
        //查看更多订单拆分
        ll_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SendProductListActivity.class);
                intent.putExtra("orderNo",seeOrderDetailBean.getOrderNo());
                mContext.startActivity(intent);
            }
        });
    }


    private void getOrderDetail() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike initSplitOrderData, this client keeps OkHttp's default timeouts.
                OkHttpClient client = new OkHttpClient();

                //创建post请求
                FormBody.Builder formBody = new FormBody.Builder();
                // The token is read from shared preferences and sent together with the order
                // number.
                formBody.add("token", SharedPreferencesHelper.getInstance().getString("token"));
                formBody.add("orderNo",orderNo);

                Request request = new Request.Builder()
                        .url(UrlPath.GET_ORDER_DETAIL)
                        .post(formBody.build())
                        .build();
                System.out.println("参数:" + UrlPath.GET_ORDER_DETAIL+"?orderNo="+orderNo);
                Call call = client.newCall(request);
                // Both callbacks run on an OkHttp worker thread, so results reach the views only
                // through the handler.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //网络请求成功获得服务器返回数据
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            System.out.println("订单详情" + json);
                            if (json.has("status")) {
                                String status = json.getString("status");
                                if (status.equals("1")) {
                                    if (json.has("data")) {
                                        String data = json.getString("data");
                                        // The data string is parsed by Gson into
                                        // seeOrderDetailBean before message 11 is sent, so the
                                        // handler sees the parsed order.
                                        seeOrderDetailBean = new Gson().fromJson(data.toString(), new TypeToken<SeeOrderDetailBean>() {
                                        }.getType());
                                        handler.sendEmptyMessage(11);
                                    }
                                } else if (status.equals("-1")) {
                                    if (json.has("msg")) {
                                        failMsg = json.getString("msg");
                                        handler.sendEmptyMessage(12);
                                    }
                                } else if (status.equals("-2")) {
                                    // Status "-2" gets a fixed re-login toast through code 13;
                                    // other statuses, and a "1" reply without "data", change
                                    // nothing.
                                    handler.sendEmptyMessage(13);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body is reported with the same request-failed toast as a
                            // network error.
                            handler.sendEmptyMessage(10);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Fetches the shipment rows for the current orderNo; it runs after each successful detail load
     * and on each "send" UpdateEvent.
     */
    private void initSplitOrderData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // Sets 30-second connect and read timeouts for this request only.
                OkHttpClient.Builder builder = client.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(30, TimeUnit.SECONDS);//设置读取超时时间

                OkHttpClient client1 = builder.build();
                //创建post请求
                FormBody.Builder formBody = new FormBody.Builder();
                formBody.add("token", SharedPreferencesHelper.getInstance().getString("token"));
                formBody.add("orderNo", orderNo);
                Request request = new Request.Builder()
                        .url(UrlPath.GET_SPLIT_SEND_ORDER)
                        .post(formBody.build())
                        .build();
                Call call = client1.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //网络请求成功获得服务器返回数据
                        try {

                            JSONObject json = new JSONObject(response.body().string());
                            System.out.println("拆分订单运输返回信息" + json);
                            if (json.has("status")) {
                                String status = json.getString("status");
                                if (status.equals("1")) {

                                    if (json.has("data")) {
                                        // data must be an object with an integer currentPage; if
                                        // either is missing, JSONException is thrown and only
                                        // logged, so the list on screen stays as it was.
                                        JSONObject jsonObject = json.getJSONObject("data");
                                        //得到当前页数
                                        int current = jsonObject.getInt("currentPage");
                                        // Without "rows", no message is sent and the screen is
                                        // unchanged.
                                        if (jsonObject.has("rows")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("rows");
                                            // Gson builds a new list, which replaces the field
                                            // instead of updating the old list in place.
                                            sendProductListBeanList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SendProductListBean>>() {
                                            }.getType());
                                            // Cleared because the existing adapter still holds the
                                            // old list; setSplitOrderData sees null and builds a
                                            // new adapter over the new one.
                                            sendProductListAdapter = null;
                                            handler.sendEmptyMessage(41);
                                        }
                                    }
                                } else if (status.equals("-1")) {
                                    if (json.has("msg")) {
                                        failMsg = json.getString("msg");
                                        handler.sendEmptyMessage(12);
                                    }
                                } else if (status.equals("-2")) {
                                    // Code 13 shows the same re-login toast as in getOrderDetail.
                                    handler.sendEmptyMessage(13);
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors here are only logged, with no toast.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages there;
     * every view change from a network reply goes through it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10) {
                Toast.makeText(OrderDetailActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }

            // Code 11 both fills the views and starts the shipment fetch, so shipments are
            // requested only after the order itself has loaded.
            if (msg.what == 11) {
                setViewData();
                initSplitOrderData();
            }
            if (msg.what == 12) {
                Toast.makeText(OrderDetailActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 13) {
                Toast.makeText(OrderDetailActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 41) {
                setSplitOrderData();
            }

            if (msg.what == 3) {
                ToastHelper.showAlert(OrderDetailActivity.this, "网络连接失败，请检查网络！");
            }

            // Returning false lets the Handler fall through to its default handleMessage, which
            // does nothing.
            return false;
        }
    });

    /**
     * Called from the ll_back click listener that the binding sets up.
     */
    void back() {
        finish();
    }
}
