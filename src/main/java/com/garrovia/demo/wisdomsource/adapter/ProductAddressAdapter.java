/*
 * Shows the user's delivery addresses in a ListView and lets each row be set as default, edited or
 * deleted. The default row index is found once in the constructor and then kept in
 * defaultPosition, which taps update locally before the matching request is sent. Set-default and
 * delete post the saved token and the address id through OkHttp from a new thread, and their
 * responses are only parsed and printed, so the list never reflects a server failure. Edit opens
 * the address form with the bean and changes nothing here.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.bean.MyAddressListBean;
import com.garrovia.demo.wisdomsource.ui.AddGetProductAddressActivity;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListView adapter for delivery addresses. defaultPosition holds the index of the address marked as
 * default, or -1 when there is none.
 */
public class ProductAddressAdapter extends BaseAdapter {
    /**
     * Keeps the caller's list itself, so a confirmed deletion also removes the address from the
     * caller's list.
     */
    private List<MyAddressListBean> list = new ArrayList<>();
    private Context mContext;
    private int defaultPosition = -1;

    public ProductAddressAdapter(List<MyAddressListBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;

        // If several beans are marked "1" the last one wins: flags 0, 1, 1 give defaultPosition 2,
        // and none leaves -1. getIsDefault must not return null, since equals is called on it.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIsDefault().equals("1")) {
                defaultPosition = i;
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = null;
        // Rows are inflated once and their views cached in a Holder kept as the tag; a recycled
        // convertView reuses that Holder, so only content and listeners are reset below.
        if (convertView == null) {
            holder = new Holder();
            view = View.inflate(mContext, R.layout.adapter_product_address, null);
            holder.ll_default = view.findViewById(R.id.ll_default);
            holder.ll_edit = view.findViewById(R.id.ll_edit);
            holder.ll_delete = view.findViewById(R.id.ll_delete);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_phone = view.findViewById(R.id.tv_phone);
            holder.tv_address = view.findViewById(R.id.tv_address);
            holder.iv_default = view.findViewById(R.id.iv_default);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        holder.iv_default.setSelected(false);
        holder.tv_name.setText("收货人：" + list.get(position).getUserName());
        holder.tv_phone.setText(list.get(position).getUserPhone());
        // The two address parts are joined with nothing between them.
        holder.tv_address.setText(list.get(position).getHeadAddress() + list.get(position).getUserAddress());
        // Recycled rows carry their old selected state, so it is set on every bind. Only the row
        // at defaultPosition shows as the default.
        if (defaultPosition == position) {
            holder.iv_default.setSelected(true);
        } else {
            holder.iv_default.setSelected(false);
        }

        // Listeners are reattached on every bind because each captures position;
        // notifyDataSetChanged rebinds all rows, so captured positions match the list again after
        // a change.
        holder.ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark moves and the list redraws before setDefault runs; no response ever
                // changes defaultPosition, so a rejected request still leaves the new mark shown.
                defaultPosition = position;
                notifyDataSetChanged();
                setDefault(list.get(position).getUserAddressId());
            }
        });

        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until the popup's save view is tapped.
                showIsOpenPopwin(position);
            }
        });

        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddGetProductAddressActivity.class);
                intent.putExtra("type", 2);
                // The edit screen gets type 2 and the bean itself, which goes in as a
                // Serializable.
                intent.putExtra("addressBean", list.get(position));
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    //删除确认
    private void showIsOpenPopwin(final int position) {
        // The popup covers the whole screen and is focusable.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popwin_save, null, false);
        final PopupWindow popwin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popwin.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText("是否确认删除");
        TextView exitView = view.findViewById(R.id.tv_drop_exit);
        TextView saveView = view.findViewById(R.id.tv_save);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwin.dismiss();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read before list.remove, since afterwards position points at the next
                // address or past the end.
                deleteAddress(list.get(position).getUserAddressId());
                // The row is removed locally at once, without waiting for the server.
                list.remove(position);
                // keep the default mark on the same address after the removal
                if (position == defaultPosition) {
                    defaultPosition = -1;
                } else if (position < defaultPosition) {
                    // With the default at 3, deleting 1 moves it to 2; deleting 5 leaves it at 3.
                    defaultPosition--;
                }
                notifyDataSetChanged();
                popwin.dismiss();
            }
        });
    }

    class Holder {
        LinearLayout ll_default;//选择默认
        LinearLayout ll_edit;//编辑
        LinearLayout ll_delete;//删除
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        ImageView iv_default;//默认图片
    }

    //删除地址
    private void deleteAddress(final String id) {
        // The new thread only enqueues the call; OkHttp runs it and its callbacks on its own
        // background threads, not the UI thread, so these callbacks must not touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // The form carries the token saved in SharedPreferencesHelper and the address id.
                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("userAddressId", id)
                        .build();
                Request request = new Request.Builder().url(UrlPath.DELETE_ADDRESS).post(formBody).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is only logged; the row already removed locally stays
                        // removed.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body is read once as a string; text that isn't JSON ends in the
                            // JSONException branch and is printed.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("删除收获地址" + jsonObject);
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                } else if (status.equals("-1")) {
                                    if (jsonObject.has("msg")) {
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


    //设置默认
    private void setDefault(final String id) {
        // Same flow as deleteAddress, posted to UrlPath.SET_DEFAULT.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                FormBody formBody = new FormBody.Builder()
                        .add("token", SharedPreferencesHelper.getInstance().getString("token"))
                        .add("userAddressId", id)
                        .build();
                Request request = new Request.Builder().url(UrlPath.SET_DEFAULT).post(formBody).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request is only logged; defaultPosition keeps the locally
                        // chosen row.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Parsed and printed as in deleteAddress; nothing in this callback
                            // changes the adapter.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            System.out.println("设置收获地址" + jsonObject);
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                } else if (status.equals("-1")) {
                                    if (jsonObject.has("msg")) {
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
