/*
 * Shows messages as RecyclerView rows, each with title, content and creation time. The list passed
 * in is held by reference and read on every bind and count. Each row's text views are found once,
 * when its holder is built.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MessageBean> list = new ArrayList<>();

    public MessageAdapter(Context context, List<MessageBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the layout parameters from the
        // row's XML root, while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_message, parent, false);
        return new HoldView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns HoldView.
        HoldView holdView = (HoldView) holder;
        MessageBean messageBean = list.get(position);
        holdView.tv_message_content.setText(messageBean.getContent());
        holdView.tv_message_title.setText(messageBean.getTitle());
        holdView.tv_message_time.setText(messageBean.getCreateTime());
    }

    @Override
    public int getItemCount() {
        // Throws if the list given to the constructor was null.
        return list.size();
    }


    private class HoldView extends RecyclerView.ViewHolder {
        private TextView tv_message_time;
        private TextView tv_message_title;
        private TextView tv_message_content;


        public HoldView(View itemView) {
            super(itemView);
            tv_message_time = itemView.findViewById(R.id.tv_message_time);
            tv_message_title = itemView.findViewById(R.id.tv_message_title);
            tv_message_content = itemView.findViewById(R.id.tv_message_content);
        }
    }
}
