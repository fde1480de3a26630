/*
 * Profile screen. It shows the user name, nickname, phone and avatar stored in SharedPreferences,
 * and lets the user change the avatar, change the nickname, or log out. A new avatar takes two
 * requests in order. upImage uploads the compressed picture and keeps the returned path in
 * headPath. Code 11 then starts updateHead to save that path to the account. Code 21 stores the
 * path locally, redraws the screen and posts an UpdateEvent. A nickname edit comes back from
 * UpdateUserNameActivity through onActivityResult. Logout always ends in code 31, which clears
 * local login state whether or not the server answers.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.AppSpContact;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.SDCardUtil;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.StringUtils;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.githang.statusbar.StatusBarCompat;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：头像、用户名、昵称、手机号；换头像、改昵称、退出登录。
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_title, tv_user_name, tv_nick_name, tv_phone;
    ImageView iv_head;
    Button btn_exit;
    private Context mContext;
    private String failMsg;
    //上传后返回的头像路径
    private String headPath;
    /**
     * The camera writes its photo to this URI. It is kept in a field because onActivityResult
     * needs it after the camera returns.
     */
    private Uri photoUri;
    /**
     * UPDATE_NICK_NAME, TAKE_PHOTO and SELECT_PHOTO are activity-result request codes that tell
     * onActivityResult where a result came from. REQUEST_PERMISSION tags the camera permission
     * request.
     */
    private static final int UPDATE_NICK_NAME = 1;
    private static final int TAKE_PHOTO = 2;
    private static final int SELECT_PHOTO = 3;
    private static final int REQUEST_PERMISSION = 4;

    /**
     * 10 请求失败，11 图片已上传，12 显示 failMsg，13 重新登录，21 头像已保存，31 退出登录，3 无网络。
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10) {
                Toast.makeText(mContext, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 11) {
                // Second step of the avatar change: the path that upImage's callback put in
                // headPath is now saved to the account.
                updateHead();
            }
            if (msg.what == 12) {
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 13) {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
            if (msg.what == 21) {
                // The new path is written locally only after the server accepts it. setViewData
                // then reloads the avatar from the stored value.
                SharedPreferencesHelper.getInstance().putString(AppSpContact.HEAD_PATH, headPath);
                setViewData();
                // The "myfragment" tag on the default EventBus tells subscribers that the profile
                // data has changed.
                EventBus.getDefault().post(new UpdateEvent("myfragment"));
                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 31) {
                // 不论服务器是否应答，本地都清除登录状态
                SharedPreferencesHelper.getInstance().putBoolean(AppSpContact.SP_FIRST_LOGIN, false);
                SharedPreferencesHelper.getInstance().remove(AppSpContact.TOKEN);
                SharedPreferencesHelper.getInstance().remove(AppSpContact.SP_UID);
                // The "exit" event is posted before finish(), so subscribers learn of the logout
                // before this screen closes.
                EventBus.getDefault().post(new UpdateEvent("exit"));
                finish();
            }
            if (msg.what == 3) {
                ToastHelper.showAlert(mContext, "网络连接失败，请检查网络！");
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        initView();
        // setViewData must run after initView, because it writes into the views that initView
        // looked up.
        setViewData();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_nick_name = findViewById(R.id.tv_nick_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_head = findViewById(R.id.iv_head);
        btn_exit = findViewById(R.id.btn_exit);
        tv_title.setText("个人信息");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_head).setOnClickListener(this);
        findViewById(R.id.ll_nick_name).setOnClickListener(this);
        btn_exit.setOnClickListener(this);
    }

    @Override
    protected void setViewData() {
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        tv_user_name.setText(sp.getString(AppSpContact.USER_NAME));
        tv_nick_name.setText(sp.getString(AppSpContact.NICK_NAME));
        tv_phone.setText(sp.getString(AppSpContact.TELEPHONE));
        // The stored head path goes through StringUtils.imagePathFromNet. glide_default shows
        // while the image loads, and touxiang_default shows if loading fails.
        MyLoader.loadImage(mContext, StringUtils.imagePathFromNet(sp.getString(AppSpContact.HEAD_PATH)), R.drawable.glide_default, R.drawable.touxiang_default, iv_head);
    }

    @Override
    protected void callNetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                back();
                break;
            case R.id.ll_head:
                getPhotoDialog();
                break;
            case R.id.ll_nick_name:
                // onActivityResult reads the new name from the "nickName" extra of this result.
                startActivityForResult(new Intent(mContext, UpdateUserNameActivity.class), UPDATE_NICK_NAME);
                break;
            case R.id.btn_exit:
                // When offline, the logout request is skipped and code 31 clears local state at
                // once. When online, quit() ends in the same code 31 on both success and failure.
                if (Constant.getAPNType(mContext) != -1) {
                    quit();
                } else {
                    handler.sendEmptyMessage(31);
                }
                break;
        }
    }

    private void getPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.get_photo_dialog, null);
        Button btn_get_from_pic = v.findViewById(R.id.btn_get_from_pic);
        Button btn_get_from_cam = v.findViewById(R.id.btn_get_from_cam);
        // requestWindowFeature has to come before setContentView; after content is set, requesting
        // a feature throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        btn_get_from_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the MediaStore images URI opens an image picker. The chosen
                // image's URI comes back in data.getData().
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, SELECT_PHOTO);
                dialog.dismiss();
            }
        });
        btn_get_from_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有相机权限时只申请，授权后再点一次
                if (ContextCompat.checkSelfPermission(UserCenterActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UserCenterActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
                } else {
                    takePhoto();
                }
                // The dialog closes in both branches, so after granting camera permission the user
                // reopens it from the avatar row.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void takePhoto() {
        // One fixed file name is used, so each capture replaces the last one. Deleting and
        // recreating the file gives the camera an empty file to write into.
        File file = new File(getExternalFilesDir(null), "headImage.jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            photoUri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Write permission on the URI lets the camera app save into the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code, so the current data
        // stays as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == UPDATE_NICK_NAME && data != null) {
            String nickName = data.getStringExtra("nickName");
            tv_nick_name.setText(nickName);
            SharedPreferencesHelper.getInstance().putString(AppSpContact.NICK_NAME, nickName);
            EventBus.getDefault().post(new UpdateEvent("myfragment"));
        }
        // When EXTRA_OUTPUT is set, the camera saves to photoUri and may return null data, so this
        // branch does not check data.
        if (requestCode == TAKE_PHOTO) {
            upImage(photoUri);
        }
        if (requestCode == SELECT_PHOTO && data != null && data.getData() != null) {
            upImage(data.getData());
        }
    }

    //上传头像图片
    private void upImage(Uri uri) {
        File file;
        try {
            // Any exception while opening the stream, decoding or compressing ends the upload here
            // with only a stack trace, and no code is posted.
            Bitmap bit = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            file = SDCardUtil.compressImage(bit);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The form part is named after the compressed file, and the same name is sent as its file
        // name.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(file.getName(), file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Request request = new Request.Builder().url(UrlPath.UPLOAD_IMAGE).post(body).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    System.out.println("上传头像返回" + jsonObject);
                    // status is read without a has() check. A reply lacking it throws
                    // JSONException, which the catch prints, and no code is posted.
                    String status = jsonObject.getString("status");
                    // A status 1 reply without data leaves headPath unchanged and posts nothing,
                    // so updateHead does not start.
                    if (status.equals("1") && jsonObject.has("data")) {
                        headPath = jsonObject.getString("data");
                        handler.sendEmptyMessage(11);
                    }
                    // handleError runs for every status, but it only acts on -1 and -2.
                    handleError(jsonObject, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //保存头像
    private void updateHead() {
        // headPath is the value the upload callback stored just before it posted code 11.
        FormBody form = new FormBody.Builder()
                .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                .add("headPath", headPath)
                .build();
        Request request = new Request.Builder().url(UrlPath.UPDATE_USERHEAD).post(form).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    System.out.println("修改头像返回" + jsonObject);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        handler.sendEmptyMessage(21);
                    }
                    handleError(jsonObject, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by both avatar callbacks. For -1 with msg, the server's text goes into failMsg and
     * code 12 shows it. For -2, code 13 opens login. A -1 without msg posts nothing.
     */
    private void handleError(JSONObject jsonObject, String status) throws JSONException {
        if (status.equals("-1") && jsonObject.has("msg")) {
            failMsg = jsonObject.getString("msg");
            handler.sendEmptyMessage(12);
        }
        if (status.equals("-2")) {
            handler.sendEmptyMessage(13);
        }
    }

    //退出登录，请求失败也退出
    private void quit() {
        // Only the token is sent. The reply is printed but not parsed, because both callbacks end
        // in code 31.
        FormBody form = new FormBody.Builder()
                .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                .build();
        Request request = new Request.Builder().url(UrlPath.QUIT_URL).post(form).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(31);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it before the logout code is posted.
                System.out.println("退出登录返回" + response.body().string());
                handler.sendEmptyMessage(31);
            }
        });
    }

    void back() {
        finish();
    }
}
