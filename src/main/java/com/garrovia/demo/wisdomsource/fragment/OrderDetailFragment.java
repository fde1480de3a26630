/*
 * Shows one tab of a paged order list, filtered by a server status code picked from the "type"
 * argument, and lets the user confirm receipt, cancel, delete, pay for or ship an order. Every
 * request is built on a new thread and sent with OkHttp; the callbacks parse the JSON and post
 * numbered messages to the handler, which makes all toast and list changes. Paging state is shared
 * through page and isLoadMore: onRefresh and onLoadMore set them before callNetData, and
 * initOrderListData copies isLoadMore and clears it. Successful order actions, activity results
 * with request code 210 and the EventBus messages "login" and "orderfragment" all lead back to
 * callNetData.
 */
package com.garrovia.demo.wisdomsource.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.OrderListAdapter;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.OrderBean;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.ui.BankCardMessageActivity;
import com.garrovia.demo.wisdomsource.ui.ConFirmOrderActivity;
import com.garrovia.demo.wisdomsource.ui.LoginActivity;
import com.garrovia.demo.wisdomsource.ui.PayTypeActivity;
import com.garrovia.demo.wisdomsource.ui.SendProductListActivity;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.io.Serializable;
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

/**
 * As the XRecyclerView loading listener it receives pull-to-refresh (onRefresh) and scroll-to-end
 * (onLoadMore); as a click listener it handles only taps on the empty-state view.
 */
public class OrderDetailFragment extends Fragment implements Serializable, XRecyclerView.LoadingListener, View.OnClickListener{

    /**
     * Assigned by ButterKnife.bind in onCreateView, so it is null before the view exists.
     */
    @BindView(R.id.xre_xrv)
    XRecyclerView xRecyclerView;
    /**
     * Empty-state view, shown when the list has no rows or after a status -2 reply; tapping it
     * reloads.
     */
    @BindView(R.id.ll_null)
    LinearLayout ll_null;

    /**
     * Tab index from newInstance; onCreate reads it from the arguments, and initView maps 0 to 6
     * onto orderStatus, so any other value leaves orderStatus at its current value.
     */
    private int type = 1;
    /**
     * Written on an OkHttp thread from the reply's "msg" just before message 12 is posted; the
     * handler reads it when it shows the toast.
     */
    private String failMsg = "";
    /**
     * Holds the most recently parsed load-more page; it becomes the payload of message 22, which
     * appends it to orderList.
     */
    private List<OrderBean> moreOrderList = new ArrayList<>();
    /**
     * Built lazily in setViewData and set back to null whenever orderList is replaced or cleared,
     * so the next setViewData wraps the current list instead of the old one.
     */
    private OrderListAdapter orderListAdapter;
    /**
     * Sent as the orderStatus query parameter; the default 10 is also the value for type 0.
     */
    private int orderStatus = 10;//订单状态
    private Context mContext;

    /**
     * Null until the first message 21 arrives; after that it is the same object the adapter
     * displays, so it may only be changed on the handler's thread.
     */
    private List<OrderBean> orderList;

    /**
     * 1-based page sent with each list request. A reload sets it to 1, onLoadMore adds 1, a failed
     * load-more takes 1 back off, and an empty page or a reply without rows sets it to the
     * server's currentPage.
     */
    private int page = 1; // 页数
    /**
     * Rows asked for per request, and also the threshold in setViewData: 20 rows in total turns
     * load-more on, 15 turns it off.
     */
    private int pageSize = 20;
    /**
     * True only between onLoadMore and the start of the next initOrderListData, which copies it
     * and resets it.
     */
    private boolean isLoadMore = false;

    //eventbus接收消息(刷新)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event){
        //执行登录成功后，接下要进行的方法
        if (event.message.equals("login")){
            // Both events refetch the first page with the current orderStatus. With ThreadMode.MAIN
            // this runs on the main thread.
            callNetData();
        }
        // The two checks are independent, and any other message string does nothing. event.message
        // is dereferenced, so it must not be null.
        if (event.message.equals("orderfragment")){
            callNetData();
        }
    }

    /**
     * Created with no Looper, so it runs on the thread that built the fragment. Background
     * callbacks post codes here (10, 12, 13, 15, 21, 22, 3, 61) so toasts and list updates run on
     * that thread.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        // Each message code has its own if, so one message runs at most one branch and unknown
        // codes are ignored.
        @Override
        public boolean handleMessage(Message message) {
            //网络请求失败
            if (message.what==10){
                // Code 10 is posted by every onFailure, whether from the list, cancel, delete or
                // sample-order request.
                Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            //请求失败，显示失败信息
            if (message.what==12){
                // Code 12 follows a status -1 reply that has a "msg" field, which was stored in
                // failMsg.
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }
            //没有数据可加载
            if (message.what==15){
                // Code 15 comes from a load-more whose page came back null or empty.
                Toast.makeText(mContext, "已没有数据可加载", Toast.LENGTH_SHORT).show();
            }
            //订单列表
            if (message.what==21) {
                // The list is replaced here, on the thread the adapter reads it from. The adapter is
                // dropped because it still points at the old list.
                orderList = (List<OrderBean>) message.obj;
                orderListAdapter = null;
                // With the adapter now null, setViewData builds a new one around the new list.
                setViewData();
            }
            //加载更多
            if (message.what==22) {
                // Code 22 appends to the existing list, so an earlier message 21 must already have
                // set orderList. The adapter is kept, and setViewData only notifies it.
                orderList.addAll((List<OrderBean>) message.obj);
                setViewData();
            }
            //token失效
            if (message.what==13){
                // Code 13 answers status -2: the list is hidden, the empty view is shown and
                // LoginActivity opens. A later "login" event reloads the list.
                ll_null.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
                Toast.makeText(mContext, "请重新登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
            }
            if (message.what==3){//网络连接失败,请检查网络！
                // Code 3 is posted by callNetData when there is no connection.
                ToastHelper.showAlert(mContext,"网络连接失败，请检查网络！");
            }
            if (message.what==61){//操作订单成功后，重新请求数据
                // Code 61 follows a successful cancel, delete or sample-order request. It reloads
                // through callNetData, which resets page to 1 unless a load-more is pending.
                callNetData();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * The type goes into the arguments Bundle rather than a field, so Android can restore it when
     * it recreates the fragment; onCreate reads it back.
     */
    public static OrderDetailFragment newInstance(int type){
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps a second register call from reaching EventBus, which rejects a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getArguments() is dereferenced, so the fragment must be created through newInstance.
        type = getArguments().getInt("type");
    }

    @Override
    public void onDestroy() {
        // Paired with the register in onCreate; after this no UpdateEvent reaches the fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        ButterKnife.bind(this, view);
        // mContext has to be set before initView, because callNetData, the handler's toasts and
        // setViewData all use it.
        mContext = getActivity();
        initView();
        return view;
    }

    private void initView() {
        try {
            // A one-column grid in vertical orientation lays items out as a plain vertical list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
            gridLayoutManager.setOrientation( LinearLayoutManager.VERTICAL );
            xRecyclerView.setLayoutManager(gridLayoutManager);
            // Routes the view's refresh and load-more gestures to onRefresh and onLoadMore.
            xRecyclerView.setLoadingListener(this);
            // Maps the tab index onto the status code sent to the server; orderStatus is set
            // before callNetData below, so the first request already uses it.
            if (type==0){
                orderStatus = 10;
            }
            else if (type==1){
                orderStatus = -3;
            }
            else if (type==2){
                orderStatus = -2;
            }
            else if (type==3){
                orderStatus = 0;
            }
            else if (type==4){
                orderStatus = 1;
            }
            else if (type==5){
                orderStatus = 2;
            }
            else if (type==6){
                orderStatus = -1;
            }
            //清空数据重新加载
            if (orderList!=null){
                // When the view is recreated, the fragment keeps its old rows. Clearing them and
                // dropping the adapter makes the new RecyclerView get a fresh adapter on the next
                // message 21.
                orderList.clear();
                orderListAdapter = null;
            }
            ll_null.setVisibility(View.GONE);
            xRecyclerView.setVisibility(View.VISIBLE);
            // Fetches the first page as soon as the view is built.
            callNetData();

            ll_null.setOnClickListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void callNetData(){
        // -1 means no connection. In that case no request is sent and message 3 shows an alert.
        if (Constant.getAPNType(mContext)!=-1){//判断是否可上网
            if (!isLoadMore) page = 1; // a reload (not a load-more) starts again from the first page
            initOrderListData();
        }else{
            // No request is sent, and page and isLoadMore are left as they are.
            handler.sendEmptyMessage(3);
        }
    }


    /**
     * Only forwards to super, so becoming visible in a pager does not trigger a fetch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs on the handler's thread after message 21 or 22. It picks the list or empty view, then
     * creates or refreshes the adapter and reinstalls every item-button listener on each call.
     */
    private void setViewData(){
        try {
            // Fewer rows in total than pageSize means no further page is expected, so load-more
            // is switched off; a full list switches it on again.
            xRecyclerView.setLoadingMoreEnabled(orderList.size()>=pageSize);//少于20条不加载更多
            // An empty first page, or an empty list after a reload, shows ll_null so the user can
            // tap to retry.
            if (orderList.size() > 0) {
                ll_null.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
            } else {
                ll_null.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
            }
            if (orderListAdapter==null){
                // The adapter wraps orderList itself, so rows appended by message 22 show after
                // notifyDataSetChanged without a new adapter.
                orderListAdapter = new OrderListAdapter(orderList,mContext);
                xRecyclerView.setAdapter(orderListAdapter);
            }else {
                orderListAdapter.notifyDataSetChanged();
            }

            //确认收货监听
            orderListAdapter.setOnConfirmClickListener(new OrderListAdapter.OnConfirmClickListener() {
                @Override
                public void onItemConfirmClickListener(int position, List<OrderBean> datas) {//position从1开始
                    Intent intent = new Intent(mContext,ConFirmOrderActivity.class);
                    // The adapter's positions start at 1, so position 1 reads index 0.
                    intent.putExtra("orderNo",datas.get(position-1).getOrderNo());
                    // Request code 210 makes onActivityResult reload the list when the confirm
                    // screen returns.
                    startActivityForResult(intent,210);
                }
            });
            // 取消订单监听
            orderListAdapter.setOnCanelClickListener(new OrderListAdapter.OnCanelClickListener() {
                @Override
                public void onItemCanelClickListener(int position, List<OrderBean> datas) {//position从1开始
                    // Only opens a confirmation popup; the cancel request is sent only if the user
                    // confirms.
                    showCancelOrderPopwin(datas.get(position-1).getOrderNo());
                }
            });
            // 删除订单监听
            orderListAdapter.setOnDeleteClickListener(new OrderListAdapter.OnDeleteClickListener() {
                @Override
                public void onItemDeleteClickListener(int position, List<OrderBean> datas) {//position从1开始
                    // As with cancel, deleteOrder runs only after confirmation in the popup.
                    showDeleteOrderPopwin(datas.get(position-1).getOrderNo());
                }
            });
            //样品订单、提交物流
            orderListAdapter.setOnConfirmOrderClickListener(new OrderListAdapter.OnConfirmOrderClickListener() {
                @Override
                public void onItemConfirmOrderClickListener(int position, List<OrderBean> datas) {
                    // Order type "1" posts the sample-order request, whose success reloads the
                    // list. Any other type opens the shipping screen with the order number.
                    // getOrderType() must not be null.
                    if (datas.get(position-1).getOrderType().equals("1")){//样品订单
                        getProductOrder(datas.get(position-1).getOrderNo());
                    }else {//提交物流
                        Intent intent = new Intent(mContext,SendProductListActivity.class);
                        intent.putExtra("orderNo",datas.get(position-1).getOrderNo());
                        // Started with startActivity rather than for result, so returning from
                        // this screen does not reload the list.
                        mContext.startActivity(intent);
                    }
                }
            });

            //立即支付
            orderListAdapter.setPayClickListener(new OrderListAdapter.OnPayrClickListener() {
                @Override
                public void onItemPayClickListener(int position, List<OrderBean> list) {
                    // Pay source "3" opens the bank card screen with no extras and not for result.
                    // Any other value opens the payment screen with the price and order number,
                    // under request code 210, so the list reloads on return.
                    if (list.get(position-1).getPayFrom().equals("3")){
                        Intent intent = new Intent(mContext,BankCardMessageActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext,PayTypeActivity.class);//支付
                        intent.putExtra("money",list.get(position-1).getRealSellingPrice());
                        intent.putExtra("orderNo",list.get(position-1).getOrderNo());
                        startActivityForResult(intent,210);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // A tap on the empty-state view retries the current status and page logic.
            case R.id.ll_null:
                callNetData();//重新请求
                break;
            default:
                break;
        }
    }

    // 取消订单提示框
    private void showCancelOrderPopwin(final String orderNo) {
        View contentview = LayoutInflater.from(mContext).inflate(R.layout.popwin_order,
                null, false);
        // The popup fills the screen and is focusable (last argument true); it is shown centred
        // over the inflated content.
        final PopupWindow popwin = new PopupWindow(contentview,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        // The popup is shown before its texts are set; both happen on the same thread, so the
        // texts are in place before it is drawn.
        popwin.showAtLocation(contentview, Gravity.CENTER, 0, 0);
        ((TextView)contentview.findViewById(R.id.tv_content)).setText("是否取消该订单");
        ((TextView)contentview.findViewById(R.id.tv_title)).setText("温馨提示");
        TextView tv_drop_exit = contentview.findViewById(R.id.tv_drop_exit);
        TextView tv_save = contentview.findViewById(R.id.tv_save);
        tv_drop_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the dialog sends nothing.
                popwin.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消订单
                cancelOrder(orderNo);
                // cancelOrder only starts a thread, so the popup closes without waiting for the
                // reply.
                popwin.dismiss();
            }
        });
    }

    // 删除提示框
    private void showDeleteOrderPopwin(final String orderNo) {
        View contentview = LayoutInflater.from(mContext).inflate(R.layout.popwin_order,
                null, false);
        // Same full-screen, focusable popup layout as the cancel dialog, with delete texts.
        final PopupWindow popwin = new PopupWindow(contentview,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popwin.showAtLocation(contentview, Gravity.CENTER, 0, 0);
        ((TextView)contentview.findViewById(R.id.tv_content)).setText("是否删除该订单");
        ((TextView)contentview.findViewById(R.id.tv_title)).setText("温馨提示");
        TextView tv_drop_exit = contentview.findViewById(R.id.tv_drop_exit);
        TextView tv_save = contentview.findViewById(R.id.tv_save);
        tv_drop_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwin.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除订单
                deleteOrder(orderNo);
                // deleteOrder is asynchronous; a success reloads through message 61.
                popwin.dismiss();
            }
        });
    }


    /**
     * 请求我的订单接口
     */
    private void initOrderListData() {
        // The URL reads orderStatus and page when the thread runs. Callers must set page and
        // isLoadMore before calling; only this request appends, so a failed load-more leaves no
        // flag behind for the next reload.
        final boolean loadMore = isLoadMore;
        isLoadMore = false;
        // The thread only builds and enqueues the call. OkHttp runs it on its own threads, so
        // onFailure and onResponse never run on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new client with 30-second connect and read timeouts is built for each request.
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient = okHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                        .build();
                // The stored token, status, page and page size are joined into the query string as
                // they are, for example orderStatus=-3&page=2&pageSize=20 for the second page of
                // tab 1.
                Request request = new Request.Builder()
                        .url(UrlPath.GET_ORDER_LIST +"?token=" + SharedPreferencesHelper.getInstance().getString("token")+
                                "&orderStatus="+orderStatus+"&page="+page+"&pageSize="+pageSize)
                        .get()
                        .build();
                // enqueue returns at once; the result arrives only in one of the two callbacks
                // below.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // Connection or timeout failures show a generic toast; list state is left
                        // unchanged, and a failed page is asked for again by the next load-more.
                        if (loadMore && page > 1) page -= 1;
                        handler.sendEmptyMessage(10);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject json = null;
                        try {
                            // Runs on an OkHttp thread. The parsed rows go to the handler in
                            // message 21 or 22, which changes orderList there.
                            json = new JSONObject(response.body().string());
                            System.out.println("订单list返回信息" + json);
                            // A body with no "status" field changes nothing and posts no message.
                            if (json.has("status")) {
                                String status = json.getString("status");
                                if (status.equals("1")) {
                                    if (json.has("data")){
                                        JSONObject dataObject = json.getJSONObject("data");
                                        // A missing currentPage, data or status key throws
                                        // JSONException, which is caught below and only logged.
                                        int currentPage = dataObject.getInt("currentPage");
                                        if (dataObject.has("rows")){
                                        JSONArray rows = dataObject.getJSONArray("rows");
                                            // isLoadMore was reset when the request started, so
                                            // the next request is treated as a full reload unless
                                            // onLoadMore sets it again.
                                            if (loadMore){
                                                Gson gson = new Gson();
                                                moreOrderList = gson.fromJson(rows.toString(), new TypeToken<List<OrderBean>>(){}.getType());
                                                // Rows in a load-more reply go to message 22. A null
                                                // or empty page instead sets page to the server's
                                                // currentPage, so the next load-more asks from
                                                // there, and posts message 15.
                                                if (moreOrderList != null && !moreOrderList.isEmpty()){
                                                    handler.obtainMessage(22, moreOrderList).sendToTarget();
                                                }else {
                                                    page = currentPage;
                                                    handler.sendEmptyMessage(15);
                                                }
                                            }else {
                                                Gson gson = new Gson();
                                                // Replaces the list object itself, on the handler's
                                                // thread.
                                                handler.obtainMessage(21, gson.fromJson(rows.toString(), new TypeToken<List<OrderBean>>(){}.getType())).sendToTarget();
                                            }
                                        }else {
                                            // A reply without "rows" only sets page; no message is
                                            // posted, so the UI is unchanged.
                                            page = currentPage;
                                        }
                                    }
                                }
                                // Status -1 shows the server's msg; without a msg field nothing is
                                // shown.
                                if (status.equals("-1")) {
                                    if (json.has("msg")) {
                                        failMsg = json.getString("msg");
                                        handler.sendEmptyMessage(12);
                                    }
                                }
                                // Status -2 leads to message 13, which opens the login screen.
                                if (status.equals("-2")) {
                                    handler.sendEmptyMessage(13);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the list is left as it was.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * 取消订单接口
     */
    private void cancelOrder(final String orderNo) {
        // POSTs the token and order number as a form to the cancel endpoint. Status 1 reloads
        // through message 61, status -1 with a msg shows it, and a network failure shows the
        // generic toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient = okHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                        .build();
                // The token is read from SharedPreferences when the request is built.
                FormBody body = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token") )
                        .add("orderNo", orderNo )
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.CANCEL_ORDER )
                        .post(body)
                        .build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.body().string());
                            System.out.println("取消订单返回信息" + json);
                            if (json.has("status")) {
                                String status = json.getString("status");
                                if (status.equals("1")) {
                                    // Message 61 makes the handler call callNetData, so the
                                    // cancelled order's new state is shown.
                                    handler.sendEmptyMessage(61);//重新刷新数据
                                }
                                if (status.equals("-1")) {
                                    if (json.has("msg")) {
                                        failMsg = json.getString("msg");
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
     * 删除订单接口
     */
    private void deleteOrder(final String orderNo) {
        // Same form POST and reply handling as cancelOrder, against the delete endpoint.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient = okHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                        .build();
                FormBody body = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token") )
                        .add("orderNo", orderNo )
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.DELETE_ORDER )
                        .post(body)
                        .build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.body().string());
                            System.out.println("删除订单返回信息" + json);
                            if (json.has("status")) {
                                String status = json.getString("status");
                                if (status.equals("1")) {
                                    // A successful delete reloads the list through message 61.
                                    handler.sendEmptyMessage(61);//重新刷新数据
                                }
                                if (status.equals("-1")) {
                                    if (json.has("msg")) {
                                        failMsg = json.getString("msg");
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
     * 样品订单接口
     */
    private void getProductOrder(final String orderNo) {
        // Same form POST and reply handling as cancelOrder, against the sample-order endpoint; it
        // is reached only for orders of type "1".
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient = okHttpClient.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                        .build();
                FormBody body = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token") )
                        .add("orderNo", orderNo )
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.GET_YANGPING_PRODUCT )
                        .post(body)
                        .build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.body().string());
                            System.out.println("样品订单返回信息" + json);
                            if (json.has("status")) {
                                String status = json.getString("status");
                                if (status.equals("1")) {
                                    // A successful sample-order request also reloads through
                                    // message 61.
                                    handler.sendEmptyMessage(61);//重新刷新数据
                                }
                                if (status.equals("-1")) {
                                    if (json.has("msg")) {
                                        failMsg = json.getString("msg");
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

    @Override
    public void onRefresh() {
        // Setting page here also covers a pull that arrives while isLoadMore is still set, when
        // callNetData would not reset the page.
        page = 1;
        callNetData();
        // callNetData returns before the reply arrives, so the refresh indicator closes without
        // waiting for data.
        xRecyclerView.refreshComplete();
    }

    @Override
    public void onLoadMore() {
        // Both fields must change before callNetData. The request thread reads page, and the
        // request reads isLoadMore when it starts to choose append or replace.
        isLoadMore = true;
        // For example page 1 becomes 2. If the request fails, onFailure sets it back to 1; if the
        // page is empty, it becomes the server's currentPage.
        page += 1;
        callNetData();
        // Closed right away, because the data arrives later through message 22.
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 210 is used for both the confirm-receipt and payment launches; the list reloads
        // whatever the resultCode.
        if (requestCode==210){
            //刷新列表
            callNetData();
        }
    }
}
