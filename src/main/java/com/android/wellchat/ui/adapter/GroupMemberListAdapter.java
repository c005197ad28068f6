/*
 * Lists group members with an avatar and a bold name, caching the row views in a private holder
 * stored in the view tag. The arrow and the ll_clickSkip view are hidden. A tap anywhere on the
 * row opens the member's contact info for a result with request code 1.
 */
package com.android.wellchat.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.wellchat.R;
import com.android.wellchat.ui.activity.ContactInfoActivity;
import com.obtelor.android.project.readKids.db.model.GroupMembers;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GroupMemberListAdapter extends BaseListAdapter<GroupMembers> {
    private final DisplayImageOptions displayImageOptions;
    {
        displayImageOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark, 48);
    }

    public GroupMemberListAdapter(ListView mListView) {
        super(mListView);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupMembers groupMember = getItem(position);

        final ViewHolder viewHolder;
        // Views are looked up and styled only when a row is first inflated. Recycled rows reuse
        // the holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.base_listview_item_arrows,null);
            viewHolder.memberAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.memberAvatar1 = (ImageView) convertView.findViewById(R.id.iv_avatar_1);
            viewHolder.memberName = (TextView) convertView.findViewById(R.id.base_listview_item_line_one);
            // The single-argument setTextSize is in scaled pixels.
            viewHolder.memberName.setTextSize(16);
            viewHolder.memberName.getPaint().setFakeBoldText(true);
            //不显示箭头，不跳转
            convertView.findViewById(R.id.arrow).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_clickSkip).setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Loads the member's avatar by JID into both image views.
        AvatarShowAdapter.getinstance().showAvatarThumb(viewHolder.memberAvatar, viewHolder.memberAvatar1,groupMember.getGroupMembJID(), displayImageOptions);
        viewHolder.memberName.setText(groupMember.getGroupMembName());

        // The listener is set on every bind, so the captured member matches the row currently
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivityForResult needs an Activity, so with any other context a tap does
                // nothing. The intent itself is built with the application context.
                if (mContext instanceof Activity) {
                        ((Activity) mContext).startActivityForResult(ContactInfoActivity.createIntent(
						mContext.getApplicationContext(), groupMember.getGroupMembJID(),
						groupMember.getGroupMembName(), true),1);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the three views of a row so they are looked up only once per inflated view.
     */
    private static class ViewHolder {
        ImageView memberAvatar;
        ImageView memberAvatar1;
        TextView memberName;
    }
}
