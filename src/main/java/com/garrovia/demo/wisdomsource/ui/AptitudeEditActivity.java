/*
 * Collects qualification details for either a person (name, ID number, front and back ID photos)
 * or a company (name, number, one licence photo) and submits them to the server. Each photo comes
 * from the gallery or the camera, with camera shots passing through a crop step. The photo is
 * shown in its slot, written to a file by SDCardUtil.compressImage and uploaded at once. The
 * handler files the server path from each upload reply under the slot the upload was sent for.
 * Submitting checks that the chosen mode's fields and paths are filled, then posts them as a form.
 * OkHttp callbacks reach the UI only through handler messages.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.utils.Constant;
import com.garrovia.demo.wisdomsource.utils.FastBlurUtil;
import com.garrovia.demo.wisdomsource.utils.FileSizeUtil;
import com.garrovia.demo.wisdomsource.utils.OtherUtils;
import com.garrovia.demo.wisdomsource.utils.SDCardUtil;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;
import com.garrovia.demo.wisdomsource.utils.ToastHelper;
import com.garrovia.demo.wisdomsource.utils.primission.PermissionsActivity;
import com.garrovia.demo.wisdomsource.utils.primission.PermissionsChecker;
import com.githang.statusbar.StatusBarCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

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
 * 认证信息修改界面
 */

public class AptitudeEditActivity extends BaseActivity implements View.OnClickListener {


    /**
     * ButterKnife fills these fields in onCreate, so they are null until ButterKnife.bind has run.
     */
    @BindView(R.id.ll_user)
    LinearLayout ll_user;
    @BindView(R.id.ll_company)
    LinearLayout ll_company;
    @BindView(R.id.ll_mine)
    LinearLayout ll_mine;
    /**
     * ll_mine and ll_company_message are the personal and company form sections; initView and
     * every onClick toggle leave exactly one of them visible.
     */
    @BindView(R.id.ll_company_message)
    LinearLayout ll_company_message;
    @BindView(R.id.ll_number1)
    LinearLayout ll_number1;
    @BindView(R.id.ll_number2)
    LinearLayout ll_number2;

    @BindView(R.id.ll_add_company)
    LinearLayout ll_add_company;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * The selected state of check_image_user is the mode switch read by the submit check and by
     * setAptitudeData; every toggle gives check_image_company the opposite state.
     */
    @BindView(R.id.check_image_user)
    ImageView check_image_user;
    @BindView(R.id.check_image_company)
    ImageView check_image_company;
    @BindView(R.id.tv_username)
    EditText tv_username;
    @BindView(R.id.tv_conpany_number)
    EditText tv_conpany_number;
    @BindView(R.id.tv_id_number)
    EditText tv_id_number;
    @BindView(R.id.iv_image_company)
    ImageView iv_image_company;
    @BindView(R.id.iv_image_number1)
    ImageView iv_image_number1;
    @BindView(R.id.iv_image_number2)
    ImageView iv_image_number2;
    @BindView(R.id.btn_finish)
    Button btn_finish;
    @BindView(R.id.tv_conpany_name)
    TextView tv_conpany_name;
    /**
     * imageUri is the gallery pick; photoUri is the camera output file, which is also the crop
     * input and output and is read back once cropping ends.
     */
    private Uri imageUri;
    private Uri photoUri;
    /**
     * Set to this in onCreate and used as the context for alerts.
     */
    private Context mContext;
    /**
     * The file of the most recent picked or cropped image; upImage sends whatever it points to at
     * the moment it is called.
     */
    private File bitMapFile;
    private File bitMapFile2;
    private File bitMapFile3 = new File("");

    /**
     * The three image paths are filled only by handler message 11; numberImagePath1 starts null
     * and numberImagePath2 starts empty, and TextUtils.isEmpty treats both as missing.
     */
    private String numberImagePath1;
    private String numberImagePath2 = "";
    /**
     * Written on the OkHttp callback thread when a reply has status "-1", then shown when message
     * 12 is handled on the main thread.
     */
    private String failMsg;
    /**
     * Holds the value returned by the latest image upload. Each reply also hands its own value to
     * the handler for the matching path field, and setAptitudeData sends this one as headImage.
     */
    private String data = "";
    private String companyImagePath;

    //请求权限相关
    private PermissionsChecker mPermissionsChecker;
    /**
     * The same request code serves both ActivityCompat.requestPermissions and
     * startPermissionsActivity.
     */
    private static final int REQUEST_PERMISSION = 4;
    /**
     * The camera button checks this whole list through PermissionsChecker.lacksPermissions.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * onActivityResult tells results apart by these codes alone, so TAKE_PHOTO (0), SELECT_PHOTO
     * (2), CROP_PHOTO (10) and REQUEST_PERMISSION (4) must stay distinct.
     */
    private final int TAKE_PHOTO = 0;
    private static final int SELECT_PHOTO = 2;
    private final int CROP_PHOTO = 10;
    private final int CROP_ACTIVITY_RESULT = 3;
    /**
     * Says which image the next pick or shot is for: 1 business licence, 2 ID front, anything else
     * ID back. Each click sets it before the dialog opens, and it is read again when the crop
     * result or the picked image comes back and its upload is sent.
     */
    private int type = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aptitude);
        mContext = this;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusBarColor), true);
        // Binding must come after setContentView, because the bound views are looked up in that
        // layout, and before initView, which uses them.
        ButterKnife.bind(this);
        initView();
    }


    @Override
    protected void initView() {
        // The screen opens in personal mode: the user check is selected and the company section is
        // hidden.
        tv_title.setText("资质审核");
        check_image_user.setSelected(true);
        ll_company_message.setVisibility(View.GONE);
        ll_mine.setVisibility(View.VISIBLE);


        //事件监听
        ll_user.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        ll_add_company.setOnClickListener(this);
        iv_image_company.setOnClickListener(this);
        ll_number1.setOnClickListener(this);
        ll_number2.setOnClickListener(this);
        iv_image_number1.setOnClickListener(this);
        iv_image_number2.setOnClickListener(this);
        btn_finish.setOnClickListener(this);


    }

    @Override
    protected void callNetData() {
        // An APN type of -1 counts as no connection: nothing is submitted, and message 3 shows the
        // network alert.
        if (Constant.getAPNType(this) != -1) {
            setAptitudeData();

        } else {
            handler.sendEmptyMessage(3);
        }

    }

    @Override
    protected void setViewData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user:
                //个人选择框
                if (check_image_user.isSelected()) {
                    check_image_user.setSelected(false);
                    check_image_company.setSelected(true);
                    ll_mine.setVisibility(View.GONE);
                    ll_company_message.setVisibility(View.VISIBLE);

                } else {
                    check_image_user.setSelected(true);
                    check_image_company.setSelected(false);
                    ll_company_message.setVisibility(View.GONE);
                    ll_mine.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.ll_company:
                //企业选择框
                if (check_image_company.isSelected()) {
                    check_image_user.setSelected(true);
                    check_image_company.setSelected(false);
                    ll_company_message.setVisibility(View.GONE);
                    ll_mine.setVisibility(View.VISIBLE);
                } else {
                    check_image_user.setSelected(false);
                    check_image_company.setSelected(true);
                    ll_mine.setVisibility(View.GONE);
                    ll_company_message.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.ll_add_company:
                //营业执照图片添加
                type = 1;
                getPhotoDialog();

                break;

            case R.id.iv_image_company:
                //营业执照图片修改
                type = 1;
                getPhotoDialog();

                break;

            case R.id.ll_number1:
                //身份证正面添加
                type = 2;
                getPhotoDialog();
                break;

            case R.id.ll_number2:
                //身份证反面添加
                type = 3;
                getPhotoDialog();
                break;

            case R.id.iv_image_number1:
                //身份证正面修改
                type = 2;
                getPhotoDialog();
                break;

            case R.id.iv_image_number2:
                //身份证反面修改
                type = 3;
                getPhotoDialog();
                break;

            case R.id.btn_finish:

                // Personal mode needs the name, the ID number and both uploaded ID paths. Company
                // mode needs the name, the number and the licence path. The paths arrive only with
                // the upload reply, so a submit made before that reply gets the alert.
                if (check_image_user.isSelected()) {
                    System.out.println("名字" + tv_username.getText().toString());
                    System.out.println("身份证号" + tv_id_number.getText().toString());
                    System.out.println("图片" + numberImagePath1);
                    System.out.println("图片2" + numberImagePath2);
                    if (!(TextUtils.isEmpty(tv_username.getText().toString())) & !(TextUtils.isEmpty(tv_id_number.getText().toString())) & !(TextUtils.isEmpty(numberImagePath1)) & !TextUtils.isEmpty(numberImagePath2)) {
                        callNetData();
                    } else {
                        ToastHelper.showAlert(mContext, "请填写审核信息");
                    }
                } else {
                    if (!(TextUtils.isEmpty(tv_conpany_name.getText().toString())) & !(TextUtils.isEmpty(tv_conpany_number.getText().toString())) & !(TextUtils.isEmpty(companyImagePath))) {
                        callNetData();
                    } else {
                        ToastHelper.showAlert(mContext, "请填写审核信息");
                    }
                }
                break;

        }
    }


    /**
     * Builds a cancelable dialog without a title bar holding a gallery button and a camera button;
     * each button dismisses the dialog after starting its action.
     */
    private void getPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.get_photo_dialog, null); // 得到加载view
        Button btn_get_from_pic = v.findViewById(R.id.btn_get_from_pic);
        Button btn_get_from_cam = v.findViewById(R.id.btn_get_from_cam);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
        dialog.setContentView(v); // 设置view
        dialog.setCancelable(true);
        btn_get_from_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery path checks only write storage; if that is not granted it requests
                // it, and the gallery is not opened from this tap.
                if (ContextCompat.checkSelfPermission(AptitudeEditActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AptitudeEditActivity.this, new String[]{Manifest
                            .permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                } else {
                    choosePhoto();

                }
                dialog.dismiss();
            }
        });
        btn_get_from_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPermissionsChecker = new PermissionsChecker(AptitudeEditActivity.this);

                // Below Marshmallow, permissions are granted at install time, so the camera is
                // opened without a runtime check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                        ActivityCompat.requestPermissions(AptitudeEditActivity.this, new String[]{Manifest
                                .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION);
                    } else {
                        takePhotoMethod();
                    }
                } else {
                    takePhotoMethod();
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //拍照
    private void takePhotoMethod() {
        Intent intent;
        // One fixed file, tempImage.jpg in the external storage root, takes every shot. It is
        // deleted and recreated first so an earlier capture is not read back; an IOException here
        // is only printed and the intent is still sent.
        File photoFile = new File(Environment.getExternalStorageDirectory(), "tempImage.jpg");
        try {
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        // 调用系统相机
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full picture to photoUri instead of returning a
        // small thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void choosePhoto() {
        Intent openAlbumIntent = new Intent(
                Intent.ACTION_PICK, null);
        // 如果朋友们要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(openAlbumIntent, SELECT_PHOTO);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each block below requires RESULT_OK, so a cancelled camera, crop or pick leaves the
        // slots and paths unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        //调取系统相机
        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO) {
            Intent intent;

            intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("scale", true);//黑边

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            // The intent built here is used only for this query. Each activity able to crop gets
            // read and write access to photoUri, so it can read the shot and write its crop back
            // to the same URI.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // The crop result returns under CROP_PHOTO, which reads photoUri again.
            crop(photoUri);

        }

        //裁剪完成后
        if (resultCode == RESULT_OK && requestCode == CROP_PHOTO) {
            try {
                // 解析成bitmap
                InputStream in = getContentResolver().openInputStream(photoUri);
                Bitmap bit = BitmapFactory.decodeStream(in);
                in.close();
                bitMapFile = SDCardUtil.compressImage(bit);
                FastBlurUtil.toBlur(bit, 4);
                // The slot is chosen by type as set by the click that opened the dialog: the
                // picture replaces the add placeholder, and the image view becomes visible and can
                // be tapped to change it.
                if (type == 1) {
                    iv_image_company.setImageBitmap(bit);
                    ll_add_company.setVisibility(View.GONE);
                    iv_image_company.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    iv_image_number1.setImageBitmap(bit);
                    ll_number1.setVisibility(View.GONE);
                    iv_image_number1.setVisibility(View.VISIBLE);

                } else {
                    iv_image_number2.setImageBitmap(bit);
                    ll_number2.setVisibility(View.GONE);
                    iv_image_number2.setVisibility(View.VISIBLE);
                }
                upImage();


            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Gallery picks skip the crop step, and the image is used as picked. A null URI does
        // nothing, and any exception is only printed, so the slot keeps its previous state.
        if (resultCode == RESULT_OK && requestCode == SELECT_PHOTO) {
            try {
                imageUri = data.getData();
                if (null != imageUri) {
                    InputStream in = getContentResolver().openInputStream(imageUri);
                    Bitmap bit = BitmapFactory.decodeStream(in);
                    in.close();
                    Log.i("bit", String.valueOf(bit));
                    bitMapFile = SDCardUtil.compressImage(bit);

                    if (type == 1) {
                        iv_image_company.setImageBitmap(bit);
                        ll_add_company.setVisibility(View.GONE);
                        iv_image_company.setVisibility(View.VISIBLE);
                    } else if (type == 2) {
                        iv_image_number1.setImageBitmap(bit);
                        ll_number1.setVisibility(View.GONE);
                        iv_image_number1.setVisibility(View.VISIBLE);
                    } else {
                        iv_image_number2.setImageBitmap(bit);
                        ll_number2.setVisibility(View.GONE);
                        iv_image_number2.setVisibility(View.VISIBLE);
                    }

                    upImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        if (resultCode == RESULT_OK && requestCode == REQUEST_PERMISSION) {
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                finish();

            } else {
                takePhotoMethod();
            }
        }


    }


    //裁剪
    public Uri crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // Asks the cropper for a 1:1 crop box and for an output of 600 by 500 pixels, scaled to
        // fit.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 500);

        intent.putExtra("scale", true);
        // With return-data false, the cropped image is not carried in the size-limited result
        // extras. It is written to uri, where the crop result is read from.
        intent.putExtra("return-data", false);
        // The output goes back to the input URI; since both callers pass photoUri, the CROP_PHOTO
        // block finds the result there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);

        startActivityForResult(intent, CROP_PHOTO);
        // Returns the URI unchanged; the cropped image arrives later through onActivityResult.
        return uri;
    }


    //上传资质图片
    private void upImage() {
        // Files over 400 KB are recompressed at the same path before upload.
        double size = FileSizeUtil.getFileOrFilesSize(bitMapFile.getAbsolutePath(), FileSizeUtil.SIZETYPE_KB);
        // For example, a 512.3 KB file goes over 400 and is recompressed first, while a 380 KB
        // file is sent as it is.
        if (size > 400) {
            OtherUtils.compressBitmap(bitMapFile.getAbsolutePath());
        }
        // Copying type now pins the slot at send time. The reply passes upType as arg1 of message
        // 11, so a later pick for another slot cannot change where this reply is filed.
        final int upType = type;
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (bitMapFile != null) {

            RequestBody image = RequestBody.create(MediaType.parse("image/*"), bitMapFile);
            // The part takes the file name both as its form field name and as its filename.
            builder.addFormDataPart("" + bitMapFile.getName(), bitMapFile.getName(), image);
        }
        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .url(UrlPath.UPLOAD_APTITUDE_IMAGE)//地址
                .post(requestBody)//添加请求体
                .build();
        // enqueue runs these callbacks on an OkHttp background thread, so they post handler
        // messages rather than touch views directly.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(10);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    System.out.println("上传资质认证返回" + jsonObject);
                    // Only status "1" with data, "-1" with msg and "-2" post a message, and a reply
                    // that is not JSON posts 10. Any other reply, or one missing those keys, is
                    // dropped without feedback.
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            if (jsonObject.has("data")) {
                                data = jsonObject.getString("data");//成功添加返回的
                                // The path goes both into data, which setAptitudeData later sends
                                // as headImage, and into message 11, which files it under its
                                // slot.
                                handler.obtainMessage(11, upType, 0, data).sendToTarget();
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
                    handler.sendEmptyMessage(10);
                }

            }
        });
    }


    /**
     * Built without a Looper while the activity is constructed, this Handler is tied to the main
     * thread, so each case may show toasts, start activities and finish. Codes: 10 request failed,
     * 11 upload done, 12 server message, 13 log in again, 3 no network, 41 submit accepted.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 10) {
                Toast.makeText(AptitudeEditActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
            }

            // The returned path (obj) is filed under the type its upload was sent for (arg1): 1
            // licence, 2 ID front, otherwise ID back.
            if (msg.what == 11) {

                if (msg.arg1 == 1) {
                    companyImagePath = (String) msg.obj;
                } else if (msg.arg1 == 2) {
                    numberImagePath1 = (String) msg.obj;
                } else {
                    numberImagePath2 = (String) msg.obj;
                }
            }
            if (msg.what == 12) {
                Toast.makeText(AptitudeEditActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }

            if (msg.what == 13) {
                // A "-2" status opens LoginActivity; this screen is not finished, so it stays in
                // the back stack.
                Toast.makeText(AptitudeEditActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(AptitudeEditActivity.this, LoginActivity.class);
                startActivity(intent);
            }

            if (msg.what == 3) {
                ToastHelper.showAlert(AptitudeEditActivity.this, "网络连接失败，请检查网络！");
            }

            if (msg.what == 41) {
                // Posts an UpdateEvent on the default EventBus for any subscribers, confirms the
                // submit, and closes the screen.
                EventBus.getDefault().post(new UpdateEvent("login"));
                Toast.makeText(AptitudeEditActivity.this, "提交成功,请等待审核", Toast.LENGTH_SHORT).show();
                finish();

            }

            // Returning false lets the message also reach Handler.handleMessage, whose default
            // does nothing.
            return false;
        }
    });

    //设置认证信息
    private void setAptitudeData() {

        // The thread builds the form and enqueues the request; the reply arrives on an OkHttp
        // thread and reaches the UI only through handler messages 41, 12 and 13.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                // The token is read from SharedPreferencesHelper on each submit; headImage carries
                // data, the value from whichever upload replied last.
                FormBody.Builder builder = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("headImage", data);

                if (check_image_user.isSelected()) {
                    builder.add("userType", "1");
                    builder.add("realName", tv_username.getText().toString());
                    // The two ID paths are joined with a comma: a front path "a.jpg" and a back
                    // path "b.jpg" are sent as "a.jpg,b.jpg".
                    builder.add("imageString", numberImagePath1 + "," + numberImagePath2);
                    builder.add("idCardNo", tv_id_number.getText().toString());


                } else {

                    // Company mode reuses the same fields: realName carries the company name,
                    // idCardNo the company number and imageString the licence path alone.
                    builder.add("userType", "2");
                    builder.add("realName", tv_conpany_name.getText().toString());
                    builder.add("imageString", companyImagePath);
                    builder.add("idCardNo", tv_conpany_number.getText().toString());
                }


                RequestBody body = builder.build();
                //构建请求
                Request request = new Request.Builder()
                        .url(UrlPath.SET_APTITUDE_DATA)//地址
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
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("提交资质审核" + jsonObject);

                            // Status "1" posts 41, "-1" with a msg shows that message, and "-2"
                            // sends the user to log in. Unlike upImage, a reply that is not JSON
                            // is only printed, with no message to the user.
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    handler.sendEmptyMessage(41);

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
        }).start();

    }


    /**
     * Starts PermissionsActivity for the full PERMISSIONS list; its result returns to
     * onActivityResult under REQUEST_PERMISSION.
     */
    public void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    /**
     * Closes the screen without submitting; uploads already sent are not undone.
     */
    void back() {
        finish();
    }
}
