/*
 * Lists wallet movements as ListView rows of remark, amount and time, binding each MyBillBean
 * field straight to its TextView. A Holder caches the three views on the row's tag, so a recycled
 * row is only refilled. The adapter reads the list it was given live, so the caller keeps
 * ownership of it.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.bean.MyBillBean;

import java.util.List;

/**
 * ListView adapter for the wallet's movements: what, amount and time.
 */
public class MyBillAdapter extends BaseAdapter {

    private List<MyBillBean> list;
    private Context mContext;

    public MyBillAdapter(Context mContext, List<MyBillBean> list) {
        this.mContext = mContext;
        this.list = list;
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
    public long getItemId(int i) {
        // Ids are positions, not entry ids, so they shift when entries change.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated only when no recycled row exists; otherwise the Holder is taken from the
            // tag.
            convertView = View.inflate(mContext, R.layout.adapter_my_bill, null);
            holder = new Holder();
            holder.tv_remark = convertView.findViewById(R.id.tv_remark);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tv_remark.setText(list.get(position).getRemark());
        // The amount is set as-is; any sign comes with the text, and nothing here adds one or
        // colours it.
        holder.tv_amount.setText(list.get(position).getAmount());
        holder.tv_time.setText(list.get(position).getCreateTime());

        return convertView;
    }

    class Holder {
        TextView tv_remark;
        TextView tv_amount;
        TextView tv_time;
    }
}
