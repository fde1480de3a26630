// Stand-in for MaterialRefreshLayout (com.cjj.materialrefeshlayout), which no registry here serves.
// Only the members the app calls are here.
package com.cjj;

public abstract class MaterialRefreshListener {

    /** Called once when the user pulls the content down from its top. */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
