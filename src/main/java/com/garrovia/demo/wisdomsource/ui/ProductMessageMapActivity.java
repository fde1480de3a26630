/*
 * Shows a shipment's live position on a Baidu map. onCreate initialises the map SDK, inflates the
 * layout, reads the shipOrderNo extra, binds views and then starts the request. getMapMessage
 * queries the server with the stored token and order number. On success it parses the reply into
 * productSendAddressBean and posts code 11 to handler. handler then centres the map on that point
 * and adds a ship marker on the main thread. Other replies become a toast or a redirect to login.
 * The MapView's lifecycle is forwarded from onResume, onPause and onDestroy.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.ProductSendAddressBean;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductMessageMapActivity extends BaseActivity {
   /**
    * Assigned by ButterKnife.bind in onCreate; initView reads it, so binding must happen first.
    */
   TextView tv_title;
   private MapView mMapView;
   private BaiduMap mBaiduMap;
   private Context mContext;
   /**
    * Written on an OkHttp callback thread before message 11 is sent, and read only by setViewData
    * and initMarker after that message arrives.
    */
   private ProductSendAddressBean productSendAddressBean;  //实时位置的产品信息
   /**
    * Replaced in onCreate by the shipOrderNo extra and concatenated as-is into the request URL.
    */
   private String orderNo = ""; //订单编号
   /**
    * Set by the response callback just before message 12 is sent, so the toast shows the latest
    * server message.
    */
   private String failMsg;
   /**
    * Created on the main thread, so UI work from the OkHttp callbacks is routed through here. The
    * codes are 10 request failed, 11 position loaded, 12 server message in failMsg, 13 login
    * again, and 3 no network. Each branch is checked independently.
    */
   private Handler handler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message message) {
          if (message.what == 10) {
              Toast.makeText(ProductMessageMapActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
          }
          if (message.what == 11) {
              setViewData();
          }
          if (message.what == 12) {
              Toast.makeText(ProductMessageMapActivity.this, failMsg, Toast.LENGTH_SHORT).show();
          }
          if (message.what == 13) {
              Toast.makeText(ProductMessageMapActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
              startActivity(new Intent(ProductMessageMapActivity.this, LoginActivity.class));
              finish();
          }
          //无网络连接
          if((message.what) == 3){
              ToastHelper.showAlert(ProductMessageMapActivity.this,"网络连接失败，请检查网络！");
          }
          // Returning false lets the Handler also run its own handleMessage, which does nothing
          // here because the Handler is not subclassed.
          return false;
      }
   });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView in the layout needs the SDK initialised, so this call must stay before
        // setContentView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_producy_message_map);
        mContext = this;
        orderNo = getIntent().getStringExtra("shipOrderNo");
        //设置状态栏背景色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        ButterKnife.bind(this);
        initView();
        // Runs after initView so that mBaiduMap already exists when a successful reply leads to
        // setViewData.
        callNetData();
    }

    @Override
    protected void initView() {
        tv_title.setText("实时位置");
        //获取地图控件引用
        mMapView = findViewById(R.id.baiduMapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void callNetData() {
        // A result of -1 is treated as no connection. In that case no request is made and message
        // 3 shows an alert.
        if(Constant.getAPNType(this) != -1){
            getMapMessage();
        }else{
            handler.sendEmptyMessage(3); }


    }

    @Override
    protected void setViewData() {
        // The bean's dimension is the latitude and longitude is the second argument. Both strings
        // must parse as decimals: dimension "31.2" and longitude "121.5" give LatLng(31.2, 121.5).
        LatLng updatePosition = new LatLng(Double.parseDouble(productSendAddressBean.getDimension()),
                Double.parseDouble(productSendAddressBean.getLongitude()));
        //更新地图状态
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus
                (new MapStatus.Builder().target(updatePosition).zoom(18).build());
        mBaiduMap.setMapStatus(msu);
        // initMarker rebuilds the same LatLng from the bean and places the ship icon there.
        initMarker();
    }

    //初始化覆盖物
    LatLng latLng = null;
    Marker marker = null;
    private  MarkerOptions option = null;
    private LatLng center;
    private void initMarker() {
        latLng = new LatLng(Double.parseDouble(productSendAddressBean.getDimension()),
                Double.parseDouble(productSendAddressBean.getLongitude()));
        // zIndex 9 draws the marker above overlays with a lower index.
        option = new MarkerOptions()
                .position(latLng)  // 覆盖物的经纬度
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ship))// 覆盖物图标
                .zIndex(9)   //覆盖物的显示层级
                .draggable(true); //图标可拖拽
        // addOverlay returns an Overlay; the cast holds because the options passed in are
        // MarkerOptions.
        marker = (Marker) mBaiduMap.addOverlay(option);//添加到地图上的覆盖物
        //通过Bundle传递覆盖物的各种属性
        Bundle bundle = new Bundle();
        marker.setExtraInfo(bundle); //给覆盖物设置额外的信息
        //点击监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.getExtraInfo();
                return true;
            }
        });

    }

    //点击事件
    void back() {
        finish();
    }

    private void getMapMessage() {
        // The thread only builds and enqueues the request. OkHttp runs the call and its callbacks
        // off the main thread, which is why results go through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                client.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("shipOrderNo",orderNo) //订单编号
                        .build();
                // A GET request with token and shipOrderNo as query parameters; the token is read
                // from SharedPreferencesHelper under the key "token".
                final Request request = new Request.Builder()
                        .url(UrlPath.GET_MAP_MESSAGE
                                + "?token=" + SharedPreferencesHelper.getInstance().getString("token")
                                + "&shipOrderNo=" + orderNo)
                        .get()
                        .build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // body().string() reads the whole body and may be called only once. A
                            // non-JSON body throws JSONException, which is printed and reported
                            // as a failed request.
                            JSONObject responseObj = new JSONObject(response.body().string());
                            System.out.println("运输地址返回信息" + responseObj);
                            // A reply without status sends no message, so the screen shows
                            // nothing. Status "1" loads the position, "-1" with msg shows that
                            // msg, and "-2" forces a new login. Any other status is ignored.
                            if (responseObj.has("status")) {
                                String status = responseObj.getString("status");
                                if (status.equals("1")) {
                                    String data = responseObj.getString("data");
                                    // data is the JSON text of one object, which Gson maps into
                                    // the bean. The assignment happens before message 11 so that
                                    // setViewData finds it set.
                                    productSendAddressBean = new Gson().fromJson(data.toString(), new TypeToken<ProductSendAddressBean>() {
                                    }.getType());
                                    handler.sendEmptyMessage(11);
                                }
                                // A "-1" reply without msg sends no message.
                                if (status.equals("-1")&&responseObj.has("msg")) {
                                    failMsg = responseObj.getString("msg");
                                    handler.sendEmptyMessage(12);
                                }
                                if (status.equals("-2")) {
                                    handler.sendEmptyMessage(13);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(10);
                        }
                    }

                });
            }
        }).start();
    }
}
