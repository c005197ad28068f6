/*
 * Shows each class's name as a single-line row in a ListView, backed by the base adapter's data
 * list.
 */
package com.braratia.timevalley.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.braratia.timevalley.R;
import com.braratia.timevalley.data.bean.ClassInfoJsonData;

/**
 * class 列表适配器
 */
public class ClassListAdapter extends BaseListAdapter<ClassInfoJsonData> {

    public ClassListAdapter(ListView mListView) {
        super(mListView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads straight from the base adapter's data list, so position must be within its size.
        ClassInfoJsonData classInfoJsonData = data.get(position);
        // A row is reused only when it is non-null and tagged; otherwise it is inflated again.
        if (convertView == null || (convertView != null && convertView.getTag() == null)) {
            convertView = mInflater.inflate(R.layout.item_classlist, parent, false);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        tv_name.setText(classInfoJsonData.getClassname());

        return convertView;
    }

}
