/*
 * Registers itself in its constructor for the tree-changed broadcast and calls onContentChanged on
 * its loader whenever that broadcast arrives; a started loader reloads as a result. The owner must
 * unregister it through the loader's context.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.Loader;

import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;

/**
 * Description: 用于广播刷新树状结构
 *
 */
public class GroupTreeObserver extends IBroadCastReceiver {
    private Loader<?> loader;

    public GroupTreeObserver(Loader<?> loader) {
        this.loader = loader;
        IntentFilter itf = new IntentFilter();
        itf.addAction(Constant.AC_TREE_CHANGED);
        this.loader.getContext().registerReceiver(this, itf);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        loader.onContentChanged();
    }

}
