package com.garrovia.demo.wisdomsource.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.bean.UserInfoBean;
import com.garrovia.demo.wisdomsource.ui.AboutWeActivity;
import com.garrovia.demo.wisdomsource.ui.AptitudeEditActivity;
import com.garrovia.demo.wisdomsource.ui.GetProductAddressActivity;
import com.garrovia.demo.wisdomsource.ui.HelpActivity;
import com.garrovia.demo.wisdomsource.ui.LoginActivity;
import com.garrovia.demo.wisdomsource.ui.MessageActivity;
import com.garrovia.demo.wisdomsource.ui.MyCollectActivity;
import com.garrovia.demo.wisdomsource.ui.MyRechargeActivity;
import com.garrovia.demo.wisdomsource.ui.MySettingActivity;
import com.garrovia.demo.wisdomsource.ui.ServiceActivity;
import com.garrovia.demo.wisdomsource.ui.UserCenterActivity;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.DataCleanManager;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.StringUtils;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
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
import org.json.JSONException;
import org.json.JSONObject;

/*
* 个人资料
* */
public class MyFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    @BindView(R.id.ll_login)
    LinearLayout ll_login;
    @BindView(R.id.ll_un_login)
    LinearLayout ll_un_login;
    @BindView(R.id.iv_message)
    ImageView iv_message;
    @BindView(R.id.iv_set)
    ImageView iv_set;
    @BindView(R.id.rl_photo)
    RelativeLayout rl_photo;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.tv_userName)
    TextView tv_userName;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.ll_zizhi)
    LinearLayout ll_zizhi;
    @BindView(R.id.ll_money)
    LinearLayout ll_money;
    @BindView(R.id.tv_money_count)
    TextView tv_money_count;
    @BindView(R.id.rl_result_address)
    RelativeLayout rl_result_address;
    @BindView(R.id.rl_collect)
    RelativeLayout rl_collect;
    @BindView(R.id.rl_service)
    RelativeLayout rl_service;
    @BindView(R.id.rl_help)
    RelativeLayout rl_help;
    @BindView(R.id.rl_clear)
    RelativeLayout rl_clear;
    @BindView(R.id.rl_about_we)
    RelativeLayout rl_about_we;
    @BindView(R.id.iv_queren)
    ImageView iv_queren;
    @BindView(R.id.tv_cache_num)
    TextView tv_cache_num;
    @BindView(R.id.tv_renzhen)
    TextView tv_renzhen;
    @BindView(R.id.rl_message)
    RelativeLayout rl_message;
    @BindView(R.id.tv_message_count)
    TextView tv_message_count;
    private View view;
    private UserInfoBean userInfoBean;
    private int messageCount = 0;

    /**
     * Runs on the main thread. The messages "exit", "login" and "myfragment" each rerun initView,
     * which re-reads the login flag and either refetches user details or shows the login prompt.
     * Any other message is ignored. event.message must be non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        if (event.message.equals("exit")) {
            initView();
        }
        if (event.message.equals("login")) {
            initView();
        }
        if (event.message.equals("myfragment")) {
            initView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView uses the inflated view, the bound fields and mContext, so
        // inflate, set mContext and bind must all come first.
        view = inflater.inflate(R.layout.fragment_myh, container, false);
        mContext = getActivity();
        ButterKnife.bind(this, view);
        initView();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Written on an OkHttp callback thread just before message 12 is sent, and read on the main
     * thread when the handler shows it.
     */
    private String failMsg = "";
    /**
     * Background request callbacks post here so that only the main thread touches views. The codes
     * are: 3 no network, 10 request failed, 11 user detail parsed, 41 message count received, 12
     * server message, 13 login required.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 10) {
                Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            // The message count is fetched only after user details succeed, because setViewData
            // stores the fresh token that getMessageCount then reads.
            if (message.what == 11) {
                setViewData();
                getMessageCount();
            }
            if (message.what == 41){
                // A zero or negative count hides the badge.
                if (messageCount > 0){
                    tv_message_count.setVisibility(View.VISIBLE);
                    tv_message_count.setText(messageCount+"");
                }else {
                    tv_message_count.setVisibility(View.GONE);
                }
            }
            if (message.what == 12) {
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (message.what == 13) {
                Toast.makeText(mContext, "请重新登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
            if (message.what == 3) {
                ToastHelper.showAlert(mContext, "网络连接失败，请检查网络！");
            }
            // Returning false lets Handler.handleMessage also run, which does nothing here.
            return false;
        }
    });

    /**
     * Fills the logged-in header from userInfoBean and copies its fields into preferences. Any
     * exception, such as a null identity status, is only logged, and every step after the failing
     * line is skipped.
     */
    private void setViewData() {
        try {
            tv_userName.setText(userInfoBean.getUserName());
            tv_sex.setText(userInfoBean.getNickName());
            MyLoader.loadImage(getActivity(), StringUtils.imagePathFromNet(userInfoBean.getHeadPath()), R.drawable.glide_default, R.drawable.touxiang_default, iv_photo);
            tv_money_count.setText(userInfoBean.getBalance());
            // Other screens and getMessageCount read these keys, so the key names must stay as
            // written, including "nikeName".
            SharedPreferencesHelper.getInstance().putString("token", userInfoBean.getToken());
            SharedPreferencesHelper.getInstance().putString("headPath", userInfoBean.getHeadPath());
            SharedPreferencesHelper.getInstance().putString("telephone", userInfoBean.getTelephone());
            SharedPreferencesHelper.getInstance().putString("userName", userInfoBean.getUserName());
            SharedPreferencesHelper.getInstance().putString("identityStatus", userInfoBean.getIdentityStatus());
            SharedPreferencesHelper.getInstance().putString("balance", userInfoBean.getBalance());
            SharedPreferencesHelper.getInstance().putString("nikeName", userInfoBean.getNickName());
            // Identity status "0" shows "立即认证", "1" shows pending and "2" shows verified plus
            // iv_queren. Any other value, such as "3", leaves the label as it was.
            if (userInfoBean.getIdentityStatus().equals("2")) {
                iv_queren.setVisibility(View.VISIBLE);
            }

            if (userInfoBean.getIdentityStatus().equals("1")) {
                tv_renzhen.setText("待审核");
            }
            if (userInfoBean.getIdentityStatus().equals("2")) {
                tv_renzhen.setText("已认证");
            }
            if (userInfoBean.getIdentityStatus().equals("0")) {
                tv_renzhen.setText("立即认证");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on creation and on every matching event. It resizes the status bar filler, switches
     * between the logged-in and logged-out layouts, and reattaches the click listeners.
     * Reattaching replaces the previous listener each time.
     */
    private void initView() {
        View fillStatusBarView = view.findViewById(R.id.fillStatusBarView);
        // The filler's parent must be a LinearLayout, or this cast throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fillStatusBarView.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // If the status bar resource is missing, getStatusBarHeight returns -1, which equals
        // MATCH_PARENT.
        params.height = getStatusBarHeight();//用上一步获取到的statusBarHeight作为所设置view的高
        fillStatusBarView.setLayoutParams(params); //将上面所设置的LayoutParams对象重新设置到所要填充的view上
        // In this class, "first_login" serves as the logged-in flag.
        if (SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
            ll_un_login.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
            callNetData();
        } else {
            // Logged out: the avatar is reset to the default image and the login prompt opens
            // right away.
            MyLoader.loadImage(getActivity(), R.drawable.touxiang_default, R.drawable.touxiang_default, R.drawable.touxiang_default, iv_photo);
            ll_un_login.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
            showIsOpenPopwin();
        }
        try {
            // If the size lookup throws, the label keeps its previous text.
            tv_cache_num.setText(DataCleanManager.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_message.setOnClickListener(this);
        iv_set.setOnClickListener(this);
        rl_photo.setOnClickListener(this);
        ll_money.setOnClickListener(this);
        ll_zizhi.setOnClickListener(this);
        rl_result_address.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        rl_service.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        rl_about_we.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_photo:
                if (SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    startActivity(new Intent(getActivity(), UserCenterActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iv_message:
                if (SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                } else {
                    showIsOpenPopwin();
                }
                break;
            case R.id.iv_set:
                if (SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    startActivity(new Intent(getActivity(), MySettingActivity.class));
                } else {
                    showIsOpenPopwin();
                }
                break;
            // The editor opens only for identity status "0" or "3". Statuses "1" and "2" do
            // nothing on tap.
            case R.id.ll_zizhi:
                if (SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    // user details may not have loaded yet (e.g. offline)
                    if (userInfoBean != null && ("0".equals(userInfoBean.getIdentityStatus()) || "3".equals(userInfoBean.getIdentityStatus()))) {
                        startActivity(new Intent(getActivity(), AptitudeEditActivity.class));
                    }
                } else {
                    showIsOpenPopwin();
                }
                break;
            case R.id.ll_money:
                if (SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    startActivity(new Intent(getActivity(), MyRechargeActivity.class));
                } else {
                    showIsOpenPopwin();
                }
                break;
            case R.id.rl_result_address:
                if (SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    startActivity(new Intent(getActivity(), GetProductAddressActivity.class));
                } else {
                    showIsOpenPopwin();
                }
                break;
            case R.id.rl_collect:
                if (SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    startActivity(new Intent(getActivity(), MyCollectActivity.class));
                } else {
                    showIsOpenPopwin();
                }
                break;
            case R.id.rl_service:
                if (SharedPreferencesHelper.getInstance().getBoolean("first_login")) {
                    startActivity(new Intent(mContext, ServiceActivity.class));
                } else {
                    showIsOpenPopwin();
                }
                break;
            case R.id.rl_help:
                startActivity(new Intent(mContext, HelpActivity.class));
                break;
            case R.id.rl_clear:
                showIsClearPopwin();
                break;
            case R.id.rl_about_we:
                startActivity(new Intent(mContext, AboutWeActivity.class));
                break;

        }
    }

    private void callNetData() {
        // -1 is treated as no network: an alert is shown and no request is made.
        if (Constant.getAPNType(mContext) != -1) {
            getUserDetail();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * The thread only enqueues the call, and OkHttp delivers callbacks on its own thread, so
     * results reach the UI through handler. The token goes as a query parameter. Status "1" with
     * data leads to 11, "-1" with msg to 12, and "-2" to 13. Any other status, missing keys or
     * unparsable JSON produce no message at all.
     */
    private void getUserDetail() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final OkHttpClient client = new OkHttpClient();
                client.newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
                FormBody.Builder formBody = new FormBody.Builder();
                FormBody body = formBody.build();
                Request request = new Request.Builder()
                        .url(UrlPath.GET_USER_DETAIL + "?token=" + SharedPreferencesHelper.getInstance().getString("token"))
                        .get()
                        .build();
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
                            JSONObject json = new JSONObject(response.body().string());
                            if (json.has("status")) {
                                String status = json.getString("status");
                                if (status.equals("1") && json.has("data")) {
                                    String data = json.getString("data");
                                    Gson gson = new Gson();
                                    // Assigned on the callback thread and read on the main thread
                                    // only after message 11 is posted.
                                    userInfoBean = gson.fromJson(data.toString(), new TypeToken<UserInfoBean>() {
                                    }.getType());
                                    handler.sendEmptyMessage(11);
                                }
                                if (status.equals("-1") && json.has("msg")) {
                                    failMsg = json.getString("msg");
                                    handler.sendEmptyMessage(12);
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
     * Sends the stored token as a form field. Status handling matches getUserDetail, except that
     * success updates only the message badge.
     */
    private void getMessageCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final OkHttpClient client = new OkHttpClient();
                client.newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
                FormBody.Builder formBody = new FormBody.Builder();
                formBody.add("token",SharedPreferencesHelper.getInstance().getString("token"));
                FormBody body = formBody.build();
                Request request = new Request.Builder()
                        .url(UrlPath.GET_MESSAGE_COUNT)
                        .post(body)
                        .build();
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
                            JSONObject json = new JSONObject(response.body().string());
                            System.out.println("信息条目"+json);
                            if (json.has("status")) {
                                String status = json.getString("status");
                                if (status.equals("1") && json.has("data")) {
                                    // "data" must be numeric, otherwise a JSONException is logged
                                    // and the badge stays unchanged. The value is read by the
                                    // handler when it receives 41.
                                    messageCount = json.getInt("data");
                                    handler.sendEmptyMessage(41);
                                }
                                if (status.equals("-1") && json.has("msg")) {
                                    failMsg = json.getString("msg");
                                    handler.sendEmptyMessage(12);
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
     * Full-screen focusable prompt. Cancel only dismisses it, while confirm opens LoginActivity
     * and then dismisses it. Each call creates a new popup.
     */
    private void showIsOpenPopwin() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_save, null, false);
        final PopupWindow popwin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The popup needs this screen's window, which is not there yet while a recreated screen
        // makes this view, so the show waits until the view is attached.
        this.view.post(new Runnable() {
            @Override
            public void run() {
                popwin.showAtLocation(MyFragment.this.view, Gravity.CENTER, 0, 0);
            }
        });
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText("是否需要登录");
        TextView tv_drop_exit = view.findViewById(R.id.tv_drop_exit);
        TextView tv_save = view.findViewById(R.id.tv_save);
        tv_drop_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popwin.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                popwin.dismiss();
            }
        });
    }

    /**
     * Shows the current cache size and clears the cache on confirm. Any exception while building
     * the popup is only logged.
     */
    private void showIsClearPopwin() {
        try {
            View view = LayoutInflater.from(mContext).inflate(R.layout.popwin_delete_cache, null, false);
            final PopupWindow popwin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popwin.showAtLocation(view, Gravity.CENTER, 0, 0);
            TextView tv_canel = view.findViewById(R.id.tv_canel);
            TextView tv_save = view.findViewById(R.id.tv_save);
            TextView tv_num = view.findViewById(R.id.tv_num);
            TextView tvText = view.findViewById(R.id.tv_text);
            tv_num.setText("当前缓存" + DataCleanManager.getTotalCacheSize(mContext));
            tv_canel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popwin.dismiss();
                }
            });
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup closes and the success toast appears before clearAllCache runs, so
                    // the toast shows even if clearing throws. The label is reset to "0.00M" only
                    // when clearing returns normally.
                    popwin.dismiss();
                    try {
                        ToastHelper.showAlert(mContext, "清理成功！");
                        DataCleanManager.clearAllCache(mContext);
                        tv_cache_num.setText("0.00M");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // -1 is returned when the platform has no status_bar_height resource, because
        // getIdentifier then returns 0.
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
