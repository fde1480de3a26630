/*
 * Binds a list of orders to RecyclerView rows, each showing order time, status, one product's
 * image, name, spec, price, quantity and the paid total with freight. onBindViewHolder matches one
 * of six status codes and turns the row's two action areas (ll1, ll2) into matching buttons.
 * Cancel, confirm, delete, pay and confirm-receipt taps go to listeners the host registers through
 * the setters. View-shipping, whole-row and contact-service taps are handled here by starting
 * activities or opening a dial popup. Click handlers read the row's adapter position at tap time
 * rather than the bound position, and those that look up an order here subtract one for a header
 * row.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.app.AppContact;
import com.garrovia.demo.wisdomsource.bean.OrderBean;
import com.garrovia.demo.wisdomsource.ui.OrderDetailActivity;
import com.garrovia.demo.wisdomsource.ui.SendProductListActivity;
import com.garrovia.demo.wisdomsource.utils.MyLoader;
import com.garrovia.demo.wisdomsource.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced in the constructor by the caller's list; the adapter keeps that same reference, so
     * the caller's later changes show after a notify call.
     */
    private List<OrderBean> orderList = new ArrayList<>();
    /**
     * Used to inflate rows and the popup, to load images and to start every activity a row opens.
     */
    private Context context;

    public OrderListAdapter(List<OrderBean> orderList, Context context) {
        this.orderList = orderList;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_order_list_detail, parent, false);
        return new HoldView(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder, which only creates HoldView, so the cast
        // holds.
        HoldView hold = (HoldView) holder;
        // Both action areas are hidden first because holders are reused: a row that last showed an
        // unpaid order would otherwise keep its second button when rebound to a received one. Each
        // branch below shows only the areas it needs, and a status outside the six handled codes
        // leaves both hidden.
        hold.ll1.setVisibility(View.GONE);
        hold.ll2.setVisibility(View.GONE);
        //    * -3          – 待确认
//     * -2		 – 待支付
//     * -1		 – 已取消
//     * 0		 – 待发货
//     * 1		 – 待收货
//     * 2      – 已收货
        if (orderList.get(position).getOrderStatus().equals("2")) {
            // Status is compared as a string, so getOrderStatus must not return null. Received
            // orders ("2") only offer deletion in the first area.
            hold.tv_order_status.setText("已收货");
            hold.ll1.setVisibility(View.VISIBLE);
            hold.tv1.setText("删除订单");
            hold.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback gets the adapter position at tap time plus the whole list; the
                    // field has no null check, so setOnDeleteClickListener must be called before
                    // the user can tap.
                    onDeleteClickListener.onItemDeleteClickListener(holder.getAdapterPosition(), orderList);
                }
            });
        } else if (orderList.get(position).getOrderStatus().equals("-3")) {
            hold.tv_order_status.setText("待确认");
            // Awaiting confirmation: the first area cancels and the second confirms, both through
            // host listeners.
            hold.ll1.setVisibility(View.VISIBLE);
            hold.tv2.setText("确认订单");
            hold.ll2.setVisibility(View.VISIBLE);
            hold.tv1.setText("取消订单");
            hold.ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs setOnConfirmClickListener to have been called, as the field is used
                    // without a null check.
                    onConfirmClickListener.onItemConfirmClickListener(holder.getAdapterPosition(), orderList);
                }
            });
            hold.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list's header row takes adapter position 0, so the order's index is one less.
                    System.out.println("当前position" + orderList.get(holder.getAdapterPosition() - 1).getOrderId());
                    // The cancel callback gets the adapter position as is, header included,
                    // together with the whole list.
                    onCanelClickListener.onItemCanelClickListener(holder.getAdapterPosition(), orderList);
                }
            });
        } else if (orderList.get(position).getOrderStatus().equals("-2")) {
            hold.tv_order_status.setText("待支付");
            // Awaiting payment: cancel in the first area, pay in the second.
            hold.ll1.setVisibility(View.VISIBLE);
            hold.tv1.setText("取消订单");
            hold.ll2.setVisibility(View.VISIBLE);
            hold.tv2.setText("去支付");
            hold.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("当前position" + orderList.get(holder.getAdapterPosition() - 1).getOrderId());
                    onCanelClickListener.onItemCanelClickListener(holder.getAdapterPosition(), orderList);
                }
            });
            hold.ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs setPayClickListener to have been called first.
                    onPayClickListener.onItemPayClickListener(holder.getAdapterPosition(), orderList);
                }
            });
        } else if (orderList.get(position).getOrderStatus().equals("-1")) {
            hold.tv_order_status.setText("已取消");
            // Cancelled orders also offer deletion, through the same delete listener as received
            // ones.
            hold.ll1.setVisibility(View.VISIBLE);
            hold.tv1.setText("删除订单");
            hold.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClickListener.onItemDeleteClickListener(holder.getAdapterPosition(), orderList);
                }
            });
        } else if (orderList.get(position).getOrderStatus().equals("0")) {
            hold.tv_order_status.setText("待发货");
            // Awaiting shipment: the first area opens the shipment list, the second opens the
            // contact popup.
            hold.ll1.setVisibility(View.VISIBLE);
            hold.tv1.setText("查看运输");
            hold.ll2.setVisibility(View.VISIBLE);
            hold.tv2.setText("联系客服");
            hold.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opened here rather than through a listener, with the order number under the
                    // key "orderNo" looked up at the header-adjusted index: a tap at adapter
                    // position 3 reads orderList.get(2).
                    Intent intent = new Intent(context, SendProductListActivity.class);
                    intent.putExtra("orderNo", orderList.get(holder.getAdapterPosition() - 1).getOrderNo());
                    context.startActivity(intent);
                }
            });
            hold.ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is built on every tap.
                    showCallPopwin();
                }
            });
        } else if (orderList.get(position).getOrderStatus().equals("1")) {
            hold.tv_order_status.setText("待收货");
            // Awaiting receipt: confirm-receipt goes to its own listener, separate from the
            // awaiting-confirmation one.
            hold.ll1.setVisibility(View.VISIBLE);
            hold.tv1.setText("查看运输");
            hold.ll2.setVisibility(View.VISIBLE);
            hold.tv2.setText("确认收货");
            hold.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SendProductListActivity.class);
                    intent.putExtra("orderNo", orderList.get(holder.getAdapterPosition() - 1).getOrderNo());
                    context.startActivity(intent);
                }
            });
            hold.ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs setOnConfirmOrderClickListener to have been called first.
                    onConfirmOrderClickListener.onItemConfirmOrderClickListener(holder.getAdapterPosition(), orderList);
                }
            });
        }
        // These fields are filled for every row, whatever its status.
        hold.tv_order_time.setText(orderList.get(position).getCreateTime());
        MyLoader.loadImage(context, StringUtils.imagePathFromNet(orderList.get(position).getImagePath()), R.drawable.glide_default, R.drawable.glide_default, hold.iv_product_image);
        hold.tv_product_content.setText(orderList.get(position).getProductName());
        hold.tv_product_spec.setText("规格:" + orderList.get(position).getSpecName());
        hold.tv_product_price.setText("¥ " + orderList.get(position).getSellingPrice());
        // Html.fromHtml applies the font colours, so only the quantity shows in the darker colour
        // between the grey 共 and 件; productNum 3 gives 共3件.
        String html = "<font color='#A2A7BA'>共</font><font color='#464854'>" + orderList.get(position).getProductNum() + "</font><font color='#A2A7BA'>件</font>";
        hold.tv_product_count.setText(Html.fromHtml(html));
        // Amounts are joined as the bean returns them, with no formatting: 58 and 8 give
        // 合计付款:¥58(含运费¥8).
        hold.tv_price.setText("合计付款:¥" + orderList.get(position).getRealSellingPrice() + "(含运费¥" + orderList.get(position).getFreight() + ")");

        // A tap anywhere on the order area opens the detail screen, again at the header-adjusted
        // index.
        hold.ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderNo", orderList.get(holder.getAdapterPosition() - 1).getOrderNo());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Looks up each row view once, when the row is inflated, so binds only set content. ll1 and
     * tv1 are always used together as the first action, ll2 and tv2 as the second.
     */
    private class HoldView extends RecyclerView.ViewHolder {
        private TextView tv_order_time;
        private TextView tv_order_status;
        private TextView tv_price;
        private LinearLayout ll1;
        private LinearLayout ll2;
        private LinearLayout ll_order;
        private TextView tv1;
        private TextView tv2;
        private ImageView iv_product_image;
        private TextView tv_product_spec;
        private TextView tv_product_price;
        private TextView tv_product_content;
        private TextView tv_product_count;

        public HoldView(View view) {
            super(view);
            tv_order_time = view.findViewById(R.id.tv_order_time);
            tv_order_status = view.findViewById(R.id.tv_order_status);
            tv_price = view.findViewById(R.id.tv_price);
            ll1 = view.findViewById(R.id.ll1);
            ll2 = view.findViewById(R.id.ll2);
            ll_order = view.findViewById(R.id.ll_order);
            tv1 = view.findViewById(R.id.tv1);
            tv2 = view.findViewById(R.id.tv2);
            iv_product_image = view.findViewById(R.id.iv_product_image);
            tv_product_spec = view.findViewById(R.id.tv_product_spec);
            tv_product_price = view.findViewById(R.id.tv_product_price);
            tv_product_content = view.findViewById(R.id.tv_product_content);
            tv_product_count = view.findViewById(R.id.tv_product_count);

        }


    }

    //取消订单
    public interface OnCanelClickListener {
        /**
         * Every callback in these interfaces receives an adapter position and the adapter's whole
         * order list, never a single bean.
         */
        void onItemCanelClickListener(int i, List<OrderBean> lists);
    }

    /**
     * Null until set; cancel taps in awaiting-confirmation and awaiting-payment rows call it.
     */
    private OnCanelClickListener onCanelClickListener;

    public void setOnCanelClickListener(OnCanelClickListener onCanelClickListener) {
        this.onCanelClickListener = onCanelClickListener;
    }

    //确认订单
    public interface OnConfirmClickListener {
        void onItemConfirmClickListener(int i, List<OrderBean> lists);
    }

    /**
     * Called by the confirm tap in awaiting-confirmation rows.
     */
    private OnConfirmClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    //删除订单
    public interface OnDeleteClickListener {
        void onItemDeleteClickListener(int i, List<OrderBean> lists);
    }

    /**
     * Called by delete taps in received and cancelled rows.
     */
    private OnDeleteClickListener onDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    //确认收货
    public interface OnConfirmOrderClickListener {
        void onItemConfirmOrderClickListener(int i, List<OrderBean> lists);

    }

    /**
     * Called by the confirm-receipt tap in awaiting-receipt rows.
     */
    private OnConfirmOrderClickListener onConfirmOrderClickListener;

    public void setOnConfirmOrderClickListener(OnConfirmOrderClickListener onConfirmOrderClickListener) {
        this.onConfirmOrderClickListener = onConfirmOrderClickListener;
    }

    //去支付
    public interface OnPayrClickListener {
        void onItemPayClickListener(int i, List<OrderBean> lists);
    }

    /**
     * Called by the pay tap in awaiting-payment rows.
     */
    private OnPayrClickListener onPayClickListener;

    public void setPayClickListener(OnPayrClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }

    /**
     * Opens a full-screen, focusable popup with the service number. ACTION_DIAL only fills in the
     * dialer, so no call permission is needed.
     */
    private void showCallPopwin() {
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_service, null, false);
        final PopupWindow popwin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popwin.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tv_title = view.findViewById(R.id.tv_title);
        // The popwin_service layout gets its title here; tv_save dials and tv_drop_exit closes.
        tv_title.setText("联系客服");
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
                //Implicit跳转
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppContact.servicePhone));
                // The popup is not dismissed here, so it stays open until its exit view is tapped.
                context.startActivity(intent);
            }
        });
    }

}
