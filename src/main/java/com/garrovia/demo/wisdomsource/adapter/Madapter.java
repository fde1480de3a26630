/*
 * Abstract BaseAdapter contract that lets callers mark a selected row, set its colour, get the
 * items and read display values by key.
 */
package com.garrovia.demo.wisdomsource.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 需要遵循的一个协议
 */
public abstract class Madapter extends BaseAdapter {

    public abstract void setSelectedPosition(int pos);

    public abstract void setSelectColor(int color);

    public abstract List<?> getItems();

    public abstract String getShowKey(int position, String key);

}
