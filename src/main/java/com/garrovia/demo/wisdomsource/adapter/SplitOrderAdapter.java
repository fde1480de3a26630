/*
 * Binds a list of split-order beans to rows showing each order's creation time and transport
 * weight. Each row is inflated once and its two text views are cached in a Holder kept as the
 * view's tag, so recycled rows are only rebound with text.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.bean.SplitOrderListBean;

import java.util.List;

public class SplitOrderAdapter extends BaseAdapter {
    private Context context;
    private List<SplitOrderListBean>list;

    public SplitOrderAdapter(Context context, List<SplitOrderListBean> list) {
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
        // Using the position as the id means the id is not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A layout is inflated only when the list passes no reusable row. Otherwise the cached
        // Holder is taken from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.adapter_split_order, null);
            holder.tv_count=convertView.findViewById(R.id.tv_count);
            holder.tv_time=convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_time.setText("订单时间:"+list.get(position).getCreateTime());
        holder.tv_count.setText("运量:"+list.get(position).getSendTatalWeight());
        return convertView;
    }

    class Holder {
        TextView tv_count,tv_time;
    }
}
