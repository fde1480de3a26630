/*
 * Shows one product's details, picked by the "productId" extra, and lets the user choose a
 * delivery area, get a freight quote, mark the product as a favorite, and go on to buy or ask.
 * onCreate binds the views, wires the listeners, then fetches the detail. Each network call
 * enqueues an OkHttp request whose callback stores its result in a field (productDetailBean,
 * freight, failMsg) and posts a code to the main-thread handler, so view updates from replies
 * happen on the main thread. Freight is asked for again whenever the quantity or the chosen area
 * changes, once both are set. Actions that need an account check the "first_login" preference and
 * otherwise show a login prompt.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.AppContact;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.ProductDetailBean;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.StringUtils;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.garrovia.demo.wisdomsource.view.TopPopWindow;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zaaach.toprightmenu.TopRightMenu;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements OnBannerListener,View.OnClickListener{

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_image)
    ImageView iv_image;
    @BindView(R.id.rl_choose_address)
    RelativeLayout rl_choose_address;//选择地址
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_product_name)
    TextView tv_product_name;//产品名字
    @BindView(R.id.tv_product_sales)
    TextView tv_product_sales;//产品销量
    @BindView(R.id.tv_product_address)
    TextView tv_product_address;//产品地址
    @BindView(R.id.tv_send_price)
    TextView tv_send_price;//运费
    @BindView(R.id.tv_product_spec)
    TextView tv_product_spec;//产品规格
    @BindView(R.id.tv_product_price)
    TextView tv_product_price;//产品单价
    @BindView(R.id.et_count)
    EditText et_count;//产品数量
    @BindView(R.id.ll_custom_service)
    LinearLayout ll_custom_service;//客服
    @BindView(R.id.ll_ask)
    LinearLayout ll_ask;
    @BindView(R.id.ll_buy)
    LinearLayout ll_buy;//立即购买
    @BindView(R.id.ll_collect)
    LinearLayout ll_collect;//收藏
    @BindView(R.id.iv_collect)
    ImageView iv_collect;
    @BindView(R.id.webview_product_introduction)
    WebView webview_product_introduction;//商品简介
    @BindView(R.id.ll_image)
    LinearLayout ll_image;
    @BindView(R.id.banner_product)
    Banner banner;
    private Context mContext;
    private TopRightMenu mTopRightMenu;
    /**
     * Starts empty and is set from the area screen's result in onActivityResult.
     */
    private String provId="";
    /**
     * The area id sent with each freight request. It is null until an area is chosen, and for a
     * province-only choice it holds the province id.
     */
    private String cityId;
    private String areaId;
    /**
     * Label of the chosen area. getFreight sends nothing while it is null or empty, so no freight
     * is quoted before an area is picked.
     */
    private String addressName;
    /**
     * Sent only with the detail request. It stays empty unless the "first_login" flag was set when
     * initView ran; the freight and favorite requests read the stored token again instead.
     */
    private String token="";
    private String productId;//产品ID
    /**
     * Written on an OkHttp callback thread and read by setViewData once message 11 arrives, so it
     * is null before the first successful reply.
     */
    private ProductDetailBean productDetailBean;
    /**
     * Mirrors the favorite icon: set from the server's isFavorite when the detail loads, and
     * flipped by each tap on ll_collect.
     */
    private boolean is_collect=false;//默认没有收藏
    /**
     * Server message from the latest reply with status -1, shown by message 12. All four requests
     * write it, so the last writer wins.
     */
    private String failMsg;
    /**
     * Built on the first tap of the more button and reused after that.
     */
    private TopPopWindow topPopWindow;
    /**
     * Banner image addresses, rebuilt from the detail's image list on each setViewData.
     */
    private ArrayList<String> imagePath;
    private ArrayList<String> imageTitle;
    /**
     * Raw "data" string of the last freight reply, shown as-is by message 31.
     */
    private String freight="";//运费


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        mContext=this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor),true);
        // Binding must happen before initView, which uses every @BindView field.
        ButterKnife.bind(this);
        // Key for every request this screen makes and for the extras passed to the order screen.
        productId=getIntent().getStringExtra("productId");
        initView();
        // The detail request starts only after the views are bound and listeners set, so the
        // handler finds them ready when message 11 arrives.
        callNetData();

    }

    /**
     * Banner taps reach this method but do nothing.
     */
    @Override
    public void OnBannerClick(int position) {

    }

    @Override
    protected void initView() {

        // The token is only loaded for a user with the login flag; otherwise the detail request
        // goes out with an empty token.
        if(SharedPreferencesHelper.getInstance().getBoolean("first_login")){
            token=SharedPreferencesHelper.getInstance().getString("token");
        }
        tv_title.setText("商品详情页");
        ll_image.setVisibility(View.VISIBLE);
        iv_image.setImageResource(R.drawable.gengduo);
        ll_image.setOnClickListener(this);
        rl_choose_address.setOnClickListener(this);
        ll_custom_service.setOnClickListener(this);
        ll_collect.setOnClickListener(this);

        ll_ask.setOnClickListener(this);
        ll_buy.setOnClickListener(this);
        // Both onTextChanged and afterTextChanged call getFreight, so one edit can start two
        // freight requests. getFreight itself skips an empty quantity.
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getFreight();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getFreight();
            }
        });

    }

    @Override
    protected void callNetData() {
        // A value of -1 from getAPNType is treated as no connection: message 3 shows the offline
        // alert instead of sending the request.
        if (Constant.getAPNType(this)!=-1) {
            initProductData();
        }else{
            handler.sendEmptyMessage(3);
        }
    }
    protected void getFreight(){
        // Both a quantity and an area label are needed. For example, after picking an area with
        // the count box still empty nothing is sent, and the first digit typed then starts the
        // quote.
        if(!TextUtils.isEmpty(et_count.getText().toString())&&!TextUtils.isEmpty(addressName)){
            if (Constant.getAPNType(this)!=-1) {
                initFreight();
            }else{
                handler.sendEmptyMessage(3);
            }

        }

    }
    @Override
    protected void setViewData() {
        // Runs on the main thread from message 11. The lists are recreated on each call, so a
        // reload does not append to earlier addresses.
        imagePath=new ArrayList<>();
        imageTitle=new ArrayList<>();

        // Each server image path is passed through StringUtils.imagePathFromNet before the banner
        // loads it.
        for (int i=0;i<productDetailBean.getImageList().size();i++){
            imagePath.add(StringUtils.imagePathFromNet(productDetailBean.getImageList().get(i).getImagePath()));
        }
        setBanner();
        tv_product_name.setText(productDetailBean.getProductInfo().getProductName());
        tv_product_spec.setText("规格:"+productDetailBean.getProductInfo().getSpecName());
        tv_product_sales.setText("销量："+productDetailBean.getProductInfo().getSaleNum()+"吨");
        // The price is shown only to users with the login flag; everyone else sees a masked value.
        if(SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
            tv_product_price.setText("售价：¥" + productDetailBean.getProductInfo().getSellingPrice());
        }else{
            tv_product_price.setText("售价：*****");
        }
        // With no mineral entry, the origin keeps the layout's default text.
        if(productDetailBean.getMineral()!=null){
            tv_product_address.setText("产地:"+productDetailBean.getMineral().getProvince()+productDetailBean.getMineral().getCity());
        }


        // The product content is HTML. With a null base URL it is loaded as about:blank, so
        // relative links or images in it have no host to resolve against.
        webview_product_introduction.loadDataWithBaseURL(null,productDetailBean.getProductInfo().getProductContent(),"text/html",  "UTF-8", null);

        // Only "1" counts as a favorite; any other value shows the empty icon.
        if(productDetailBean.getIsFavorite().equals("1")){
            is_collect=true;
            iv_collect.setImageResource(R.drawable.yishoucang);
        }else{
            is_collect=false;
            iv_collect.setImageResource(R.drawable.xiangqing_shoucang);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_choose_address:
                //选择地区
                Intent intent=new Intent(mContext,AreaSelectActivity.class);
                // Request code 210 is matched in onActivityResult to read the chosen area.
                startActivityForResult(intent,210);
                break;

            case R.id.ll_custom_service:
                showCallPopwin();
                break;
            case R.id.ll_collect:
                //收藏产品
                if(SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    // The flag and icon flip before the request is sent. The reply only surfaces a
                    // server message on status -1 and does not change them back.
                    if(is_collect){
                        is_collect=false;
                        iv_collect.setImageResource(R.drawable.xiangqing_shoucang);
                        cancelCollect();
                    }else{
                        is_collect=true;
                        iv_collect.setImageResource(R.drawable.yishoucang);
                        setProductCollect();
                    }

                }else{
                    showIsOpenPopwin();
                }
                break;
            // Asking opens the order screen with type 2 and no quantity. Buying, below, passes
            // type 1 and the typed quantity.
            case R.id.ll_ask:
                if(SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    Intent intent1=new Intent(mContext,FirmOrderActivity.class);
                    intent1.putExtra("productId",productId);
                    intent1.putExtra("type",2);
                    startActivity(intent1);
                }else{
                    showIsOpenPopwin();
                }
                break;
            case R.id.ll_buy:
                if(SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    // The quantity is passed on as raw text, checked only for being non-empty.
                    if(!TextUtils.isEmpty(et_count.getText().toString())) {
                        Intent intent1 = new Intent(mContext, FirmOrderActivity.class);
                        intent1.putExtra("productId", productId);
                        intent1.putExtra("productNum",et_count.getText().toString());
                        intent1.putExtra("type", 1);
                        startActivity(intent1);
                    }else{

                        ToastHelper.showAlert(mContext,"请输入购买量");
                    }
                }else{
                    showIsOpenPopwin();
                }
                break;
            case R.id.ll_image:
                //更多
                showTopRightPopMenu();
                break;
            // Rows of the top-right menu opened from ll_image; of these, only the messages row
            // dismisses the menu here.
            case R.id.ll_popmenu_help:
                //帮助
                startActivity(new Intent(mContext,HelpActivity.class));
                break;
            case R.id.ll_popmenu_record:
                //消息
                startActivity(new Intent(mContext,MessageActivity.class));
                topPopWindow.dismiss();
                break;
            case R.id.ll_popmenu_search:
                //打电话
                showCallPopwin();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with no data Intent, are ignored.
        if (requestCode == 210 && data != null) {//地址回传值
            // A missing "tag" defaults to 4, the keep-the-previous-area branch. Tags 1 and 2 carry
            // a province, or a province and city; any other value also carries an area. For
            // example, tag 2 with ids P and C stores cityId C, which is the id the freight quote
            // uses.
            int tag = data.getIntExtra("tag", 4);
            System.out.println("返回"+tag);
            if (tag == 1) {
                provId = data.getStringExtra("provId");
                // A province without cities is itself the area that the freight is quoted for.
                cityId = provId;
                addressName = data.getStringExtra("address");
                tv_address.setText(addressName);
                getFreight();

            } else if (tag == 2) {
                provId = data.getStringExtra("provId");
                cityId = data.getStringExtra("cityId");
                addressName = data.getStringExtra("address");
                tv_address.setText(addressName);
                getFreight();

            } else if(tag == 4){
                // Back from the area screen: it returns no address or ids, so the earlier area
                // and its label are kept.
                tv_address.setText(addressName);
                getFreight();

            } else {
                provId = data.getStringExtra("provId");
                cityId = data.getStringExtra("cityId");
                areaId = data.getStringExtra("areaId");
                addressName = data.getStringExtra("address");
                tv_address.setText(addressName);
                getFreight();

            }
            // Falls back to the placeholder when no area has been chosen yet. For example, tag 4
            // on the first visit leaves addressName null.
            if(TextUtils.isEmpty(addressName)) {
                tv_address.setText("点击选择");
            }
        }

    }
    /**
     * Created while the activity is constructed on the main thread, so this callback runs there
     * and may touch views. Codes: 3 offline, 10 request failed, 11 detail parsed, 12 server
     * message, 13 log in again, 31 freight ready. Returning false also lets the Handler's own
     * handleMessage run, which does nothing for a plain Handler.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==10){
                Toast.makeText(ProductDetailActivity.this,"网络请求失败。",Toast.LENGTH_SHORT).show();
            }
            if(msg.what==11){
                setViewData();
            }
            if(msg.what==12){
                Toast.makeText(ProductDetailActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
            // Opens the login screen but leaves this screen in the back stack.
            if(msg.what==13){
                Toast.makeText(ProductDetailActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                Intent intent1=new Intent(ProductDetailActivity.this, LoginActivity.class);
                startActivity(intent1);
            }
            if(msg.what==31){
                tv_send_price.setText(freight);
            }
            /**断网情况下执行*/
            if (msg.what == 3) {
                ToastHelper.showAlert(ProductDetailActivity.this, "网络连接失败，请检查网络！");
            }
            return false;
        }
    });
    /**
     *产品详情
     */
    private void initProductData(){
        // The thread only builds and enqueues the call. enqueue returns at once and the reply
        // arrives on an OkHttp worker thread, which is why results go through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient();
                mOkHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody.Builder builder = new FormBody.Builder()
                        .add("token", token)
                        .add("productId", productId );
                System.out.println("产品id"+productId);
                FormBody formBody = builder.build();
                Request request = new Request.Builder()
                        .url(UrlPath.GET_PRODUCT_DETAIL)
                        .post(formBody)
                        .build();

                mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only status "1" with "data" updates the screen, and only "-1" with "msg"
                        // shows a message. Other statuses show nothing, and a body that is not
                        // valid JSON is only printed.
                        try {
                            JSONObject jsonObject=new JSONObject(response.body().string());
                            System.out.println("产品详情返回信息"+jsonObject);
                            if(jsonObject.has("status")){
                                String status=jsonObject.getString("status");
                                if(status.equals("1")){
                                    if(jsonObject.has("data")) {
                                        String data = jsonObject.getString("data");
                                        Gson gson = new Gson();
                                        // The "data" object, taken back out as a JSON string, is
                                        // mapped by Gson onto ProductDetailBean.
                                        productDetailBean = gson.fromJson(data.toString(), new TypeToken<ProductDetailBean>() {
                                        }.getType());
                                        handler.sendEmptyMessage(11);
                                    }

                                }
                                if(status.equals("-1")){
                                    if(jsonObject.has("msg")){
                                        failMsg=jsonObject.getString("msg");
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
    /**
     *计算订单运费
     */
    private void initFreight(){
        // Quotes freight for the current cityId and typed quantity. Both are read when the thread
        // runs, so they hold the values at that moment, not at the edit that triggered it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient();
                mOkHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody.Builder builder = new FormBody.Builder()
                        .add("token",SharedPreferencesHelper.getInstance().getString("token"))
                        .add("cityId",cityId)
                        .add("productId", productId)
                        .add("timestamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())))
                        .add("productNum", et_count.getText().toString());

                // The logged query string masks the token. It formats its own timestamp, which can
                // be a second off the one sent.
                System.out.println("请求参数"+UrlPath.GET_FREIGHT+"?token=***"
                        +"&cityId="+cityId+"&timestamp="+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))+"&productNum="+et_count.getText().toString()+"&productId="+productId);
                FormBody formBody = builder.build();
                Request request = new Request.Builder()
                        .url(UrlPath.GET_FREIGHT)
                        .post(formBody)
                        .build();

                mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }


                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject=new JSONObject(response.body().string());
                            System.out.println("计算运费"+jsonObject);
                            if(jsonObject.has("status")){
                                String status=jsonObject.getString("status");
                                if(status.equals("1")){
                                    if(jsonObject.has("data")){
                                         // The freight is kept as the reply's string and displayed
                                         // without formatting.
                                         freight=jsonObject.getString("data");
                                        handler.sendEmptyMessage(31);
                                    }

                                }
                                if(status.equals("-1")){
                                    if(jsonObject.has("msg")){
                                        failMsg=jsonObject.getString("msg");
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
    /**
     *产品收藏
     */
    private void setProductCollect(){
        // Adds the product to the favorites. A successful reply is read but changes nothing,
        // because the icon already changed on the tap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient();
                mOkHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody.Builder builder = new FormBody.Builder()
                        .add("token",SharedPreferencesHelper.getInstance().getString("token"))
                        .add("productId", productId );

                System.out.println("产品id"+productId);
                FormBody formBody = builder.build();
                Request request = new Request.Builder()
                        .url(UrlPath.SET_PRODUCT_COLLECT)
                        .post(formBody)
                        .build();

                mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }


                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject=new JSONObject(response.body().string());
                            System.out.println("收藏产品返回信息"+jsonObject);
                            if(jsonObject.has("status")){
                                String status=jsonObject.getString("status");
                                if(status.equals("1")){
                                    if(jsonObject.has("data")){

                                    }

                                }
                                if(status.equals("-1")){
                                    if(jsonObject.has("msg")){
                                        failMsg=jsonObject.getString("msg");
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
    /**
     *取消产品收藏
     */
    private void cancelCollect(){
        // Removes the product from the favorites, the mirror of setProductCollect, and handles
        // replies the same way.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient();
                mOkHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                // The removal endpoint takes the product id under "selectIds".
                FormBody.Builder builder = new FormBody.Builder()
                        .add("token",SharedPreferencesHelper.getInstance().getString("token"))
                        .add("selectIds", productId );

                System.out.println("产品id"+productId);
                FormBody formBody = builder.build();
                Request request = new Request.Builder()
                        .url(UrlPath.CANCEL_COLLECT)
                        .post(formBody)
                        .build();

                mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }


                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject=new JSONObject(response.body().string());
                            System.out.println("取消收藏返回信息"+jsonObject);
                            if(jsonObject.has("status")){
                                String status=jsonObject.getString("status");
                                if(status.equals("1")){
                                    if(jsonObject.has("data")){

                                    }

                                }
                                if(status.equals("-1")){
                                    if(jsonObject.has("msg")){
                                        failMsg=jsonObject.getString("msg");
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
    /**
     * Called from setViewData after imagePath is filled. Autoplay advances every 3000 ms with a
     * centered circle indicator, and taps go to OnBannerClick.
     */
    private void setBanner(){
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new MyLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.setImages(imagePath).setOnBannerListener(this).start();
    }

    /**
     * 更多
     */
    private void showTopRightPopMenu() {
        // The menu window is built once and reused. Losing focus dismisses it, so tapping
        // elsewhere closes it.
        if(topPopWindow==null){
            topPopWindow = new TopPopWindow(this,this,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
            final View contentView = topPopWindow.getContentView();
            contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        topPopWindow.dismiss();
                    }
                }
            });
        }

        // Focusable is set before each showing; update() applies the state to a window that is
        // already shown.
        topPopWindow.setFocusable(true);
        // Drops down below the more button, shifted 20 px right and 5 px down.
        topPopWindow.showAsDropDown(ll_image, 20,5);
        topPopWindow.update();
    }
    //打电话
    private void showCallPopwin(){
        // A new full-screen, focusable popup is inflated on each call. Cancel closes it, and
        // confirm opens the dialer.
        final View view= LayoutInflater.from(mContext).inflate(R.layout.popwin_service,null,false);
        PopupWindow popwin=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popwin.showAtLocation(view, Gravity.CENTER,0,0);
        TextView tv_title=view.findViewById(R.id.tv_title);
        tv_title.setText("联系客服");
        TextView tv_drop_exit=view.findViewById(R.id.tv_drop_exit);
        TextView tv_save=view.findViewById(R.id.tv_save);
        tv_drop_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwin.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the service number in the dialer, so it needs no call
                // permission and the user still places the call.
                Intent dialIntent =  new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppContact.servicePhone));
                startActivity(dialIntent);
            }
        });

    }
    /**
     * Login prompt for actions that need an account. Confirm opens LoginActivity and closes the
     * prompt; cancel only closes it.
     */
    private void showIsOpenPopwin(){
        final View view= LayoutInflater.from(mContext).inflate(R.layout.popwin_save,null,false);
        PopupWindow popwin=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popwin.showAtLocation(view, Gravity.CENTER,0,0);
        TextView tv_content=view.findViewById(R.id.tv_content);
        tv_content.setText("是否需要登录");
        TextView tv_drop_exit=view.findViewById(R.id.tv_drop_exit);
        TextView tv_save=view.findViewById(R.id.tv_save);
        tv_drop_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwin.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                popwin.dismiss();
            }
        });

    }
    /**
     * Ends the activity and returns to the screen that opened it.
     */
    void back(){
        finish();
    }
}
