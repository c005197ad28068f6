package com.android.wellchat.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.wellchat.R;
import com.obtelor.android.project.readKids.db.model.GroupModel;

/**
 * The account's chat groups, one row each with the group avatar and name. A click on a row is
 * left to the list's item click listener.
 */
public class GroupListAdapter extends BaseListAdapter<GroupModel> {

    public GroupListAdapter(ListView mListView) {
        super(mListView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupModel group = getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.base_listview_item_arrows, null);
            viewHolder.groupAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.base_listview_item_line_one);
            convertView.findViewById(R.id.arrow).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_clickSkip).setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.groupAvatar.setImageResource(R.drawable.icon_default_group_avatar);
        viewHolder.groupName.setText(group.getGroupName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView groupAvatar;
        TextView groupName;
    }
}
