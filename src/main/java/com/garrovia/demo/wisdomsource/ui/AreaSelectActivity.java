/*
 * Lets the user pick a delivery area one level at a time and returns the choice to the caller in a
 * result Intent. Each AreaFragment reports a tapped AreaInfo through onFragmentInteraction.
 * callNetData then asks the server for that entry's children, and on the main thread setData
 * either stacks a new AreaFragment for the next level or finishes with a tag, the ids and the
 * joined address name. Back, through the ll_back view or the hardware back key, finishes with tag
 * 4 and no ids, while the home menu item pops one fragment level instead. The fields province,
 * city, area, address and level carry the choice across these steps.
 */
package com.garrovia.demo.wisdomsource.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.AreaInfo;
import com.garrovia.demo.wisdomsource.fragment.AreaFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址切换，依次选择三级地址（省、市、区）
 */
public class AreaSelectActivity extends AppCompatActivity implements AreaFragment.OnFragmentInteractionListener {
    private Fragment oneFragment;//用于显示省级地址
    private Fragment twoFragment;//用于显示市级地址
    TextView tv_title;
    private Map map = new HashMap<String, Object>();
    /**
     * Names of the chosen levels are joined with no separator: picking a province named A and then
     * a city named B gives "AB".
     */
    private String address = "";
    private boolean hasData = false;//二级列表是否有数据
    private String province;//省id
    private String city;//市id
    private String area = "";//区id
    private int level = 0;//已选过的级数，同一级再点（连点）不再处理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);
        ButterKnife.bind(this);
        // The first list is requested with parent id "0"; each later list uses the id of the
        // picked entry as its parent id.
        oneFragment = AreaFragment.newInstance("0");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, oneFragment).commit();
        tv_title.setText("选择配送地区");

        // The back view finishes with tag 4 and no ids or address, the same result the hardware
        // back key gives in onKeyDown.
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("tag",4);
                AreaSelectActivity.this.setResult(RESULT_OK,intent);
                AreaSelectActivity.this.finish();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item pops one level if setData pushed a fragment, and otherwise leaves the
        // screen without setting a result here.
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                finish();
            }
        }
        // Returns true for every item, so menu clicks are always treated as handled.
        return true;
    }

    @Override
    public void onFragmentInteraction(AreaInfo data) {
        // The picked entry's id becomes the parentId of the request, so the reply tells whether
        // this entry has children; setData runs only after that reply arrives.
        callNetData(data.getAreaId() + "", data);
    }

    /**
     * Result tags: 1 ends at province, 2 at city, 3 at district. Ids for levels not reached keep
     * their initial values. For example, a province with no children returns tag 1 with provId
     * set, cityId null and areaId "". Runs on the main thread; a level already passed is not taken
     * again.
     */
    private void setData(AreaInfo data) {
        // level is one more than the last type taken. After a province (type 0) is handled, level
        // is 1, so another province tap (0 < 1) is dropped while a city tap (1) passes.
        if (data == null || data.getAreaType() < level) return;
        level = data.getAreaType() + 1;
        // A transaction is begun on every call, but it is committed only on the branches that push
        // a new fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (data.getAreaType()) {
            case 0:
                address = address + data.getAreaName();
                province = data.getAreaId() + "";
                if (!hasData){
                    Intent intent = new Intent();
                    intent.putExtra("address",address);
                    intent.putExtra("tag",1);
                    intent.putExtra("provId",province);
                    intent.putExtra("cityId",city);
                    intent.putExtra("areaId",area);

                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // The province list is hidden, not removed, so popping the back stack shows it
                    // again with its scroll and state.
                    transaction.hide(oneFragment);
                    twoFragment = AreaFragment.newInstance(data.getAreaId() + "");
                    // This commit comes from a network reply and may run after the activity state
                    // is saved; commitAllowingStateLoss does not throw in that case, where commit
                    // would.
                    transaction.add(R.id.content, twoFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
            case 1:
                city = data.getAreaId() + "";
                address = address + data.getAreaName();
                map.put("cityId", data.getAreaId());
                map.put("cityName", data.getAreaName());
                if (!hasData){
                    Intent intent = new Intent();
                    intent.putExtra("address",address);
                    intent.putExtra("tag",2);
                    intent.putExtra("provId",province);
                    intent.putExtra("cityId",city);
                    intent.putExtra("areaId",area);

                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // Only twoFragment is kept in a field; the district fragment is added without
                    // a reference because the district level finishes the screen and nothing hides
                    // that fragment.
                    transaction.hide(twoFragment);
                    transaction.add(R.id.content, AreaFragment.newInstance(data.getAreaId() + ""))
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
            // A district always ends the selection, whatever hasData says, so three levels is the
            // deepest this screen goes.
            case 2:
                address = address + data.getAreaName();
                area = data.getAreaId() + "";
                System.out.println("选中的"+city);
                Intent intent = new Intent();
                intent.putExtra("tag",3);
                intent.putExtra("provId",province);
                intent.putExtra("cityId",city);
                intent.putExtra("areaId",area);
                intent.putExtra("address",address);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    //查询所有地区数据
    private void callNetData(final String parentId, final AreaInfo data) {
        // The new thread only builds the request. enqueue hands the call to OkHttp's own
        // dispatcher, so this thread ends right after.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //创建okHttpClient对象
                OkHttpClient mOkHttpClient = new OkHttpClient();
                OkHttpClient.Builder builder = mOkHttpClient.newBuilder().connectTimeout(3000, TimeUnit.SECONDS).readTimeout(3000, TimeUnit.SECONDS);
                builder.build();
                Request request = new Request.Builder()
                        .url(UrlPath.GET_PROVINCE_AREA + "?parentId=" + parentId)
                        .get()
                        .build();

                Call call = mOkHttpClient.newCall(request);
                // The callback runs on an OkHttp worker thread, not on the main thread, so the
                // screen is changed through runOnUiThread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On failure setData is not called and level is unchanged, so the current
                        // list stays and the same entry can be tapped again.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AreaSelectActivity.this, "网络请求失败。", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // string() reads the whole body once; a body that is not JSON goes to
                            // the catch below.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("获取所有区返回信息" + jsonObject);
                            // Only status "1" moves on. Any other status or bad JSON leaves the
                            // current list showing with no message.
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    // A missing "data" key or an empty one counts as no children,
                                    // which ends the selection at the picked level. hasData is set
                                    // on the main thread just before setData reads it.
                                    final boolean has;
                                    // has("data") is checked first because getString throws on a
                                    // missing key. An empty JSON array gives "[]", which is not an
                                    // empty string, so it still counts as data.
                                    if (jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.getString("data"))){
                                        System.out.println("有data");
                                        has = true;
                                    }else{
                                        has = false;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hasData = has;
                                            setData(data);
                                        }
                                    });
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is taken over; it finishes with tag 4 like the ll_back view. All other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("tag",4);
            setResult(RESULT_OK,intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
