/*
 * Fills each row of a list with a shipment's number, weight, loading start time and status, and
 * wires up three row actions. A status string picks the status label and which of the two action
 * views (map icon or receive button) is shown. Rows are inflated once and their child views cached
 * in a Holder stored as the row's tag. Tapping contact opens a full-screen popup that can hand the
 * crew member's phone to the dialer. The map icon starts ProductMessageMapActivity, and the
 * receive button POSTs the order id to UrlPath.GET_PRODUCT, reporting success through EventBus.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.AppSpContact;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.SendProductListBean;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.ui.ProductMessageMapActivity;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;

import java.io.IOException;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SendProductListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The initial empty ArrayList is always replaced by the constructor's argument. The adapter
     * then holds the caller's list reference, so later changes the caller makes to that list show
     * up on the next getView.
     */
    private List<SendProductListBean>list=new ArrayList<>();

    public SendProductListAdapter(Context context, List<SendProductListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves when items are inserted or removed and is not a
        // stable identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        // A view is inflated only when no recycled row is offered. The Holder is then saved as its
        // tag so reused rows skip the findViewById lookups.
        if (convertView==null){
            holder=new Holder();
            convertView=View.inflate(context, R.layout.adapter_send_product_list,null);
            holder.tv_ship_number=convertView.findViewById(R.id.tv_ship_number);
            holder.tv_send_weight=convertView.findViewById(R.id.tv_send_weight);
            holder.tv_dress_time=convertView.findViewById(R.id.tv_dress_time);
            holder.tv_status=convertView.findViewById(R.id.tv_status);
            holder.iv_location=convertView.findViewById(R.id.iv_location);
            holder.ll_contact=convertView.findViewById(R.id.ll_contact);
            holder.ll_get_product=convertView.findViewById(R.id.ll_get_product);
            convertView.setTag(holder);
        }else {
            holder= (Holder) convertView.getTag();
        }
        // Both action views are hidden first because convertView may be a recycled row whose
        // earlier status had made one visible. The branches below re-show only the one they need.
        // For example, a row first bound with status "2" and reused for status "4" loses its map
        // icon here.
        holder.iv_location.setVisibility(View.GONE);
        holder.ll_get_product.setVisibility(View.GONE);
        holder.tv_ship_number.setText("船号:"+list.get(position).getShipNo());
        holder.tv_send_weight.setText("运量:"+list.get(position).getSendTatalWeight());
        holder.tv_dress_time.setText("开始装货时间:"+list.get(position).getSendTime());
        // The statuses map as follows: "1" is awaiting loading, "2" in transit (map icon shown),
        // "3" unloaded (receive button shown), "4" completed, "5" loaded on ship and "-1"
        // cancelled. Only "2" and "3" change visibility.
        if (list.get(position).getShipStatus().equals("1")){
            holder.tv_status.setText("待装货");
        }else if (list.get(position).getShipStatus().equals("2")){
            holder.tv_status.setText("运输中");
            holder.iv_location.setVisibility(View.VISIBLE);
        }else if (list.get(position).getShipStatus().equals("3")){
            holder.tv_status.setText("已卸货");
            holder.ll_get_product.setVisibility(View.VISIBLE);
        }else if (list.get(position).getShipStatus().equals("4")){
            holder.tv_status.setText("已完成");
        }else if (list.get(position).getShipStatus().equals("5")){
            holder.tv_status.setText("已装船");
        }else if (list.get(position).getShipStatus().equals("-1")){
            holder.tv_status.setText("已取消");
        }
        // Listeners are set again on every bind so that each captures the current position. A
        // recycled row would otherwise act on the item it showed before.
        holder.ll_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallPopwin(list.get(position).getShipUserPhone());
            }
        });
        holder.iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen is keyed by shipOrderNo, while the receive call below uses
                // shipOrderId.
                Intent intent = new Intent(context, ProductMessageMapActivity.class);
                intent.putExtra("shipOrderNo",list.get(position).getShipOrderNo());
                context.startActivity(intent);
            }
        });
        holder.ll_get_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProductOrder(list.get(position).getShipOrderId());
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so that getView can rebind a recycled row without searching its
     * hierarchy again.
     */
    class Holder{
        TextView tv_ship_number,tv_send_weight,tv_dress_time,tv_status;
        ImageView iv_location;
        LinearLayout ll_contact,ll_get_product ;
    }

    /**
     * 弹出船员电话，询问是否拨打电话
     */
    private void showCallPopwin(final String phone) {

        View view = LayoutInflater.from(context).inflate(R.layout.popwin_service, null, false);
        // The popup fills the screen, and the fourth argument makes it focusable.
        final PopupWindow popwin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popwin.showAtLocation(view, Gravity.CENTER, 0, 0);

        TextView tv_title=view.findViewById(R.id.tv_title);
        tv_title.setText("联系船员");
        TextView tvDropExit = view.findViewById(R.id.tv_drop_exit);
        TextView tvSave = view.findViewById(R.id.tv_save);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(phone);

        tvDropExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwin.dismiss();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                context.startActivity(intent);
                popwin.dismiss();
            }
        });

    }
    /**
     获取船主确认收货接口
     */
    private void getProductOrder(final String shipOrderId){
        // enqueue delivers its callbacks on an OkHttp worker thread, so nothing in them may touch
        // views. A success goes out through EventBus; a refusal's msg is toasted on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // A fresh client is built for each request, with 30-second connect and read
                // timeouts.
                client = client.newBuilder().connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                // The form carries the stored session token, read from SharedPreferences under
                // AppSpContact.TOKEN, plus the order id from the tapped row.
                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString(AppSpContact.TOKEN))
                        .add("shipOrderId", shipOrderId)
                        .build();
                Request request = new Request.Builder()
                        .url(UrlPath.GET_PRODUCT)
                        .post(formBody)
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is only logged, and the user gets no message.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The whole body is read as a string and parsed as a JSON object. A
                            // body that is not JSON ends in the JSONException catch below.
                            JSONObject object = new JSONObject(response.body().string());
                            System.out.println("订单收货返回信息"+object);
                            if (object.has("status")) {
                                String status = object.getString("status");
                                // A status of "1" posts UpdateEvent("send") so subscribers can
                                // refresh. A status of "-1" toasts the server's msg. Any other
                                // status, or a reply without status, does nothing.
                                if (status.equals("1")) {
                                    EventBus.getDefault().post(new UpdateEvent("send"));
                                }
                                if (status.equals("-1")) {
                                    if (object.has("msg")) {
                                        final String msg = object.getString("msg");
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        });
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
}
