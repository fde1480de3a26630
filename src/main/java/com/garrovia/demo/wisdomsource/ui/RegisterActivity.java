/*
 * Registers a new account by phone number in two network steps. Tapping get_verify checks the
 * number and requests an SMS code. A successful reply stores codeId and starts a 60-second
 * countdown that disables that button. btn_finish checks that all four inputs are filled and that
 * both passwords match. It then takes user_type from the selected check image and posts the form
 * together with codeId; success closes the screen. Replies arrive on OkHttp callback threads and
 * reach the UI only as handler messages, with failMsg shared for server messages.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.LoginBean;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.OtherUtils;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
   LinearLayout ll_back;
   TextView tv_title;
   //用户，公司单选
   LinearLayout ll_user,ll_company;
   ImageView check_image_user,check_image_company;
   //输入框
   EditText register_phone,et_message_verify,et_register_psw,et_register_psw_confirm;
   //获取验证码
   TextView get_verify;
   private Context mContext;
   //确定完成
   Button btn_finish;
   //协议
   TextView tv_agreement;
   //验证码返回值
   private String codeId = "";
   //用户类型
   private String user_type = "1";
   //请求网络失败原因
   private  String failMsg;
   private LoginBean loginBean = new LoginBean();
   /**
    * Created on the main thread, so callback results are shown from here. The codes are 10 request
    * failed, 11 code sent (starts the countdown), 12 server message in failMsg, 21 registered, and
    * 3 no network.
    */
   private Handler handler = new Handler(new Handler.Callback() {
       @Override
       public boolean handleMessage(Message message) {
           if (message.what == 10) {
               Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
           }
           if (message.what == 11) {
               timer.start();
               Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
           }
           if (message.what == 12) {
               Toast.makeText(mContext,failMsg , Toast.LENGTH_SHORT).show();
           }
           //注册成功
           if (message.what == 21) {
               Toast.makeText(mContext,"注册成功" , Toast.LENGTH_SHORT).show();
               finish();
           }
           //无网络连接
           if((message.what) == 3){
               ToastHelper.showAlert(mContext,"网络连接失败，请检查网络！");
           }
           // Returning false lets the Handler's own handleMessage run, which does nothing for this
           // unsubclassed Handler.
           return false;
       }
   });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext = this;
        //设置状态栏背景色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void initView() {
        tv_title.setText("注册");
        // The activity is the one click listener for these views, and onClick dispatches on the
        // view id.
        get_verify.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        //设置选中
        check_image_user.setSelected(true);
        ll_user.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        // Html.fromHtml renders the <u> span as underlined text.
        tv_agreement.setText(Html.fromHtml("已阅读并同意一下协议,<u>   接受免除或者限制责任、诉讼管辖约定</u>等粗体下划线标示条款。"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify:
                // Checks run in order: an empty number shows "请输入手机号", a malformed one shows
                // "请输入正确的手机号", no network sends message 3, and only then sendCode runs.
                if(!TextUtils.isEmpty(register_phone.getText().toString())) {
                    if(OtherUtils.isMobileNO(register_phone.getText().toString())) {
                        if(Constant.getAPNType(this) != -1){
                            sendCode();
                        }else{
                            handler.sendEmptyMessage(3); }

                    }else {
                        ToastHelper.showAlert(mContext,"请输入正确的手机号");
                    }
                }else {
                    ToastHelper.showAlert(mContext,"请输入手机号");
                }
                break;
                case R.id.btn_finish:
                    // All four inputs must be non-empty. The passwords are compared untrimmed
                    // while trimmed values are sent, so "abc " and "abc" do not match.
                    if(!TextUtils.isEmpty(register_phone.getText().toString())
                            && !TextUtils.isEmpty(et_message_verify.getText().toString())
                            && !TextUtils.isEmpty(et_register_psw.getText().toString())
                            && !TextUtils.isEmpty(et_register_psw_confirm.getText().toString())) {
                        if(et_register_psw.getText().toString().equals(et_register_psw_confirm.getText().toString())) {
                            //用户类型
                            if(check_image_user.isSelected()) {
                                user_type = "1";
                            }else {
                                user_type = "2";
                            }
                            // registerUrl posts codeId as it stands, which is still "" if no code
                            // request has succeeded.
                            if(Constant.getAPNType(this) != -1){
                                registerUrl(); }
                            else{
                                handler.sendEmptyMessage(3); }

                        }else {
                            ToastHelper.showAlert(mContext,"两次密码输入不一致");
                        }
                    }else {
                        ToastHelper.showAlert(mContext,"请输入注册信息");
                    }
                    break;
            //公司
            case R.id.ll_company:
                // Tapping either row swaps the selection, so exactly one image stays selected. For
                // example, with user selected, tapping company selects company, and tapping
                // company again selects user.
                if(check_image_company.isSelected()) {
                    check_image_user.setSelected(true);
                    check_image_company.setSelected(false);
                }else {
                    check_image_user.setSelected(false);
                    check_image_company.setSelected(true);
                }
                break;
                //个人
            case R.id.ll_user:
                // Same swap as the company row: tapping the already-selected user row switches to
                // company.
                if(check_image_user.isSelected()) {
                    check_image_user.setSelected(false);
                    check_image_company.setSelected(true);
                }else {
                    check_image_user.setSelected(true);
                    check_image_company.setSelected(false);
                }
                break;
                //查看协议
            case R.id.tv_agreement:
                Intent intent= new Intent(mContext,HelpActivity.class);
                // Opens HelpActivity with the extra "tag" set to 2.
                intent.putExtra("tag",2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because this screen loads nothing on entry; both requests are started from
     * clicks.
     */
    @Override
    protected void callNetData() {

    }

    @Override
    protected void setViewData() {

    }

    //点击事件
    void back() {
        // Closes the screen without registering.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks so that onTick and onFinish do not touch get_verify after
        // the activity is destroyed.
        timer.cancel();
    }
    //倒计时
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            get_verify.setText(millisUntilFinished / 1000 + "秒");
            get_verify.setEnabled(false);
        }

        @Override
        public void onFinish() {
            get_verify.setEnabled(true);
            get_verify.setText("获取验证码");
        }
    };
    //请求网络短信
    private void sendCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient();
                // The trimmed phone number is appended to the URL as the telephone query
                // parameter.
                final Request request = new Request.Builder()
                        .url(UrlPath.SEND_CODE
                                + "?telephone=" + register_phone.getText().toString().trim())
                        .get()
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
                            // Status "1" stores codeId and sends 11, and "-1" sends 12. A reply
                            // without status sends nothing.
                            JSONObject responseObj = new JSONObject(response.body().string());
                            System.out.println("登录的用户信息" + responseObj);
                            if(responseObj.has("status")) {
                                String status = responseObj.getString("status");
                                if (status.equals("1")) {
                                    // codeId holds the id that registerUrl posts. It stays empty
                                    // until a code request succeeds.
                                    codeId = responseObj.getString("data");
                                    handler.sendEmptyMessage(11);
                                }
                                //异常返回
                                if (status.equals("-1")) {
                                    // If msg is absent, failMsg keeps whatever value an earlier
                                    // reply left, and message 12 shows that value.
                                    if (responseObj.has("msg")) {
                                        failMsg = responseObj.getString("msg");
                                    }
                                    handler.sendEmptyMessage(12);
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
    // 请求注册
    private void registerUrl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // Sends the trimmed inputs, codeId from the code request and user_type ("1" user,
                // "2" company) as form fields.
                FormBody form = new FormBody.Builder()
                        .add("telephone", register_phone.getText().toString().trim())
                        .add("codeId", codeId)  //上一接口的返回值
                        .add("password", et_register_psw.getText().toString().trim())
                        .add("againPassword", et_register_psw_confirm.getText().toString().trim())
                        .add("userType", user_type)  //用户类型 1是用户  2是企业
                        .add("code", et_message_verify.getText().toString().trim()) //手机验证码
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.REGISTER_URL)
                        .post(form)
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
                            // A non-JSON body throws JSONException, which is printed and shown as
                            // a failed request.
                            JSONObject responseObj = new JSONObject(response.body().string());
                            System.out.println("注册返回" + responseObj);
                            if(responseObj.has("status")) {
                                //正常返回
                                String status = responseObj.getString("status");
                                // Status "1" counts as success even without data; message 21 is
                                // sent either way.
                                if (status.equals("1")) {
                                    if(responseObj.has("data")) {
                                        String data = responseObj.getString("data");
                                        // The registered account's data replaces loginBean; this
                                        // is parsed before message 21 closes the screen.
                                        loginBean = new Gson().fromJson(data.toString(),
                                                new TypeToken<LoginBean>() {
                                                }.getType());
                                    }
                                    handler.sendEmptyMessage(21);
                                }
                                //异常返回
                                if (status.equals("-1")) {
                                    if (responseObj.has("msg")) {
                                        failMsg = responseObj.getString("msg");
                                    }
                                    handler.sendEmptyMessage(12);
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
