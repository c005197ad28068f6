/*
 * Focusable popup that lists image folders in a ListView with no dividers, backed by
 * FolderListAdapter. Callers attach a click listener and pass the groups through setData, which
 * also sizes the popup to the number of rows. The width is fixed at 190dp.
 */
package com.braratia.timevalley.ui.widgets;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.braratia.timevalley.R;
import com.braratia.timevalley.bean.ImageGroup;
import com.braratia.timevalley.ui.adapter.FolderListAdapter;

import java.util.List;

public class FolderListPopupWindow extends PopupWindow {

    private Activity mContext;
    private ListView lv_folderlist;
    private FolderListAdapter folderListAdapter;

    public FolderListPopupWindow(Activity context) {
        super(context);
        mContext = context;

        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dlg_share_bg));

        lv_folderlist = new ListView(mContext);
        lv_folderlist.setDivider(null);
        lv_folderlist.setVerticalScrollBarEnabled(false);
        folderListAdapter = new FolderListAdapter(lv_folderlist);
        lv_folderlist.setAdapter(folderListAdapter);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(lv_folderlist);

        // The height stays zero until setData runs, so a popup shown before that has no visible
        // rows.
        setHeight(0);

        setWidth(MeasureUtil.getInstance().dip2px(190));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        lv_folderlist.setOnItemClickListener(onItemClickListener);
    }

    public void setData(List<ImageGroup> imageGroups) {
        // Example: 3 groups give 156dp, 6 or more give 250dp and the list scrolls, and 0 groups
        // collapse the popup to zero height.
        int count = imageGroups.size();
        // 每项高52dp，超过5项时固定为250dp
        setHeight(MeasureUtil.getInstance().dip2px(count > 5 ? 250 : 52 * count));
        folderListAdapter.setData(imageGroups);
    }

    /**
     * Only the first group's image list is checked; the result is true when that list is null or
     * empty. The data must hold at least one group.
     */
    public boolean isDataEmpty() {
        return folderListAdapter.getData().get(0).getImageBeans() == null
                || folderListAdapter.getData().get(0).getImageBeans().isEmpty();
    }
}
