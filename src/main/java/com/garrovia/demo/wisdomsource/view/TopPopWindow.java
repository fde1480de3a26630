/*
 * Builds a popup from the pop_top_menu layout whose three rows all report to one listener, which
 * tells them apart by view id; width and height come from the caller.
 */
package com.garrovia.demo.wisdomsource.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.garrovia.demo.wisdomsource.R;

/**
 * 右上角"更多"菜单：帮助、消息、联系客服，点击交给传入的 listener。
 */
public class TopPopWindow extends PopupWindow {

    public TopPopWindow(Activity context, View.OnClickListener listener, int width, int height, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_top_menu, null);
        view.findViewById(R.id.ll_popmenu_help).setOnClickListener(listener);
        view.findViewById(R.id.ll_popmenu_record).setOnClickListener(listener);
        view.findViewById(R.id.ll_popmenu_search).setOnClickListener(listener);
        setContentView(view);
        setWidth(width);
        setHeight(height);
        // Focusable and outside-touchable together let the back key and an outside tap dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // 需要背景，点击外部才能关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
