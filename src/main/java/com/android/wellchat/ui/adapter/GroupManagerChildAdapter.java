/*
 * Lists group members for management, each row with a delete checkbox, a name, a "newly added"
 * status label and an avatar. The checkbox follows the view model's deleted flag: it is set from
 * the model on every bind, and a tap on the name or on the box flips the model flag, so selections
 * survive row recycling. Tapping the avatar opens the contact's info screen only for members that
 * are not newly added.
 */
package com.android.wellchat.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.wellchat.R;
import com.android.wellchat.ui.activity.ContactInfoActivity;
import com.android.wellchat.ui.viewmodel.GroupChildManagerViewModel;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GroupManagerChildAdapter extends BaseListAdapter<GroupChildManagerViewModel> {
    private DisplayImageOptions displayImageOptions;//显示头像的选项
    {
        displayImageOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_chat_avatar_dark,
                30);
    }

    public GroupManagerChildAdapter(ListView mListView) {
        super(mListView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupChildManagerViewModel groupChildManagerViewModel = getItem(position);
        final TreeModel treeModel = groupChildManagerViewModel.getTreeModel();
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_groupmanager_child, parent, false);
        }
        final CheckBox cb_delete = ViewHolder.get(convertView, R.id.cb_delete);
        ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
        // The status label is shown only for newly added members.
        tv_status.setVisibility(groupChildManagerViewModel.isNewlyAdd() ? View.VISIBLE : View.GONE);

        tv_name.setText(treeModel.getNodename());
        // Appends the localized "self" label in parentheses to the current user's own entry.
        if (groupChildManagerViewModel.isSelf())
            tv_name.append("(" + mContext.getString(R.string.self) + ")");
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置checkbox中的状态
                cb_delete.setChecked(!cb_delete.isChecked());
                groupChildManagerViewModel.setDeleted(!groupChildManagerViewModel.isDeleted());
            }
        });
        // setChecked fires no click listener, so binding the state here does not change the model.
        cb_delete.setChecked(groupChildManagerViewModel.isDeleted());
        cb_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置对象的删除状态
                groupChildManagerViewModel.setDeleted(!groupChildManagerViewModel.isDeleted());
            }
        });
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Newly added members open nothing when their avatar is tapped.
                if (!groupChildManagerViewModel.isNewlyAdd()) {
                    Intent it = ContactInfoActivity.createIntent(mContext, treeModel.getBytalkjid(), treeModel.getNodename(), true);
                    mContext.startActivity(it);
                }
            }
        });

        // Uses the overload with a single image view for the member's JID.
        AvatarShowAdapter.getinstance().showAvatarThumb(iv_avatar, treeModel.getBytalkjid(), displayImageOptions);

        return convertView;
    }
}
