/*
 * Shows a pending order for confirmation, lets the user pick a delivery address, and then confirms
 * or cancels the order on the server. onCreate reads the order number and screen type, wires the
 * clicks and starts the order fetch. Each network method posts a form from a worker thread;
 * OkHttp's callback stores the parsed result in a field and sends a numbered message to the
 * handler, which is the only place that touches views. A loaded order (11) fills the screen and
 * starts the split-order fetch (41); confirming needs that list non-empty and opens payment (51);
 * cancelling returns RESULT_OK (61).
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.SplitOrderAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.MyAddressListBean;
import com.garrovia.demo.wisdomsource.bean.OrderDetailBean;
import com.garrovia.demo.wisdomsource.bean.SeeOrderDetailBean;
import com.garrovia.demo.wisdomsource.bean.SplitOrderListBean;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConFirmOrderActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_address)
    RelativeLayout rl_address;
    @BindView(R.id.rl_order)
    RelativeLayout rl_order;
    @BindView(R.id.rl_null)
    RelativeLayout rl_null;
    @BindView(R.id.iv_address_right)
    ImageView iv_address_right;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_user_address)
    TextView tv_user_address;
    @BindView(R.id.tv_get_address)
    TextView tv_get_address;
    @BindView(R.id.tv_user_phone)
    TextView tv_user_phone;
    @BindView(R.id.iv_product_image)
    ImageView iv_product_image;
    @BindView(R.id.tv_product_content)
    TextView tv_product_content;
    @BindView(R.id.tv_product_spec)
    TextView tv_product_spec;
    @BindView(R.id.tv_product_price)
    TextView tv_product_price;
    @BindView(R.id.rl_send_message)
    RelativeLayout rl_send_message;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_freight)
    TextView tv_freight;
    @BindView(R.id.tv_all_product_price)
    TextView tv_all_product_price;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.ll_btn_sure)
    LinearLayout ll_btn_sure;
    @BindView(R.id.et_marker)
    EditText et_marker;
    @BindView(R.id.tv_title)
    TextView tv_title;
    //上下文
    private Context mContext;
    /**
     * Order quantity as text; it starts at "0" and is replaced from the loaded order in
     * setViewData. It is later sent with the freight request.
     */
    private String productNum = "0";
    /**
     * Address id sent on confirm. It stays "0" until a loaded order carries an address or the
     * address picker returns one.
     */
    private String userAddressId = "0";
    /**
     * Order number taken from the launching intent. It keys every request this screen makes: load,
     * split list, confirm and cancel.
     */
    private String OrderNo;

    private MyAddressListBean myAddressListBean = new MyAddressListBean();
    private String addressName = "";
    /**
     * Set from the loaded order's address or from the picker result. initFreight sends it as the
     * city the freight is priced for.
     */
    private String cityId = "";
    private String areaId = "";
    private String provId = "";
    /**
     * Screen mode from the intent, defaulting to 1. Only 2 changes the layout: it shows
     * ll_yangping and hides rl_send_message.
     */
    private int type = 1;
    private String marker = "";
    /**
     * Filled by a successful confirm response. The handler reads its amount and order number when
     * it opens payment for code 51.
     */
    private OrderDetailBean orderDetailBean;

    @BindView(R.id.ll_yangping)
    LinearLayout ll_yangping;
    @BindView(R.id.ll_shouhuo)
    LinearLayout ll_shouhuo;
    @BindView(R.id.ll_btn_canel)
    LinearLayout ll_btn_canel;

    /**
     * The order being confirmed, parsed from the load response on OkHttp's thread. setViewData
     * reads it on the main thread after message 11, so it must never be read before that message
     * arrives.
     */
    private SeeOrderDetailBean firmOrderMessage;

    @BindView(R.id.list_split_order)
    MyListView list_split_order;

    private SplitOrderAdapter splitOrderAdapter;

    /**
     * Rows of the split order. They stay empty until message 41, and the confirm button refuses to
     * submit while the list is empty.
     */
    private List<SplitOrderListBean> splitOrderListBeans = new ArrayList<>();

    /**
     * The handler is built in a field initializer, which runs on the main thread, so its callback
     * runs there too. That is why OkHttp callbacks hand results to it instead of touching views
     * from their own thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Code 10 comes from any request whose onFailure fires, for example a timeout after
            // the 30 second limit set on each client.
            if (msg.what == 10) {
                Toast.makeText(ConFirmOrderActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 11) {
               // The order view must be filled first because the split-order request and later
               // freight work read fields that this step sets.
               setViewData();
                initSplitOrderData();
            }
            if (msg.what == 12) {
                // failMsg was written by the callback thread just before this message was sent. It
                // holds the server's "msg" for status "-1".
                Toast.makeText(ConFirmOrderActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 13) {
                // Status "-2" from the load, split, freight or confirm request ends up here. The
                // user is sent to the login screen and this screen closes.
                Toast.makeText(ConFirmOrderActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ConFirmOrderActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
            if (msg.what == 31) {
                // Shows the recalculated freight after an address change, replacing the value that
                // setViewData took from the order.
                tv_freight.setText(freight);
            }
            if (msg.what == 41) {
                setSplitOrderData();
            }
            if (msg.what == 51) {
                Intent intent = new Intent(ConFirmOrderActivity.this, PayTypeActivity.class);
                // Payment gets the amount and order number from the confirm response, not from the
                // values shown on this screen.
                intent.putExtra("money", orderDetailBean.getRealSellingPrice());
                intent.putExtra("orderNo", orderDetailBean.getOrderNo());
                startActivity(intent);
                finish();
            }
            if (msg.what == 61) {
                Intent intent = new Intent();
                // The result carries no extras. RESULT_OK is the only signal the caller gets that
                // the cancel succeeded.
                setResult(RESULT_OK, intent);
                finish();
            }

            if (msg.what == 3) {
                // Code 3 is sent before any request when Constant.getAPNType returns -1, which
                // this class treats as having no connection.
                ToastHelper.showAlert(ConFirmOrderActivity.this, "网络连接失败，请检查网络！");
            }
            // Returning false lets Handler.handleMessage run after this callback. The plain
            // Handler used here adds nothing of its own.
            return false;
        }
    });
    /**
     * Written on OkHttp's callback thread and read by the handler for code 12.
     */
    private String failMsg;
    /**
     * Written on OkHttp's callback thread when a freight request succeeds, then shown by the
     * handler for code 31.
     */
    private String freight;
    /**
     * Opens the purchase notes.
     */
    @BindView(R.id.rl_result_address)
    RelativeLayout rl_result_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind has to follow setContentView, because the bound views only exist once
        // the layout is inflated.
        setContentView(R.layout.activity_confirm_order);
        mContext = ConFirmOrderActivity.this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        ButterKnife.bind(this);
        // The extras must be read before initView and callNetData, since both depend on type and
        // OrderNo.
        type = getIntent().getIntExtra("type", 1);
        OrderNo = getIntent().getStringExtra("orderNo");
        initView();
        callNetData();
    }

    @Override
    protected void initView() {
        tv_title.setText("确认订单");
        // The arrow is hidden, yet both address rows stay clickable because their listeners are
        // set just below.
        iv_address_right.setVisibility(View.GONE);
        rl_result_address.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_null.setOnClickListener(this);
        ll_btn_sure.setOnClickListener(this);
        rl_send_message.setOnClickListener(this);
        ll_btn_canel.setOnClickListener(this);
        // The cancel button is always shown here, whatever the screen type.
        ll_btn_canel.setVisibility(View.VISIBLE);

        if (type == 2) {
            ll_yangping.setVisibility(View.VISIBLE);
            rl_send_message.setVisibility(View.GONE);
        } else {
            ll_yangping.setVisibility(View.GONE);
            rl_send_message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void callNetData() {


        // Loading the order is the only step started at launch; the split-order fetch waits until
        // the order view is filled.
        if (Constant.getAPNType(this) != -1) {
            initProductData();
        } else {
            handler.sendEmptyMessage(3);
        }


    }

    /**
     * 控件设置数据
     */
    @Override
    protected void setViewData() {

//收货地址
        if (firmOrderMessage.getUserAddress()!= null) {
            // With an address on the order, its ids are stored here so the confirm and freight
            // requests can send them without opening the picker.
            rl_null.setVisibility(View.GONE);
            rl_address.setVisibility(View.VISIBLE);
            tv_user_name.setText(firmOrderMessage.getUserAddress().getUserName());
            tv_user_phone.setText(firmOrderMessage.getUserAddress().getUserPhone());
            // The same joined text, head address plus detail, goes to both address views.
            tv_user_address.setText(firmOrderMessage.getUserAddress().getHeadAddress() + firmOrderMessage.getUserAddress().getUserAddress());
            tv_get_address.setText(firmOrderMessage.getUserAddress().getHeadAddress() + firmOrderMessage.getUserAddress().getUserAddress());
            userAddressId = firmOrderMessage.getUserAddress().getUserAddressId();
            cityId = firmOrderMessage.getUserAddress().getCityId();
            provId =firmOrderMessage.getUserAddress().getProvinceId();
            areaId = firmOrderMessage.getUserAddress().getDistrictId();
        } else {
            // With no address, the empty-address row is shown instead. userAddressId then stays at
            // its previous value, "0" unless the picker set it.
            rl_null.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.GONE);
        }

        //商品信息设置
        MyLoader.loadImage(mContext, StringUtils.imagePathFromNet(firmOrderMessage.getProductInfo().getImagePath()), R.drawable.glide_default, R.drawable.glide_default, iv_product_image);
        tv_product_content.setText(firmOrderMessage.getProductInfo().getProductName());
        tv_product_spec.setText("规格:" + firmOrderMessage.getProductInfo().getSpecName());
        // The unit price is shown as the server sent it, after a "¥ " prefix; it is not formatted
        // here.
        tv_product_price.setText("¥ " + firmOrderMessage.getProductInfo().getSellingPrice());


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //获取当前时间
        Date date = new Date(System.currentTimeMillis());
        tv_time.setText("订单时间:"+simpleDateFormat.format(date));
        productNum = firmOrderMessage.getProductNum();
        // The quantity is shown between a label and a unit suffix; for example "20" is displayed
        // with "吨" after it.
        tv_count.setText("运量:"+productNum+"吨");

        // The total and the actual price are shown as sent; this screen does no arithmetic on
        // them.
        tv_all_product_price.setText(firmOrderMessage.getTotalSellingPrice());
        tv_price.setText(firmOrderMessage.getRealSellingPrice());


        // The watcher only warns about length, so the typed text itself is never changed here.
        et_marker.addTextChangedListener(new MyTextWatcher(et_marker));



         // This first freight value comes from the order and is replaced only if the user picks
         // another address.
         tv_freight.setText(firmOrderMessage.getFreight());


    }
    /**
     * Builds the split-order list view the first time rows arrive and after that only notifies the
     * existing adapter. An empty result hides the list, and this method never shows it again.
     */
    private void setSplitOrderData(){
        if(splitOrderListBeans.size()>0) {
            if (splitOrderAdapter == null) {
                splitOrderAdapter = new SplitOrderAdapter(mContext, splitOrderListBeans);
                list_split_order.setAdapter(splitOrderAdapter);
            } else {
                splitOrderAdapter.notifyDataSetChanged();
            }
        }else{
            list_split_order.setVisibility(View.GONE);
        }
    }




    /**
     * Watches one EditText and acts only when its id is et_marker. Any other field passes through
     * afterTextChanged without effect.
     */
    private class MyTextWatcher implements TextWatcher {

        private EditText mEditText;

        public MyTextWatcher(EditText editText) {
            mEditText = editText;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The count is taken after the edit and raised by one before the check, so the alert
            // fires once the text holds 45 characters or more. For example, 44 characters give 45
            // and no alert, while 45 give 46 and an alert.
            int length = editable.length();
            switch (mEditText.getId()) {
                case R.id.et_marker:
                    length += 1;
                    // The text is not cut to length, so every keystroke past the limit shows the
                    // alert again.
                    if (length > 45) {
                        ToastHelper.showAlert(ConFirmOrderActivity.this, "输入已达上限");
                    }
                    break;
            }
        }
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_result_address:
                // Opens the purchase notes screen without waiting for a result.
                intent = new Intent(mContext, BuyNotesActvity.class);
                startActivity(intent);
                break;

            case R.id.rl_null:
                // Both address rows open the same picker with type 2 and request code 210, the
                // code onActivityResult checks for.
                intent = new Intent(mContext, GetProductAddressActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 210);
                break;
            case R.id.rl_address:
                intent = new Intent(mContext, GetProductAddressActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 210);
                break;
            case R.id.ll_btn_sure:
                // The split list is filled only by message 41, so confirming before that response
                // arrives just shows a wait notice and sends nothing.
                if(splitOrderListBeans.size()>0) {
                    if (Constant.getAPNType(this) != -1) {
                        commitOrder();
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }else{
                    ToastHelper.showAlert(mContext,"请等待后台拆单");
                }
                break;

            case R.id.ll_btn_canel:
                // Cancelling does not check the connection first; a failed request shows the code
                // 10 toast.
                cancelOrder();
                break;

        }
    }


    /**
     * 获取运费
     */
    protected void getFreight() {
         // Called after the user picks an address. It checks the connection first, so an offline
         // device gets the code 3 alert instead of a request.
         if (Constant.getAPNType(this) != -1) {
             initFreight();
        } else {
             handler.sendEmptyMessage(3);
         }
    }

    /**
     * Posts the city, product and quantity to the freight endpoint. A status "1" response carrying
     * "data" stores the freight and sends code 31.
     */
    private void initFreight() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A new client with 30 second connect and read timeouts is built for each request;
                // the other network methods do the same.
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient = okHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("cityId", cityId)
                        .add("productId", firmOrderMessage.getProductId())
                        .add("timestamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())))
                        .add("productNum", productNum)
                        .build();
                final Request request = new Request.Builder()
                        .url(UrlPath.GET_FREIGHT)
                        .post(formBody)
                        .build();


                Call call = okHttpClient.newCall(request);
                // enqueue returns at once, and OkHttp calls back on its own thread, never on the
                // main thread.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // A body that is not JSON raises JSONException, which is only printed
                            // below. The user then sees no message.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("计算运费" + jsonObject);

                            // The three status branches are separate checks on one value, so at
                            // most one runs. An unknown status, or a missing "status" key, sends
                            // no message.
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    // A status "1" response with no "data" key sends nothing, so
                                    // the freight shown stays unchanged.
                                    if (jsonObject.has("data")) {
                                        freight = jsonObject.getString("data");
                                        handler.sendEmptyMessage(31);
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
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // 启动线程
        new Thread(runnable).start();


    }

    /**
     * 获取数据
     */
    private void initProductData() {
        // Loads the order to confirm by its number. On status "1" with "data", it parses the data
        // into firmOrderMessage and sends code 11; "-1" and "-2" go to codes 12 and 13.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient = okHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("orderNo", OrderNo)
                        .build();
                final Request request = new Request.Builder()
                        .url(UrlPath.SEE_CONFIRM_ORDER)
                        .post(formBody)
                        .build();
                System.out.println("订单参数" + UrlPath.SEE_CONFIRM_ORDER + "?orderNo=" + OrderNo);

                Call call = okHttpClient.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("预览确认订单详情返回信息" + jsonObject);

                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    if (jsonObject.has("data")) {
                                        Object jsonData = jsonObject.get("data");
                                        // The "data" value is turned back into a JSON string so
                                        // Gson can map it onto SeeOrderDetailBean.
                                        firmOrderMessage = new Gson().fromJson(jsonData.toString(), new TypeToken<SeeOrderDetailBean >() {}.getType());
                                        // The message is sent only after the field is assigned, so
                                        // the handler sees the parsed order when it handles code
                                        // 11.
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
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // 启动线程
        new Thread(runnable).start();


    }

    /**
     * Fetches how the order has been split. Its result is what lets the confirm button submit, so
     * this request has to succeed before an order can be confirmed.
     */
    private void initSplitOrderData() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient = okHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("orderNo", OrderNo)
                        .build();
                final Request request = new Request.Builder()
                        .url(UrlPath.GET_SPLIT_ORDER)
                        .post(formBody)
                        .build();
                System.out.println("订单参数" + UrlPath.GET_SPLIT_ORDER + "?orderNo=" + OrderNo);

                Call call = okHttpClient.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("拆分订单详情返回信息" + jsonObject);

                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    if (jsonObject.has("data")) {
                                        // getJSONArray throws JSONException when "data" is not an
                                        // array; that exception is caught below and only printed.
                                        JSONArray jsonData = jsonObject.getJSONArray("data");
                                        // The field now points to a new list from Gson rather than
                                        // having rows added to the old one.
                                        splitOrderListBeans = new Gson().fromJson(jsonData.toString(), new TypeToken<List<SplitOrderListBean >>() {}.getType());
                                        handler.sendEmptyMessage(41);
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
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // 启动线程
        new Thread(runnable).start();


    }

    /**
     * Submits the confirmation with the order number and the chosen address id. A status "1"
     * response with "data" is parsed into orderDetailBean, and code 51 then opens payment.
     */
    private void commitOrder() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient = okHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("orderNo", OrderNo)
                        .add("userAddressId", userAddressId)
                        .build();
                final Request request = new Request.Builder()
                        .url(UrlPath.CONFIRM_ORDER)
                        .post(formBody)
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
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("确认订单返回信息" + jsonObject);

                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    if (jsonObject.has("data")) {
                                        Object jsonData = jsonObject.get("data");
                                        orderDetailBean = new Gson().fromJson(jsonData.toString(), new TypeToken<OrderDetailBean >() {}.getType());
                                        handler.sendEmptyMessage(51);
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
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // 启动线程
        new Thread(runnable).start();

    }


    /**
     * Closes the screen with no result set.
     */
    void back() {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the address picker's request code counts, and only when it returns tag 1; a missing
        // tag defaults to 2 and is ignored.
        if (requestCode == 210 && data.getIntExtra("tag", 2) == 1) {
            myAddressListBean = (MyAddressListBean) data.getSerializableExtra("addressBean");
            if (myAddressListBean != null) {
                rl_null.setVisibility(View.GONE);
                rl_address.setVisibility(View.VISIBLE);
                tv_user_name.setText(myAddressListBean.getUserName());
                tv_user_phone.setText(myAddressListBean.getUserPhone());
                tv_user_address.setText(myAddressListBean.getHeadAddress() + myAddressListBean.getUserAddress());
                tv_get_address.setText(myAddressListBean.getHeadAddress() + myAddressListBean.getUserAddress());
                // The new ids replace those from the loaded order, so the next confirm sends this
                // address and the freight uses this city.
                cityId = myAddressListBean.getCityId();
                provId = myAddressListBean.getProvinceId();
                areaId = myAddressListBean.getDistrictId();
                userAddressId = myAddressListBean.getUserAddressId();
                // Freight depends on the city, so it is fetched again each time a new address is
                // applied.
                getFreight();
            }
        }

    }

    /**
     * Asks the server to cancel this order. Status "1" sends code 61, which returns RESULT_OK and
     * closes the screen.
     */
    private void cancelOrder() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient = okHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("orderNo", OrderNo)
                        .build();
                final Request request = new Request.Builder()
                        .url(UrlPath.CANCEL_ORDER)
                        .post(formBody)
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
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("取消订单返回信息" + jsonObject);

                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                // Unlike the other responses, this one does not need a "data" key
                                // for success.
                                if (status.equals("1")) {

                                    handler.sendEmptyMessage(61);
                                }

                                // Only "1" and "-1" are handled here; any other status, including
                                // "-2", sends no message.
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
        };
        // 启动线程
        new Thread(runnable).start();

    }

}
