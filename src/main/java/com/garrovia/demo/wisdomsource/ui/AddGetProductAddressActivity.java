/*
 * Form screen for creating a delivery address or editing one passed in as the "addressBean" extra.
 * Edit mode fills the form through setViewData, the region comes back from AreaSelectActivity in
 * onActivityResult, and rl_default toggles the default flag. Tapping btn_add runs callNetData,
 * which validates the form, shows a progress dialog and posts the fields plus the stored token to
 * UrlPath.Add_ADDRESS with OkHttp. The OkHttp callback does not touch views; it sets failMsg where
 * needed and sends a code to handler, which on the main thread dismisses the dialog and then
 * finishes, shows a message or opens LoginActivity.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.MyAddressListBean;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.OtherUtils;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGetProductAddressActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_title;
    //省市区选择
    RelativeLayout rl_choose_address;

    /**
     * 1, the default of the "type" extra, means a new address; any other value means editing the
     * bean passed in the intent.
     */
    private int type = 1;
    Button btn_add;

    TextView tv_province;
    EditText edit_name;
    EditText edit_phone;
    EditText edit_address;
    RelativeLayout rl_default;
    ImageView iv_default;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * The three region ids are always set together, either from the bean in setViewData or by the
     * picker result; callNetData only sends them once addressName, set in those same places, is
     * non-empty.
     */
    private String provId = "";
    private String cityId;
    private String areaId;
    private boolean is_choose = false;
    /**
     * Written on the OkHttp callback thread just before code 12 is sent, then read by handler on
     * the main thread.
     */
    private String failMsg = "";
    /**
     * Stays "0" when adding; in edit mode setViewData replaces it with the bean's id, and it is
     * sent with every save.
     */
    private String userAddressId = "0";
    private String IsDefault = "0";//	是否默认  0否  1是
    /**
     * Region text shown in tv_province; its emptiness is how callNetData tells that no region has
     * been chosen.
     */
    private String addressName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_getproduct_address);
        type = getIntent().getIntExtra("type", 1);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statusBarColor),true);
        // Binding must run before initView, which reads tv_title, btn_add and the other bound
        // views.
        ButterKnife.bind(this);

        initView();
    }

    @Override
    protected void initView() {
        // Only the edit branch reads the bean, so setViewData runs with data only when type is not
        // 1.
        if (type == 1) {
            tv_title.setText("新建收获地址");
            btn_add.setText("添加");
        } else {
            tv_title.setText("编辑收货人");
            btn_add.setText("保存");
            myAddressListBean = (MyAddressListBean) getIntent().getSerializableExtra("addressBean");
            setViewData();
        }
        rl_choose_address.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        rl_default.setOnClickListener(this);
    }

    @Override
    protected void callNetData() {
        // An APN type of -1 is handled as no connection and goes to code 3 without any request.
        if (Constant.getAPNType(mContext) != -1) {

            // Any empty text field or a missing region stops the save; a missing region wins the
            // message, e.g. name filled but no region gives the region prompt.
            if (TextUtils.isEmpty(edit_name.getText().toString()) || TextUtils.isEmpty(edit_phone.getText().toString()) || TextUtils.isEmpty(edit_address.getText().toString()) || TextUtils.isEmpty(addressName)) {
                if (TextUtils.isEmpty(addressName)) {
                    ToastHelper.showAlert(mContext, "请选择收获区域");
                } else {
                    ToastHelper.showAlert(mContext, "请填写收获人信息");
                }
            } else {
                // The phone format is checked only after all fields are present.
                if (OtherUtils.isMobileNO(edit_phone.getText().toString())) {
                    if (is_choose) {
                        // The flag is sent as the string "1" or "0", derived from is_choose only
                        // at submit time.
                        IsDefault = "1";
                    } else {
                        IsDefault = "0";
                    }
                    // The dialog is shown before the request. Codes 10, 11, 12, 13 and 21 dismiss it.
                    mProgressDialog = ProgressDialog.show(mContext, null, "loading...");
                    mProgressDialog.setCancelable(true);
                    // Returns at once; the outcome arrives later as a message to handler.
                    initAddAddress();
                } else {
                    ToastHelper.showAlert(mContext, "请填写正确的手机号");
                }
            }
        } else {
            // The dialog is null here if no request has been started yet on this screen.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Created with the activity on the main thread, so OkHttp callbacks reach the UI through these
     * codes. 10 is request failure, 11 is saved, 12 is a server message, 13 means login required,
     * 21 redraws the form and 3 means no connection.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Each message carries one what value, so at most one of these separate checks
            // matches.
            if (msg.what == 10) {
                mProgressDialog.dismiss();
                Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 11) {
                mProgressDialog.dismiss();
                // The event is posted before finish so any subscriber to "AddressRefresh" can
                // reload its address list.
                EventBus.getDefault().post(new UpdateEvent("AddressRefresh"));
                finish();
            }
            if (msg.what == 21) {
                mProgressDialog.dismiss();
                setViewData();
            }
            if (msg.what == 12) {
                mProgressDialog.dismiss();
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 13) {
                mProgressDialog.dismiss();
                startActivity(new Intent(mContext, LoginActivity.class));
            }
            if (msg.what == 3) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                ToastHelper.showAlert(mContext, "网络连接失败，请检查网络！");
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private MyAddressListBean myAddressListBean;

    @Override
    protected void setViewData() {
        try {
            // A null bean or default flag throws here; the catch prints it and leaves the
            // remaining fields as they were.
            if (myAddressListBean.getIsDefault().equals("1")) {
                iv_default.setSelected(true);
                is_choose = true;
            } else {
                iv_default.setSelected(false);
                is_choose = false;
            }
            edit_name.setText(myAddressListBean.getUserName());
            edit_phone.setText(myAddressListBean.getUserPhone());
            tv_province.setText(myAddressListBean.getHeadAddress());
            edit_address.setText(myAddressListBean.getUserAddress());
            addressName = myAddressListBean.getHeadAddress();

            // Copying the ids lets a save without reopening the picker resend the stored region
            // and the address id.
            userAddressId = myAddressListBean.getUserAddressId();
            provId = myAddressListBean.getProvinceId();
            cityId = myAddressListBean.getCityId();
            areaId = myAddressListBean.getDistrictId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_choose_address:
                Intent intent = new Intent(mContext, AreaSelectActivity.class);
                // The request code 210 is what onActivityResult matches to accept the picker's
                // result.
                startActivityForResult(intent, 210);
                break;
            case R.id.btn_add:
                callNetData();
                break;
            case R.id.rl_default:
                // Only is_choose and the icon's selected state change here; IsDefault is derived
                // from is_choose when saving.
                if (is_choose) {
                    is_choose = false;
                    iv_default.setSelected(false);
                } else {
                    is_choose = true;
                    iv_default.setSelected(true);
                }
                break;
        }
    }

    private void initAddAddress() {
        // The request is built on a new thread and enqueued; OkHttp then runs it asynchronously,
        // so onFailure and onResponse run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient = new OkHttpClient();
                // Field values are read when this runs, so they reflect the form at the moment the
                // save was tapped.
                FormBody formBody = new FormBody.Builder().add("token", SharedPreferencesHelper.getInstance().getString("token")).add("userName", edit_name.getText().toString()).add("userPhone", edit_phone.getText().toString())
                        .add("provinceId", provId).add("cityId", cityId).add("districtId", areaId)
                        .add("userAddress", edit_address.getText().toString()).add("isDefault", IsDefault).add("userAddressId", userAddressId).build();
                Request request = new Request.Builder().url(UrlPath.Add_ADDRESS).post(formBody).build();
                Call call = mOkHttpClient.newCall(request);
                call.enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(10);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject json;
                        try {
                            // A body that is not valid JSON raises JSONException, handled below as
                            // a failed request with code 10.
                            json = new JSONObject(response.body().string());
                            System.out.println("新增收获地址" + json);

                            // A response without "status", or with a status matching none of the
                            // checks below, sends no message, so the cancelable dialog stays
                            // shown.
                            if (json.has("status")) {
                                String status = json.getString("status");
                                // Status "1" with "data" sends 11, "-1" with "msg" sends 12 after
                                // storing the message, and "-2" sends 13 to open login.
                                if (status.equals("1") && json.has("data")) {

                                    json.getString("data");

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
                            handler.sendEmptyMessage(10);
                        }

                    }
                });
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns nothing; resultCode itself is not checked.
        if (requestCode == 210 && data != null) {
            // The default of 4 matches no branch. Tag 1 sets the province, 2 also sets the city
            // and 3 also sets the area. Levels not reached are cleared to "".
            int chooseType = data.getIntExtra("tag", 4);
            // For example tag 2 takes provId and cityId from the extras and sets areaId to "", and
            // every matched tag replaces addressName and the label.
            if (chooseType == 1) {
                provId = data.getStringExtra("provId");
                cityId = "";
                areaId = "";
                addressName = data.getStringExtra("address");
                tv_province.setText(addressName);
            } else if (chooseType == 2) {
                provId = data.getStringExtra("provId");
                cityId = data.getStringExtra("cityId");
                areaId = "";
                addressName = data.getStringExtra("address");
                tv_province.setText(addressName);
            } else if (chooseType == 3) {
                provId = data.getStringExtra("provId");
                cityId = data.getStringExtra("cityId");
                areaId = data.getStringExtra("areaId");
                addressName = data.getStringExtra("address");
                tv_province.setText(addressName);
            }
        }
    }

    /**
     * Called by the ll_back click listener set up in the view binding.
     */
    void back() {
        finish();
    }
}
