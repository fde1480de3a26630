/*
 * Binds AreaFragment's list view and loading bar from a layout by id, then clears both on unbind.
 * Utils fails fast if either view is absent or of the wrong type.
 */
package com.garrovia.demo.wisdomsource.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrovia.demo.wisdomsource.R;

public class AreaFragment_ViewBinding<T extends AreaFragment> implements Unbinder {
    protected T target;

    public AreaFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRefreshListView = Utils.findRequiredViewAsType(source, R.id.refresh_list_view, "field 'mRefreshListView'", ListView.class);
        target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loadingBar, "field 'mLoadingBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRefreshListView = null;
        target.mLoadingBar = null;

        // Dropping the reference frees the fragment for collection and marks this binder as used.
        this.target = null;
    }
}
