/*
 * Shows a selectable list in a popup under a tab. The caller sets display options through the
 * setters, then calls showSelectList on each tab tap; one popup is kept per menu, so tapping
 * another tab closes the open list and opens the new one, while the same tab only closes it.
 */
package com.garrovia.demo.wisdomsource.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.R;
import com.garrovia.demo.wisdomsource.adapter.Madapter;

/**
 * 标签下拉筛选：在标签下方弹出列表，选中后把显示名写到标签上并回调 search。
 */
public class DropDownMenu {

    /**
     * search gets the row's selectName value plus the key given to showSelectList;
     * changeSelectPanel runs just before each popup appears.
     */
    public interface OnListCkickListence {
        void search(String code, String key);

        void changeSelectPanel(Madapter adapter, View parent);
    }

    private Context context;
    private OnListCkickListence listener;
    private PopupWindow popupWindow;
    private View currentTab;
    private boolean showShadow;
    private String showName;//列表显示的字段
    private String selectName;//回调 search 的字段
    private int indexColor;//选中行文字颜色（资源 id）
    private int itemNum;

    private DropDownMenu(Context context, OnListCkickListence listener) {
        this.context = context;
        this.listener = listener;
    }

    public static DropDownMenu getInstance(Context context, OnListCkickListence listener) {
        // A new menu on each call, each with its own popup and current tab.
        return new DropDownMenu(context, listener);
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    public void setIndexColor(int indexColor) {
        this.indexColor = indexColor;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    /**
     * 在 tab 下方弹出 adapter 的列表；再点同一个 tab 则收起。列表最高占半屏，行高按 listItem 量出。
     * 带阴影时弹窗铺满 tab 以下的屏幕，点阴影处收起。
     */
    public void showSelectList(int screenWidth, int screenHeight, final Madapter adapter, View listView, View listItem,
                               View tab, final TextView tabText, final String key, boolean flag,
                               final ImageView arrow, TextView tabText2) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // currentTab is set before the null checks below, so a tab whose list didn't open
            // still counts as current.
            if (currentTab == tab) {
                return;
            }
        }
        currentTab = tab;
        if (adapter == null || listView == null) {
            return;
        }
        // indexColor must hold a color resource id before this runs.
        adapter.setSelectColor(context.getResources().getColor(indexColor));
        ListView lv = listView.findViewById(R.id.lv_select);
        lv.setAdapter(adapter);
        // UNSPECIFIED gives the row its natural height; 100 px rows × 12 items = 1200 px exceeds
        // 960 on a 1920 px screen, so the list is capped at 960 and scrolls.
        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams lp = lv.getLayoutParams();
        if (listItem.getMeasuredHeight() * adapter.getCount() > screenHeight / 2) {
            lp.height = screenHeight / 2;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lv.setLayoutParams(lp);

        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (showShadow) {
            int[] location = new int[2];
            tab.getLocationOnScreen(location);
            // The popup then reaches from the tab's bottom edge to the screen's bottom: a tab at y
            // 300, 120 high, on a 1920 screen gives 1500.
            height = screenHeight - location[1] - tab.getHeight();
            listView.setBackgroundColor(Color.parseColor("#66000000"));
        } else {
            listView.setBackgroundColor(Color.TRANSPARENT);
        }
        popupWindow = new PopupWindow(listView, screenWidth, height, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets outside taps close the popup; transparent keeps it unseen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps on the panel outside the list, such as the shaded area, close it.
        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                tabText.setText(adapter.getShowKey(position, showName));
                // Closed before search, so the arrow is already reset when the listener runs.
                popupWindow.dismiss();
                listener.search(adapter.getShowKey(position, selectName), key);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every way of closing: row tap, outside tap or a second tab tap.
                arrow.setRotation(0);
            }
        });
        // Arrow flipped while open; the listener adjusts the panel, then it shows below the tab.
        arrow.setRotation(180);
        listener.changeSelectPanel(adapter, listView);
        popupWindow.showAsDropDown(tab);
    }
}
