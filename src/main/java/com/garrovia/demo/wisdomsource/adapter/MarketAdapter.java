/*
 * Turns market quotes into ListView rows of title, price and time, each taken as text from
 * MarketBean. Row views are found once at inflation and cached in a Holder stored as the row's
 * tag, so recycled rows skip the lookups. The list passed in is used directly, with no copy.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.bean.MarketBean;

import java.util.List;

/**
 * ListView adapter for the market quotes: name, price and time.
 */
public class MarketAdapter extends BaseAdapter {

    private List<MarketBean> list;
    private Context mContext;

    public MarketAdapter(Context mContext, List<MarketBean> list) {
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
        // Ids are positions, so they change when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated only when no recycled row is offered; the null parent means the root's XML
            // layout params are not applied.
            convertView = View.inflate(mContext, R.layout.adapter_market, null);
            holder = new Holder();
            holder.tv_market_title = convertView.findViewById(R.id.tv_market_title);
            holder.tv_market_price = convertView.findViewById(R.id.tv_market_price);
            holder.tv_market_time = convertView.findViewById(R.id.tv_market_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tv_market_title.setText(list.get(position).getTitle());
        // The price text is shown as received, with no currency sign or formatting, unlike
        // CollectAdapter, which adds ￥.
        holder.tv_market_price.setText(list.get(position).getPrice());
        holder.tv_market_time.setText(list.get(position).getCreateTime());

        return convertView;
    }

    class Holder {
        TextView tv_market_title;
        TextView tv_market_price;
        TextView tv_market_time;
    }
}
