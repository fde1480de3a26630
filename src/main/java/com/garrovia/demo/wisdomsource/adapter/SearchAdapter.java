/*
 * Backs a drop-down filter list of Dic items, showing each item's name and colouring one selected
 * row. items starts empty and is replaced wholesale by setItems, which refreshes the list.
 * setSelectedPosition and setSelectColor only store values and do not redraw; they take effect at
 * the next getView. getShowKey lets a caller read either the code or the name of a row.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.Dic;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉筛选列表，每行显示 Dic 的 name，选中行文字用选中颜色。
 */
public class SearchAdapter extends Madapter {
    private Context context;
    private List<Dic> items = new ArrayList<>();
    /**
     * -1 matches no position, so no row is coloured until a selection is set.
     */
    private int selectedPosition = -1;
    /**
     * Colour used for the selected row if setSelectColor is never called.
     */
    private int selectColor = Color.BLACK;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Dic> items) {
        // The list is taken by reference, not copied; a null list would make getCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void setSelectedPosition(int pos) {
        // Without a notifyDataSetChanged here, visible rows keep their old colours until the list
        // redraws them.
        selectedPosition = pos;
    }

    @Override
    public void setSelectColor(int color) {
        selectColor = color;
    }

    @Override
    public List<Dic> getItems() {
        return items;
    }

    /**
     * key 为 "code" 时返回 code，否则返回 name。
     */
    @Override
    public String getShowKey(int position, String key) {
        // Any key other than "code", null included, falls back to the name.
        if ("code".equals(key)) {
            return items.get(position).getCode();
        }
        return items.get(position).getName();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_listview, null);
            holder.tv_item = convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_item.setText(items.get(position).getName());
        // Both branches set a colour because a recycled row may still carry the selected colour
        // from its previous position.
        if (position == selectedPosition) {
            holder.tv_item.setTextColor(selectColor);
        } else {
            holder.tv_item.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    class Holder {
        TextView tv_item;
    }
}
