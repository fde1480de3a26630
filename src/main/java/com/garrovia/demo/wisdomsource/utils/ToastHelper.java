/*
 * Shows the given message as a short toast from the given context.
 */
package com.garrovia.demo.wisdomsource.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastHelper {

    public static void showAlert(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
