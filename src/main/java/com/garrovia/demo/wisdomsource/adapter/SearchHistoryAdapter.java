/*
 * Lists saved search terms in a ListView and lets each term be deleted. getView reuses rows
 * through a Holder kept in the view's tag, shows the term, and wires the row's close area. The
 * close action removes the term from the shared list, rewrites the "searchHistory" preference from
 * what remains, and refreshes the list. The list passed in is the one that gets edited, so the
 * caller's list loses the term as well.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private List<String> list = new ArrayList<>();
    private Context mContext;

    public SearchHistoryAdapter(Context mContext, List<String> list) {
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
        // The position doubles as the id, so ids are not stable across deletions.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflation happens only when no recycled row is offered, and the holder is stored in the
        // tag so that recycled rows skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_search_history, null);
            holder = new Holder();
            holder.tv_search_history = convertView.findViewById(R.id.tv_search_history);
            holder.iv_close = convertView.findViewById(R.id.iv_close);
            holder.ll_close = convertView.findViewById(R.id.ll_close);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tv_search_history.setText(list.get(position));

        holder.ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is removed by position from the shared list before the preference is
                // rebuilt, so the stored string never contains the deleted term.
                list.remove(position);
                String s = "";
                // Each remaining term is prefixed with a comma, so the terms a and b are stored as
                // ",a,b", with a leading comma.
                for (int i = 0; i < list.size(); i++) {
                    s = s + "," + list.get(i);
                }
                SharedPreferencesHelper.getInstance().putString("searchHistory", s);
                // This redraws the rows, so each listener again captures the position its row now
                // shows.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class Holder {
        TextView tv_search_history;
        ImageView iv_close;
        LinearLayout ll_close;
    }
}
