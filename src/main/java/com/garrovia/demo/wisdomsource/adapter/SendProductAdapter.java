/*
 * Shows the shipments of an order in a ListView and handles two actions on each row. getView turns
 * each entry's ship status code into a label and shows the pick-up button only for status "3". The
 * contact button opens a popup with the crew member's phone number, from which the dialer can be
 * opened. The pick-up button posts the shipment order id and the stored token to
 * UrlPath.GET_PRODUCT. A reply with status "1" posts an UpdateEvent on the default EventBus, and a
 * reply with status "-1" and a message shows a toast, which requires the context to be an
 * Activity.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.SendProductListBean;
import com.garrovia.demo.wisdomsource.bean.UpdateEvent;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;

import java.io.IOException;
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

public class SendProductAdapter extends BaseAdapter {

    private Context context;
    private List<SendProductListBean> list;
    /**
     * The constructor's value replaces this default of 2; a value of 1 limits the list to two
     * rows, and any other value shows every entry.
     */
    private int tag = 2;

    public SendProductAdapter(Context context, List<SendProductListBean> list, int tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        // For example, 5 entries with tag 1 give 2 rows and with tag 2 give 5, while 2 or fewer
        // entries give the list size under either tag.
        if (list.size() > 2) {
            if (tag == 1) {
                return 2;
            } else {
                return list.size();
            }
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_send_produc, null);
            holder = new Holder();
            holder.tv_ship_number = convertView.findViewById(R.id.tv_ship_number);
            holder.tv_ship_volume = convertView.findViewById(R.id.tv_ship_volume);
            holder.tv_product_status = convertView.findViewById(R.id.tv_product_status);
            holder.ll_contact = convertView.findViewById(R.id.ll_contact);
            holder.ll_get_product = convertView.findViewById(R.id.ll_get_product);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The button is hidden first on every bind so a recycled row that showed a status "3"
        // entry does not keep it; only status "3" makes it visible again.
        holder.ll_get_product.setVisibility(View.GONE);
        holder.tv_ship_number.setText("船号：" + list.get(position).getShipNo());
        holder.tv_ship_volume.setText("运量:" + list.get(position).getSendTatalWeight());
        // Codes 1, 2, 3, 4, 5 and -1 each map to a label. equals is called on the status, so it
        // must be non-null.
        if (list.get(position).getShipStatus().equals("1")) {
            holder.tv_product_status.setText("待装货");
        } else if (list.get(position).getShipStatus().equals("2")) {
            holder.tv_product_status.setText("运输中");
        } else if (list.get(position).getShipStatus().equals("3")) {
            holder.tv_product_status.setText("已卸货");
            holder.ll_get_product.setVisibility(View.VISIBLE);
        } else if (list.get(position).getShipStatus().equals("4")) {
            holder.tv_product_status.setText("已完成");
        } else if (list.get(position).getShipStatus().equals("5")) {
            holder.tv_product_status.setText("已装船");
        } else if (list.get(position).getShipStatus().equals("-1")) {
            holder.tv_product_status.setText("已取消");
        }

        // The click reads list.get(position) when the tap happens, using the final position
        // captured for this bind.
        holder.ll_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallPopwin(list.get(position).getShipUserPhone());
            }
        });

        holder.ll_get_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProductOrder(list.get(position).getShipOrderId());
            }
        });
        return convertView;
    }

    class Holder {
        TextView tv_ship_number;
        TextView tv_ship_volume;
        TextView tv_product_status;
        LinearLayout ll_contact;
        LinearLayout ll_get_product;
    }

    /**
     * 联系船员
     */
    private void showCallPopwin(final String number) {
        // Inflates popwin_service with no parent, because the PopupWindow provides the window; the
        // popup covers the whole screen.
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_service, null, false);
        // The popup covers the screen. Focusable is true so it takes input while shown.
        final PopupWindow popwin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popwin.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("联系船员");
        TextView tvDropExit = view.findViewById(R.id.tv_drop_exit);
        TextView tvSave = view.findViewById(R.id.tv_save);
        TextView tvContent = view.findViewById(R.id.tv_content);
        // The number is shown exactly as received and is reused unchanged in the dial intent.
        tvContent.setText(number);
        tvDropExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwin.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                context.startActivity(intent);
                popwin.dismiss();
            }
        });
    }


    /**
     * Sends the pick-up request for one shipment order. The new thread only builds the request and
     * enqueues it; OkHttp's enqueue runs the call and its callbacks on OkHttp's own threads, never
     * on the UI thread.
     */
    private void getProductOrder(final String shipOrderId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new client is built for every request, with 30 second connect and read
                // timeouts.
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
                // The form carries the token saved in preferences together with the order id
                // passed in from the tapped row.
                FormBody formBody = new FormBody.Builder().add("token", SharedPreferencesHelper.getInstance().getString("token")).add("shipOrderId", shipOrderId).build();
                Request request = new Request.Builder().url(UrlPath.GET_PRODUCT).post(formBody).build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request is only printed, so the row and list stay as they were.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject object = null;
                        try {
                            // The body is read once as a string; a JSONException is caught below,
                            // while an IOException leaves this method through its throws clause.
                            object = new JSONObject(response.body().string());
                            System.out.println("订单收货返回信息" + object);
                            if (object.has("status")) {
                                String status = object.getString("status");
                                if (status.equals("1")) {
                                    // On status "1" an UpdateEvent carrying "send" is posted; this
                                    // adapter does not refresh itself and leaves any update to
                                    // that event's subscribers.
                                    EventBus.getDefault().post(new UpdateEvent("send"));
                                }
                                // This check is separate from the "1" check; any other status, or
                                // a "-1" reply without "msg", produces no visible result.
                                if (status.equals("-1") && object.has("msg")) {
                                    final String msg = object.getString("msg");
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The toast must run on the UI thread because the
                                            // callback does not, which is why the context is cast
                                            // to Activity for runOnUiThread.
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
}
