package com.garrovia.demo.wisdomsource.app;

import android.app.Application;

import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;

/**
 * Sets up, at process start, what the screens, fragments and adapters reach without a Context.
 */
public class WisdomApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesHelper.init(this);
    }
}
