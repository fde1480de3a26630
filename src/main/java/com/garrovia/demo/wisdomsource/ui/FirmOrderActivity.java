/*
 * Order confirmation screen for a product: it loads a preview of the order from the server, lets
 * the user pick a delivery address, recalculates freight for that address and then submits the
 * order. Each network call runs on a new thread with an asynchronous OkHttp request, stores what
 * it parsed in a field and posts a numeric code to handler, which touches the views on the main
 * thread. type from the launching intent (1 by default) decides which sections show, whether the
 * remark text is sent and where a committed order leads. The address ids set by setViewData or
 * onActivityResult feed the later freight and commit requests.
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

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.FirmOrderMessage;
import com.garrovia.demo.wisdomsource.bean.MyAddressListBean;
import com.garrovia.demo.wisdomsource.bean.OrderDetailBean;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.StringUtils;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品提交订单页面
 */

public class FirmOrderActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Assigned by ButterKnife.bind in onCreate; null before that call.
     */
    TextView tv_title;
    RelativeLayout rl_null;
    RelativeLayout rl_address;
    TextView tv_user_name;
    TextView tv_user_phone;
    TextView tv_user_address;
    ImageView iv_product_image;
    TextView tv_product_content;
    TextView tv_product_spec;
    TextView tv_product_price;
    TextView tv_all_product_price;
    TextView tv_freight;
    LinearLayout ll_shouhuo;
    TextView tv_price;
    LinearLayout ll_btn_sure;

    RelativeLayout rl_result_address;
    TextView tv_time;
    TextView tv_count;
    TextView tv_get_address;
    LinearLayout ll_yangping;

    /**
     * Remark box; its text is read only when type is 2.
     */
    EditText et_marker;
    RelativeLayout rl_order;
    RelativeLayout rl_send_message;
    LinearLayout ll_btn_canel;

    /**
     * Both ids come from the intent, but productNum stays "0" when type is 2 because only type 1
     * reads it, and that value is what the requests and the load label then use.
     */
    private String productId;
    private String productNum = "0";
    /**
     * Sent as "0" in the first preview request, before any address is known, then replaced by the
     * server's default address or by the one the user picks.
     */
    private String userAddressId = "0";

    private Context mContext;
    /**
     * Replaced by the object returned from the address picker; the initial empty bean is not read
     * anywhere in this class.
     */
    private MyAddressListBean myAddressListBean = new MyAddressListBean();
    /**
     * Set on a network thread by the preview response and read on the main thread once code 11
     * arrives; null until then.
     */
    private FirmOrderMessage firmOrderMessage;

    private String addressName = "";
    /**
     * cityId feeds the freight request.
     */
    private String cityId = "";
    private String areaId="";
    private String provId="";
    private OrderDetailBean orderDetailBean;
    /**
     * 1 unless the intent says otherwise; 2 switches the screen to the alternative sections and
     * routes a committed order to payment.
     */
    private int type = 1;

    private String marker = "";
    /**
     * failMsg and freight are written on OkHttp's callback thread and shown by handler for codes
     * 12 and 31.
     */
    private String failMsg;
    private String freight;

    /**
     * type must be read before initView, which uses it for visibility, and bind must come before
     * initView, which touches the bound views; the preview request starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm_order);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type",1);
        if(type==1){
            productId = getIntent().getStringExtra("productId");
            productNum = getIntent().getStringExtra("productNum");
        }else{
            productId = getIntent().getStringExtra("productId");
        }
        initView();
        callNetData();
    }
    /**
     * Registers this activity as the click listener for the rows that onClick handles; type 2
     * shows ll_yangping and hides the order and send-message rows, and any other type does the
     * reverse.
     */
    @Override
    protected void initView() {
        tv_title.setText("提交订单");
        rl_result_address.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_null.setOnClickListener(this);
        ll_btn_sure.setOnClickListener(this);
        rl_send_message.setOnClickListener(this);
        if(type == 2 ){
            ll_yangping.setVisibility(View.VISIBLE);
            rl_order.setVisibility(View.GONE);
            rl_send_message.setVisibility(View.GONE);
        }else{
            ll_yangping.setVisibility(View.GONE);
            rl_order.setVisibility(View.VISIBLE);
            rl_send_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Constant.getAPNType returning -1 means no connection here; in that case code 3 shows an
     * alert instead of sending a request.
     */
    @Override
    protected void callNetData() {
        if (Constant.getAPNType(this) != -1) {
            initProductData();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Runs on the main thread for code 11 and assumes firmOrderMessage is set. With a server-side
     * default address it fills the address rows and copies that address's ids into the fields that
     * later requests send; without one it shows the empty-address row for the user to tap. Prices
     * and freight are shown as the server formatted them.
     */
    @Override
    protected void setViewData(){
        if(firmOrderMessage.getUserAddress()!=null){
            rl_null.setVisibility(View.GONE);
            rl_address.setVisibility(View.VISIBLE);
            tv_user_name.setText(firmOrderMessage.getUserAddress().getUserName());
            tv_user_phone.setText(firmOrderMessage.getUserAddress().getUserPhone());
            // The displayed address is the head part joined directly to the detailed part, with no
            // separator.
            tv_user_address.setText(firmOrderMessage.getUserAddress().getHeadAddress()+firmOrderMessage.getUserAddress().getUserAddress());
            tv_get_address.setText(firmOrderMessage.getUserAddress().getHeadAddress()+firmOrderMessage.getUserAddress().getUserAddress());
            userAddressId = firmOrderMessage.getUserAddress().getUserAddressId();
            cityId =   firmOrderMessage.getUserAddress().getCityId();
            provId = firmOrderMessage.getUserAddress().getProvinceId();
            areaId = firmOrderMessage.getUserAddress().getDistrictId();
        }else{
            rl_null.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.GONE);
        }
        MyLoader.loadImage(mContext, StringUtils.imagePathFromNet(firmOrderMessage.getImagePath()),
                R.drawable.glide_default, R.drawable.glide_default, iv_product_image);

        tv_product_content.setText(firmOrderMessage.getProductName());
        tv_product_spec.setText("规格:"+firmOrderMessage.getSpecName());
        tv_product_price.setText("¥ "+firmOrderMessage.getSellingPrice());

        // The order time is the device's current time when the preview arrives, not a server
        // value.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tv_time.setText("订单时间:"+sdf.format(new Date()));
        // For type 2 this shows "0", since productNum is never read from the intent.
        tv_count.setText("运量:"+productNum+"吨");


        tv_all_product_price.setText(firmOrderMessage.getTotalSellingPrice());
        tv_price.setText(firmOrderMessage.getRealSellingPrice());
        // The watcher only warns about remark length; it does not store the text.
        et_marker.addTextChangedListener(new MyTextWatcher(et_marker));

        tv_freight.setText(firmOrderMessage.getFreight());
    }

    /**
     * Confirm submits the order when online; both address rows open the address picker, whose
     * result onActivityResult handles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_btn_sure:
                // Only type 2 copies the remark into marker before committing; type 1 sends the
                // initial empty remark.
                if (type == 2) {
                    if (Constant.getAPNType(this) != -1) {
                        marker = et_marker.getText().toString();
                        commitOrder();
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    if (Constant.getAPNType(this) != -1) {
                        commitOrder();
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                break;
            case R.id.rl_result_address:
                startActivity(new Intent(mContext,BuyNotesActvity.class));
                break;
            // Both address rows start the same picker with type 2 and request code 210, so
            // onActivityResult treats the empty and the filled cases alike.
            case R.id.rl_null:
                Intent intent2 =  new Intent(mContext,GetProductAddressActivity.class);
                intent2.putExtra("type",2);
                startActivityForResult(intent2,210);
                break;
            case R.id.rl_address:
                Intent intent1 =  new Intent(mContext,GetProductAddressActivity.class);
                intent1.putExtra("type",2);
                startActivityForResult(intent1,210);
                break;
        }
    }

    /**
     * Called after the user picks an address; it sends cityId and the product id from the preview
     * response, so the preview must have loaded first.
     */
    protected void getFreight() {
        if (Constant.getAPNType(this) != -1) {
            initFreight();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Posts code 31 with freight on status "1", 12 with the server message on "-1", 13 on "-2" and
     * 10 on a transport failure; a missing data or msg key, or unparsable JSON, ends the callback
     * with no message and leaves the old freight shown.
     */
    private void  initFreight(){
        new  Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient();
                mOkHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS).build();
                // The timestamp is local time down to the second, so 2:05:09 p.m. ends the string
                // in 140509.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
                Date date=new Date(System.currentTimeMillis());

                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("cityId",cityId)
                        .add("productId",firmOrderMessage.getProductId())
                        .add("timestamp",sdf.format(date))
                        .add("productNum", productNum)
                        .build();

                Request mRequest = new Request.Builder().url(UrlPath.GET_FREIGHT).post(formBody).build();

                mOkHttpClient.newCall(mRequest).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // body().string() reads the whole response and can be called only once
                            // per response.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("计算运费"+jsonObject);
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    if (!jsonObject.has("data")) {
                                        return;
                                    }
                                    freight = jsonObject.getString("data");
                                    handler.sendEmptyMessage(31);
                                }
                                if (status.equals("-1")) {
                                    if (!jsonObject.has("msg")) {
                                        return;
                                    }
                                    failMsg = jsonObject.getString("msg");
                                    handler.sendEmptyMessage(12);
                                }
                                if (status.equals("-2")) { // 未登陆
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
     * Requests the order preview with the current productNum and userAddressId ("0" on first
     * load); on status "1" it parses data into firmOrderMessage and posts code 11 so that
     * setViewData runs on the main thread.
     */
    private void initProductData(){
        new  Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient();
                mOkHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS).build();


                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("productNum",productNum)
                        .add("userAddressId",userAddressId)
                        .add("productId",productId)
                        .build();

                Request mRequest = new Request.Builder().url(UrlPath.PREVIEW_ORDER).post(formBody).build();

                mOkHttpClient.newCall(mRequest).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("预览订单详情返回信息"+jsonObject);
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    if (!jsonObject.has("data")) {
                                        return;
                                    }
                                    String dataString = jsonObject.getString("data");
                                    Gson gson = new Gson();
                                    // firmOrderMessage is assigned here on the callback thread
                                    // before the message is sent, so the main thread sees it when
                                    // it handles code 11.
                                    firmOrderMessage = gson.fromJson(dataString.toString(),
                                            new TypeToken<FirmOrderMessage>() {
                                            }.getType());
                                    handler.sendEmptyMessage(11);
                                }
                                if (status.equals("-1")) {
                                    if (!jsonObject.has("msg")) {
                                        return;
                                    }
                                    failMsg = jsonObject.getString("msg");
                                    handler.sendEmptyMessage(12);
                                }
                                if (status.equals("-2")) { // 未登陆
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
     * Submits the order with the same product, quantity and address as the preview plus the
     * remark; on success the parsed OrderDetailBean goes to handler as code 51, which decides the
     * next screen.
     */
    private void commitOrder(){
        new  Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient();
                mOkHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS).build();
                SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
                Date date=new Date(System.currentTimeMillis());

                // marker is read when this thread runs, so it holds whatever onClick last copied
                // from the remark box.
                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("productNum",productNum)
                        .add("userAddressId",userAddressId)
                        .add("orderSrc","3")
                        .add("timestamp",sdf.format(date))
                        .add("remark",marker)
                        .add("productId",productId)
                        .build();

                Request mRequest = new Request.Builder().url(UrlPath.COMMIT_ORDER).post(formBody).build();

                mOkHttpClient.newCall(mRequest).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("提交订单详情返回信息"+jsonObject);
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    if (!jsonObject.has("data")) {
                                        return;
                                    }
                                    String dataString = jsonObject.getString("data");
                                    Gson gson = new Gson();
                                    orderDetailBean = gson.fromJson(dataString.toString(),
                                            new TypeToken<OrderDetailBean>() {
                                            }.getType());
                                    handler.sendEmptyMessage(51);
                                }
                                if (status.equals("-1")) {
                                    if (!jsonObject.has("msg")) {
                                        return;
                                    }
                                    failMsg = jsonObject.getString("msg");
                                    handler.sendEmptyMessage(12);
                                }
                                if (status.equals("-2")) { // 未登陆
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
     * Created on the activity's creation thread, the main thread, so every branch may update
     * views; the network callbacks only set fields and post a code. Codes: 10 transport failure,
     * 11 preview ready, 12 server message, 13 login required, 31 freight ready, 51 order
     * committed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 10) {
                Toast.makeText(FirmOrderActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if(msg.what == 11){
                setViewData();
            }
            if(msg.what ==12){
                Toast.makeText(FirmOrderActivity.this,failMsg,Toast.LENGTH_SHORT).show();
            }
            // A "-2" status from any request ends this screen and opens the login screen.
            if(msg.what ==13){
                Toast.makeText(FirmOrderActivity.this,"请重新登录",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(FirmOrderActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
            if(msg.what == 31){ //运费
                tv_freight.setText(freight);
            }
            if (msg.what == 51) { // 提交订单
                // Type 1 goes to the order details by order number; any other type goes to payment
                // with the amount to pay.
                if(type ==1){
                    Intent intent = new Intent(FirmOrderActivity.this,OrderDetailActivity.class);
                    intent.putExtra("orderNo",orderDetailBean.getOrderNo());
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(FirmOrderActivity.this,PayTypeActivity.class);
                    intent.putExtra("money",orderDetailBean.getRealSellingPrice());
                    intent.putExtra("orderNo",orderDetailBean.getOrderNo());
                    startActivity(intent);
                    finish();
                }
            }
            if (msg.what == 3) { // 网络没有连接
                ToastHelper.showAlert(FirmOrderActivity.this, "网络连接失败，请检查网络！");
            }
            // Returning false lets Handler's own handleMessage run as well; that method does
            // nothing here because it is not overridden.
            return false;
        }
    });

    /**
     * Only results for request 210 that carry data are handled, and only when the picker sets tag
     * 1; tag defaults to 2, so a result without it changes nothing. A chosen address replaces the
     * shown one and its ids, and freight is then recalculated for the new city.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 210 && data != null) {
            int tag = data.getIntExtra("tag", 2);
            if (tag == 1) {
                // A null bean, even with tag 1, leaves the current address in place.
                myAddressListBean = (MyAddressListBean) data.getSerializableExtra("addressBean");
                if (myAddressListBean != null) {
                    rl_null.setVisibility(View.GONE);
                    rl_address.setVisibility(View.VISIBLE);
                    tv_user_name.setText(myAddressListBean.getUserName());
                    tv_user_phone.setText(myAddressListBean.getUserPhone());
                    tv_user_address.setText(myAddressListBean.getHeadAddress()+myAddressListBean.getUserAddress());
                    tv_get_address.setText(myAddressListBean.getHeadAddress()+myAddressListBean.getUserAddress());
                    cityId = myAddressListBean.getCityId();
                    provId = myAddressListBean.getProvinceId();
                    areaId = myAddressListBean.getDistrictId();
                    userAddressId = myAddressListBean.getUserAddressId();
                    getFreight();
                }
            }
        }
    }

    void back() {
        finish();
    }


    /**
     * Warns when the remark reaches its length limit; the check compares the length plus one
     * against the limit.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText mEditText;

        public MyTextWatcher(EditText editText) {
            super();
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counting one past the length makes the alert show from 45 characters on: at 44
            // characters number is 45 and no alert shows; at 45 it is 46 and the alert appears on
            // every further edit.
            int number = s.length();
            // The id check limits the warning to the remark box, even though the watcher accepts
            // any EditText.
            if (mEditText.getId() == R.id.et_marker) {
                number++;
                if (number > 45) {
                    ToastHelper.showAlert(FirmOrderActivity.this, "输入已达上限");
                }
            }
        }
    }
}
