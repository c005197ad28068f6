/*
 * Turns a list of contacts into one flat list of section-title rows and contact rows, grouped by
 * the first ASCII, non-space character of each contact's pinyin code, for a list with pinned
 * headers and fast-scroll indexing. setDatas runs models2Items, which adds a title row the first
 * time each letter appears, and gives the result to the base adapter's data. getView,
 * getItemViewType and isItemViewTypePinned then tell title rows (type 1) from contact rows (type
 * 0). getPositionForSection scans that same data for the first row whose index text starts with
 * the requested letter.
 */
package com.android.wellchat.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.activity.ContactInfoActivity;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView.Item;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FriendListAdapter extends BaseListAdapter<Item<TreeModel>> implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
    private final DisplayImageOptions displayImageOptions;
    /**
     * Holds a copy of the contacts passed to the first setDatas call only.
     */
    private List<TreeModel> treeModels;

    {
        //自定义加载头像选项
        displayImageOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark, 180);
    }

    public FriendListAdapter(ListView mListView) {
        super(mListView);
    }

    public void setDatas(List<TreeModel> data) {
        super.setData(models2Items(data, this));
        // The null check means only the first call fills treeModels, and later calls leave it
        // unchanged, while the displayed items are rebuilt on every call.
        if (treeModels == null) {
            treeModels = new ArrayList<>();
            treeModels.addAll(data);
        }
    }

    public List<TreeModel> getTreeModels() {
        return treeModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Item<TreeModel> item = data.get(position);
        // A recycled view is reused only when it carries a tag. Because there are two view types,
        // the list hands back a title view for title rows and a contact view for contact rows.
        if (convertView == null || convertView.getTag() == null) {
            if (isItemViewTypePinned(item.type)) {
                convertView = mInflater.inflate(R.layout.item_contacts_index_list, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.item_contacts_list, parent, false);
            }
        }
        if (isItemViewTypePinned(item.type)) {
            //标题
            TextView iv_name = ViewHolder.get(convertView, android.R.id.text1);
            iv_name.setText(item.indexText);
        } else {
            //contact
            ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
            ImageView iv_avatar_1 = ViewHolder.get(convertView, R.id.iv_avatar_1);
            // Loads the avatar thumbnail for the contact's JID into both image views with the
            // rounded options built above.
            AvatarShowAdapter.getinstance().showAvatarThumb(iv_avatar, iv_avatar_1, item.data.getBytalkjid(), displayImageOptions);
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's item, so a recycled view opens the contact
                    // it is currently bound to.
                    Intent i = ContactInfoActivity.createIntent(mContext, item.data.getBytalkjid(), item.data.getNodename(), true);
                    mContext.startActivity(i);
                }
            });
            TextView iv_name = ViewHolder.get(convertView, R.id.tv_name);
            iv_name.setText(item.data.getNodename());
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two row types: 0 for contacts and 1 for section titles, as models2Items assigns them.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // 1 = section title, 0 = contact
        return viewType == 1;
    }

    @Override
    public Object[] getSections() {
        // Every row is returned here, contacts as well as titles.
        return data.toArray();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end are clamped to the last row. A title's sectionPosition counts the
        // titles before it, and a contact's counts the titles up to and including its own. For
        // example, rows A-title, A-contact, B-title, B-contact give 0, 1, 1, 2.
        return getItem(position >= getCount() ? getCount() - 1 : position).sectionPosition;
    }

    @Override
    public int getPositionForSection(int section) {
        //获取组名
        if (section == '#') {
            // "#" 对应列表顶部
            return 0;
        }
        int size = getCount();
        for (int i = 0; i < size; i++) {
            // Titles and contacts in a group share the same one-letter index text, so the first
            // match is the group's title row. The method returns -1 when no row has that letter.
            char firstChar = data.get(i).indexText.toUpperCase(Locale.ENGLISH).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


    /**
     * convert modele to items，生成 section
     */
    public static List<Item<TreeModel>> models2Items(List<TreeModel> models, FriendListAdapter contactsAdapter) {
        if (models == null) {
            throw new IllegalArgumentException("datas can not be null.");
        }
        // '#' is the fallback letter for a contact whose pinyin code has no usable character.
        char spell = '#';
        Set<Character> spells = new HashSet<>();

        Item<TreeModel> item;
        int listPosition = 0;//列表item位置

        ArrayList<Item<TreeModel>> items = new ArrayList<Item<TreeModel>>(1);
        // Reserves room for every contact plus one title per letter A–Z.
        items.ensureCapacity(models.size() + 26);
        int sectionPosition = 0;   //组名位置，为简化逻辑，这里把第一个标题也算入位置

        int size = models.size();
        TreeModel treeModels1;
        for (int i = 0; i < size; i++) {
            treeModels1 = models.get(i);
            // Reset for each contact so the previous contact's letter is not carried over.
            spell = '#';
            char[] pyArray = treeModels1.getPyCode().toCharArray();
            for (char c : pyArray) {
                // Takes the first ASCII character that is not a space, in upper case. For example,
                // "zhang san" gives 'Z', "3abc" gives '3', and a code with no ASCII characters
                // gives '#'.
                if (c < 128 && c != ' ') {
                    spell = (String.valueOf(c)).toUpperCase(Locale.ENGLISH).charAt(0);
                    break;
                }
            }

            // A title is inserted only the first time a letter is seen. Later contacts with that
            // letter get no new title and stay where they fall in input order.
            if (!spells.contains(spell)) {
                spells.add(spell);
                //new title , 组名
                //需要添加一个标题类型
                item = new Item<TreeModel>(1, null, String.valueOf(spell));
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                items.add(item);
                // Incremented after the title is stored, so the title keeps the old value and the
                // contacts of its group get the new one.
                sectionPosition++;

                //new contact
                item = new Item<TreeModel>(0, treeModels1, String.valueOf(spell));
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                items.add(item);
            } else {
                //归属于某个 组名
                //new contact
                item = new Item<TreeModel>(0, treeModels1, String.valueOf(spell));
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                items.add(item);
            }

        }
        LZL.i("size:" + items.size());
        return items;

    }
}
