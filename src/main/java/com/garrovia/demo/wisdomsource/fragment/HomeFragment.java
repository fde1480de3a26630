/*
 * Drives the home screen. Once the layout is inflated and bound, it sizes a status-bar spacer,
 * wires the click and refresh listeners, starts a pulsing animation and requests the home data.
 * The request's OkHttp callback stores either the parsed HomeDataBean or a server message in a
 * field, then posts a numeric code to a Handler. The Handler closes the loading dialog and the
 * refresh spinner. Depending on the code, it then fills the banner, the horizontal product list
 * and the news list, shows a toast, or swaps in the empty view. Pull-to-refresh and a tap on the
 * empty view both rerun the same load.
 */
package com.garrovia.demo.wisdomsource.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.Home_NewsAdapter;
import com.garrovia.demo.wisdomsource.adapter.Home_ProductAdapter;
import com.garrovia.demo.wisdomsource.adapter.Home_ProductAdapterH;
import com.garrovia.demo.wisdomsource.app.AppContact;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.HomeDataBean;
import com.garrovia.demo.wisdomsource.ui.AboutWeActivity;
import com.garrovia.demo.wisdomsource.ui.BuyNotesActvity;
import com.garrovia.demo.wisdomsource.ui.LoginActivity;
import com.garrovia.demo.wisdomsource.ui.MarketActivity;
import com.garrovia.demo.wisdomsource.ui.MessageActivity;
import com.garrovia.demo.wisdomsource.ui.NewsCenterActivity;
import com.garrovia.demo.wisdomsource.ui.NewsDetailActivity;
import com.garrovia.demo.wisdomsource.ui.ProductDetailActivity;
import com.garrovia.demo.wisdomsource.ui.SearchActivity;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.StringUtils;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.garrovia.demo.wisdomsource.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for banner taps and for the shortcut tiles, so both kinds of click arrive
 * at methods of this class.
 */
public class HomeFragment extends Fragment implements OnBannerListener, View.OnClickListener {
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.ll_head_search)
    LinearLayout ll_head_search;

    @BindView(R.id.iv_location)
    ImageView iv_location;

    @BindView(R.id.product_listview)
    MyListView product_listview;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.news_listview)
    MyListView news_listview;

    @BindView(R.id.ll_flow)
    LinearLayout ll_flow;
    @BindView(R.id.ll_service)
    LinearLayout ll_service;
    @BindView(R.id.ll_message)
    LinearLayout ll_message;
    @BindView(R.id.ll_news_center)
    LinearLayout ll_news_center;
    @BindView(R.id.ll_about_we)
    LinearLayout ll_about_we;
    @BindView(R.id.ll_market)
    LinearLayout ll_market;

    @BindView(R.id.refresh)
    MaterialRefreshLayout materialRefreshLayout;
    @BindView(R.id.tv_position)
    TextView tv_position;
    @BindView(R.id.ll_null)
    LinearLayout ll_null;

    /**
     * Set from getActivity() in onCreateView; the adapters and toasts use it as their context.
     */
    private Context mContext;
    private View view;
    /**
     * Starts empty. The OkHttp callback thread replaces it each time a load returns status "1"
     * with data, and the Handler reads it after code 11.
     */
    private HomeDataBean homeDataBean = new HomeDataBean();
    /**
     * Rebuilt on each bind with one processed URL per banner entry, kept in banner order, and
     * handed to the Banner in setBanner.
     */
    private ArrayList<String> imagePath;
    private ArrayList<String> imageTitle;
    private Home_NewsAdapter home_newsAdapter;
    private Home_ProductAdapter home_productAdapter;
    /**
     * Replaced by a new dialog on every initData call; each Handler code dismisses whichever
     * dialog is current at that moment.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Written from the callback thread just before code 12 is posted, then used as that toast's
     * text.
     */
    private String failMsg;
    private Home_ProductAdapterH home_productAdapter_h;
    /**
     * Kept as a field so onDestroyView can cancel the endlessly repeating scale animation.
     */
    private AnimatorSet animatorSet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext=getActivity();
        // Binding must happen before initView, which dereferences the bound fields.
        ButterKnife.bind(this, view);
        View fillStatusBarView = view.findViewById(R.id.fillStatusBarView);
        // The cast requires the spacer's parent in fragment_home to be a LinearLayout. Its height
        // is set to the system status bar height so the content starts below the bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fillStatusBarView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = getStatusBarHeight();
        fillStatusBarView.setLayoutParams(params);
        // Any exception during setup is printed and swallowed, so the inflated view is still
        // returned and the fragment still shows.
        try {
            initData();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Each call opens a new cancelable loading dialog, so the back key can close it even if no
     * Handler code arrives. When Constant.getAPNType reports -1, the request is skipped and code 3
     * is sent at once, which shows the empty view.
     */
    private void initData() {
        //开启LoadingDialog
        mProgressDialog = ProgressDialog.show(getActivity(), null, "loading...");
        mProgressDialog.setCancelable(true);
        if (Constant.getAPNType(getActivity()) != -1) {
            initHomeData();
        }else{
            //关闭LoadingDialog
            mProgressDialog.dismiss();
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the pulse animation together with the view that it scales.
        super.onDestroyView();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Must run after ButterKnife.bind because every step uses bound views; it is called once per
     * onCreateView.
     */
    private void initView() {
        ll_head_search.setOnClickListener(this);
        ll_flow.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_news_center.setOnClickListener(this);
        ll_about_we.setOnClickListener(this);
        ll_market.setOnClickListener(this);

        //延迟显示定位信息
        final Handler delayHandler = new Handler(getActivity().getMainLooper());
        // After 2000 ms on the main looper, reads the stored "location" string. A null or empty
        // value shows the location icon; otherwise the icon is hidden and the text view shows the
        // value.
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                System.out.println("定位信息" + SharedPreferencesHelper.getInstance().getString("location"));
                if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getString("location"))) {
                    iv_location.setVisibility(View.VISIBLE);
                    tv_position.setVisibility(View.GONE);
                } else {
                    iv_location.setVisibility(View.GONE);
                    tv_position.setVisibility(View.VISIBLE);
                    tv_position.setText(SharedPreferencesHelper.getInstance().getString("location"));
                }
            }
        }, 2000);

        //下拉刷新，关闭上拉加载
        materialRefreshLayout.setLoadMore(false);
        // A pull calls initData, which opens another loading dialog on top of the spinner; the
        // Handler codes close both.
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                initData();
                System.out.println("下拉刷新");
            }
        });

        // The empty view, shown after code 3, serves as the retry control.
        ll_null.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        // The product RecyclerView scrolls sideways; its adapter is set later, in setViewData,
        // once data has arrived.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //循环缩放动画
        animatorSet = new AnimatorSet();
        // Each axis goes 1 → 0.9 → 1 over 3000 ms, because the set's duration is applied to both
        // children. It repeats without end, so ll_flow keeps pulsing until the set is cancelled.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ll_flow, "scaleX", 1f, 0.9f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(ll_flow, "scaleY", 1f, 0.9f, 1.0f);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(3000);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

    /**
     * Runs from code 11 and replaces the banner images and both adapters with new ones built from
     * the current bean.
     */
    private void setViewData() {
        // Any exception, such as a null list from the bean, is printed and skips the rest of the
        // binding, so later sections keep their previous adapters.
        try {
            // Holds the bean as it was at bind time, because homeDataBean can be reassigned by a
            // later response before the user taps an item.
            final HomeDataBean shown = homeDataBean;
            imagePath = new ArrayList<>();
            imageTitle = new ArrayList<>();
            //轮播
            for (int i = 0; i < homeDataBean.getBannerList().size(); i++) {
                imagePath.add(StringUtils.imagePathFromNet(homeDataBean.getBannerList().get(i).getBannerUrl()));
            }

            setBanner();

            //推荐 横向
            home_productAdapter_h = new Home_ProductAdapterH(mContext, homeDataBean.getProductList());
            mRecyclerView.setAdapter(home_productAdapter_h);

            home_productAdapter_h.setOnItemClickListener(new Home_ProductAdapterH.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    // Looks up the load that the adapters show, not one that a refresh has parsed since.
                    intent.putExtra("productId", shown.getProductList().get(position).getProductId());
                    startActivity(intent);
                }
            });

            //资讯
            home_newsAdapter = new Home_NewsAdapter(mContext, homeDataBean.getNewsList());
            news_listview.setAdapter(home_newsAdapter);

            // The position is the row index in the news list. The whole news bean travels as an
            // extra, so its type must be one that Intent.putExtra accepts.
            news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("newsBean", shown.getNewsList().get(position));
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登录提示窗
    private void showIsOpenPopwin() {
        // Shows a full-screen, focusable popup asking whether to log in. Cancel only closes it;
        // confirm opens LoginActivity and then closes it.
        final View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_save, null, false);
        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置显示在屏幕中的位置
        pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        TextView tv_content = popupView.findViewById(R.id.tv_content);
        tv_content.setText("是否需要登录");
        TextView tv_drop_exit = popupView.findViewById(R.id.tv_drop_exit);
        TextView tv_save = popupView.findViewById(R.id.tv_save);
        //取消
        tv_drop_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        //确定，跳转登录
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                pw.dismiss();

            }
        });
    }



    /**
     * Routes tile clicks by view id, and ids not listed do nothing. The messages tile checks the
     * "first_login" flag: true opens MessageActivity, anything else shows the login prompt.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_flow:
                //流程
                startActivity(new Intent(mContext, BuyNotesActvity.class));
                break;
            case R.id.ll_service:
               showCallPopwin();
                break;
            case R.id.ll_head_search:
                //搜索
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.ll_message:
                if (SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    startActivity(new Intent(mContext, MessageActivity.class));
                } else {
                    showIsOpenPopwin();
                }
                break;
            case R.id.ll_news_center:
                //资源资讯
                startActivity(new Intent(mContext, NewsCenterActivity.class));
                break;
            case R.id.ll_about_we:
                //关于我们
                startActivity(new Intent(mContext, AboutWeActivity.class));
                break;
            case R.id.ll_market:
                //资源集市
                startActivity(new Intent(mContext, MarketActivity.class));
                break;
        }
    }

    /**
     * The thread only builds and enqueues the call. OkHttp then runs the callbacks on its own
     * thread, so results reach the views through handler messages rather than direct calls.
     */
    private void initHomeData() {
        //获取首页数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new client is built for each load, with 30-second connect and read timeouts; a
                // timeout ends in onFailure, which posts code 10.
                OkHttpClient client = new OkHttpClient();
                client = client.newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                        .build();

                // The request is a POST with an empty form body.
                FormBody formBody = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder().url(UrlPath.SHOUYE_URL).post(formBody).build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject result = new JSONObject(response.body().string());
                            System.out.println("首页返回信息"+result);
                            // Only status "1" with "data" and status "-1" with "msg" post a
                            // message; a body that fails to parse posts 10.
                            if (result.has("status")) {
                                String status = result.getString("status");
                                if (status.equals("1")) {
                                    if (result.has("data")) {
                                        String data = result.getString("data");
                                        // Gson maps the "data" string onto a new bean. The field
                                        // is reassigned before code 11 is sent, so the Handler
                                        // binds the new bean.
                                        homeDataBean = new Gson().fromJson(data, new TypeToken<HomeDataBean>() {
                                        }.getType());
                                        handler.sendEmptyMessage(11);
                                    }
                                }

                                if (status.equals("-1")) {
                                    if (result.has("msg")) {
                                        failMsg = result.getString("msg");
                                        handler.sendEmptyMessage(12);
                                    }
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

    /**
     * Created with only a callback, so it uses the looper of the thread that constructs the
     * fragment and handles messages there. Codes: 10 means a request or parse failure, 11 data
     * ready, 12 a server error message, 3 no network.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes 10 and 12 leave the visibility of the empty view and the content unchanged, so
            // data from an earlier load stays on screen.
            if (msg.what == 10) {
                mProgressDialog.dismiss();
                materialRefreshLayout.finishRefresh();
                Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            // Clears the empty state left by code 3 before binding the new data.
            if (msg.what == 11) {
                mProgressDialog.dismiss();
                materialRefreshLayout.finishRefresh();
                ll_null.setVisibility(View.GONE);
                materialRefreshLayout.setVisibility(View.VISIBLE);
                setViewData();
            }
            if (msg.what == 12) {
                mProgressDialog.dismiss();
                materialRefreshLayout.finishRefresh();
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }
            // Hides the scrollable content and shows the empty view, which also works as the retry
            // control.
            if (msg.what == 3) {
                mProgressDialog.dismiss();
                materialRefreshLayout.finishRefresh();
                ll_null.setVisibility(View.VISIBLE);
                materialRefreshLayout.setVisibility(View.GONE);
                ToastHelper.showAlert(getActivity(), "网络连接失败，请检查网络！");
            }
            // Returning false lets Handler.handleMessage run afterwards, and the base Handler
            // leaves that method empty.
            return false;
        }
    });

    /**
     * Reconfigures and restarts the banner with the current imagePath on every load. Slides change
     * every 3000 ms under a centred circle indicator.
     */
    private void setBanner() {
        //设置样式：显示圆形指示器
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置轮播动画
        banner.setBannerAnimation(Transformer.Default);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //设置图片集合
        banner.setImages(imagePath).setOnBannerListener(this).start();
    }

    /**
     * Receives the index of the tapped banner slide; nothing is done with it.
     */
    @Override
    public void OnBannerClick(int position) {
    }

    /**
     * Shows the service popup. Cancel closes it; the call button opens the dialler with
     * AppContact.servicePhone filled in, which needs no call permission, and leaves the popup
     * open.
     */
    private void showCallPopwin() {
        final View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_service, null, false);
        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置显示在屏幕中的位置
        pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        TextView tv_title = popupView.findViewById(R.id.tv_title);
        tv_title.setText("联系客服");
        TextView tv_drop_exit = popupView.findViewById(R.id.tv_drop_exit);
        TextView tv_save = popupView.findViewById(R.id.tv_save);
        //取消
        tv_drop_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        //拨打客服电话
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理拨打电话事件
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppContact.servicePhone));
                startActivity(intent);
            }
        });
    }

    //获得状态栏高度----getStatusBarHeight
    public int getStatusBarHeight() {
        // Looks up the platform dimen "status_bar_height". When it is not found, the -1 default is
        // returned, and as a layout height that equals MATCH_PARENT.
        int result = -1;
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = this.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

}
