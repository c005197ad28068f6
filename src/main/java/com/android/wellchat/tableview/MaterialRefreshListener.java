package com.android.wellchat.tableview;

/**
 * Told by MaterialRefreshLayout when the user has pulled it down to refresh.
 */
public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
