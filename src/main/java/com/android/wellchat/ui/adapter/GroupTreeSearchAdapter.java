/*
 * Shows contact tree nodes as rows with a name and an avatar thumbnail, and narrows them by typed
 * text through an Android Filter. The filter is created on the first getFilter call, and at that
 * point it copies all contact nodes from TreeDBOperation into its own list. Each query is trimmed
 * and matched case-insensitively against node names on the filtering side. The matching rows are
 * then passed to the base adapter's setData on the UI side. Tapping a row's avatar opens the
 * contact info screen for that node's jid.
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
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.activity.ContactInfoActivity;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.model.tree.TreeDBOperation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GroupTreeSearchAdapter extends BaseListAdapter<TreeModel> implements Filterable{
    /**
     * One options object is built per adapter and reused for every row's avatar, with the dark
     * default avatar as placeholder.
     */
    private DisplayImageOptions displayImageOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark,48);

    public GroupTreeSearchAdapter(ListView mListView) {
        super(mListView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.base_listview_item_arrows, null);

            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.avatar1 = (ImageView) convertView.findViewById(R.id.iv_avatar_1);
            viewHolder.name = (TextView)convertView.findViewById(R.id.base_listview_item_line_one);
            View v = convertView.findViewById(R.id.arrow);
            // Hiding the arrow only at inflation is enough, because a recycled view keeps the GONE
            // state it was given here.
            v.setVisibility(View.GONE);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final TreeModel treeModel = getItem(position);
        viewHolder.name.setText(treeModel.getNodename());
        // The listener is set again on every bind, so a recycled view opens the contact of its
        // current row and not the one it showed before.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ContactInfoActivity.createIntent(mContext,treeModel.getBytalkjid(),treeModel.getNodename(),true);
                mContext.startActivity(intent);
            }
        });
        // Both image views and the node's jid go to the shared avatar helper, which decides what
        // each view shows.
        AvatarShowAdapter.getinstance().showAvatarThumb(viewHolder.avatar,viewHolder.avatar1,treeModel.getBytalkjid(),displayImageOptions);

        return convertView;
    }

    private static class ViewHolder{
        ImageView avatar,avatar1;
        TextView name;
    }

    private MyFilter filter;
    @Override
    public Filter getFilter() {
        // The filter is cached, so its node list is loaded only once per adapter, and nodes added
        // to the database later do not show up in searches.
        if(filter == null){
            filter = new MyFilter();
        }
        return filter;
    }


    private  class MyFilter extends Filter {

        private  List<TreeModel> allDatas = new ArrayList<TreeModel>();

        public MyFilter() {
            try {
                allDatas.addAll(TreeDBOperation.getAllContactNodes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence filterSrc) {
            FilterResults results = new FilterResults();
            // A null or whitespace-only query returns the loaded list object itself, which
            // restores every node.
            if (filterSrc == null || (filterSrc.toString().trim().length()==0)) {
                results.values = allDatas;
                results.count = allDatas.size();
            } else {
                // Matches are keyed by node name, so nodes sharing a name collapse into one row,
                // and the one later in allDatas wins; for example, two "Li Na" nodes give one
                // result. HashMap iteration also means results do not keep database order.
                HashMap<String,TreeModel> treeModelMap = new HashMap<String,TreeModel>();
                for (int i = 0; i < allDatas.size(); i++) {
                    TreeModel treeModel = allDatas.get(i);
                    // Both sides are lowercased with the default locale, and the query is trimmed,
                    // so " an " matches "Dan".
                    if (treeModel.getNodename().toLowerCase(Locale.getDefault())
                                    .contains(filterSrc.toString().trim().toLowerCase(Locale.getDefault()))) {
                        treeModelMap.put(treeModel.getNodename(),treeModel);
                    }
                }
                List<TreeModel> filterResult=new ArrayList<TreeModel>(treeModelMap.values());
                results.values = filterResult;
                results.count = filterResult.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence filterSrc, FilterResults results) {
            LZL.i("FilterListview", "filter result = " + results.values);
            // The cast relies on performFiltering always storing a List<TreeModel> in
            // results.values.
            setData((List<TreeModel>)results.values);
        }
    }
}
