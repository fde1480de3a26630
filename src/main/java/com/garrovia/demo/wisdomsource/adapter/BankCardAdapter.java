/*
 * Turns a list of bank cards into ListView rows showing the bank name and card number. getView
 * inflates the row layout only when no recycled row is offered and keeps the three child views in
 * a Holder stored as the row's tag, so later rebinds skip findViewById. The list is held by
 * reference, so the screen must call notifyDataSetChanged after changing it.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.bean.BankCardBean;

import java.util.List;

/**
 * ListView adapter for the user's bank cards. The delete button of each row carries the row's
 * position as its tag and reports to the listener the screen passes in.
 */
public class BankCardAdapter extends BaseAdapter {

    private List<BankCardBean> list;
    private Context mContext;
    private View.OnClickListener deleteListener;

    public BankCardAdapter(Context mContext, List<BankCardBean> list, View.OnClickListener deleteListener) {
        this.mContext = mContext;
        this.list = list;
        this.deleteListener = deleteListener;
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
        // The position doubles as the id, so ids shift when cards are added or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params from the XML are not
            // applied.
            convertView = View.inflate(mContext, R.layout.adapter_bank_card, null);
            holder = new Holder();
            holder.tv_bank_name = convertView.findViewById(R.id.tv_bank_name);
            holder.tv_card_no = convertView.findViewById(R.id.tv_card_no);
            holder.btn_delete = convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tv_bank_name.setText(list.get(position).getBankName());
        holder.tv_card_no.setText(list.get(position).getCardNo());
        // The tag is rewritten on every bind because a recycled button still carries the position
        // of the row it showed before; a listener reading getTag therefore always gets the current
        // row.
        holder.btn_delete.setTag(position);
        holder.btn_delete.setOnClickListener(deleteListener);

        return convertView;
    }

    class Holder {
        TextView tv_bank_name;
        TextView tv_card_no;
        Button btn_delete;
    }
}
