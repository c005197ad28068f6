/*
 * Shows the contacts that match a search text, filtering a stored source list through Android's
 * Filter. setDatas only replaces the source list. Nothing is displayed until
 * getFilter().filter(...) runs and publishResults passes the matches to the base adapter's
 * setData. Each row shows an avatar and a name, and tapping the avatar opens the contact's info
 * screen.
 */
package com.android.wellchat.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.wellchat.R;
import com.android.wellchat.ui.activity.ContactInfoActivity;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索列表
 */
public class FriendListSearchAdapter extends BaseListAdapter<TreeModel> implements Filterable {

    private ContactsFilter filter;
    /**
     * The source list that filtering reads from, kept apart from the displayed data.
     */
    private List<TreeModel> treeModels = new ArrayList<>();
    private final DisplayImageOptions displayImageOptions;

    {
        //自定义加载头像选项
        displayImageOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark,
                40);
    }

    public FriendListSearchAdapter(ListView mListView) {
        super(mListView);
    }

    public void setDatas(List<TreeModel> data) {
        // Clearing and refilling keeps the same list instance and does not change what is
        // currently shown.
        treeModels.clear();
        treeModels.addAll(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TreeModel treeModel = data.get(position);
        if (convertView == null || convertView.getTag() == null) {
            // There is only one row layout, so any tagged recycled view can be reused.
            convertView = mInflater.inflate(R.layout.item_contacts_list, parent, false);
        }
        ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
        ImageView iv_avatar1 = ViewHolder.get(convertView, R.id.iv_avatar_1);
        AvatarShowAdapter.getinstance().showAvatarThumb(iv_avatar, iv_avatar1, treeModel.getBytalkjid(), displayImageOptions);
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ContactInfoActivity.createIntent(mContext, treeModel.getBytalkjid(), treeModel.getNodename(), true);
                mContext.startActivity(intent);
            }
        });
        TextView iv_name = ViewHolder.get(convertView, R.id.tv_name);
        iv_name.setText(treeModel.getNodename());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on first use, and the same filter is returned afterwards.
        if (filter == null) {
            filter = new ContactsFilter();
        }
        return filter;
    }

    public class ContactsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filterSrc) {

            FilterResults results = new FilterResults();
            // performFiltering runs on a worker thread, so the loop works on a snapshot of the
            // source list.
            List<TreeModel> tempTreeModels = new ArrayList<>(treeModels);
            List<TreeModel> resultList = new ArrayList<>();
            // A null or blank query returns the whole source list.
            if (null == filterSrc || filterSrc.toString().trim().length() == 0) {
                // No filter implemented we return all the list
                results.values = tempTreeModels;
                results.count = tempTreeModels.size();
                return results;
            } else {

                // The query is trimmed and lowercased in the default locale. A contact matches if
                // its trimmed name or its pinyin code contains the query. For example, "zh"
                // matches pyCode "zhangsan" even when the name does not contain it. The else-if
                // adds each contact at most once.
                String filterString = filterSrc.toString().trim().toLowerCase(Locale.getDefault());
                TreeModel treeModel;
                for (int i = 0, m = tempTreeModels.size(); i < m; i++) {
                    treeModel = tempTreeModels.get(i);
                    if (treeModel.getNodename().trim().toLowerCase(Locale.getDefault()).contains(filterString)) {
                        resultList.add(treeModel);
                    } else if (treeModel.getPyCode().toLowerCase(Locale.getDefault()).contains(filterString)) {
                        resultList.add(treeModel);
                    }
                }

                results.values = resultList;
                results.count = resultList.size();
                return results;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence filterSrc, FilterResults results) {
            // Runs on the UI thread and replaces the displayed rows with the filtered list.
            setData((List<TreeModel>) results.values);
        }
    }
}
