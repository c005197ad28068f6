/*
 * Turns a map of frequent contacts into a flat list for a PinnedSectionListView, with one header
 * row before the group entries and one before the friend entries, and binds both kinds of row.
 * Header rows show the section title, on green for the group section and on blue otherwise.
 * Contact rows show the name and a rounded avatar with a group or friend placeholder, and tapping
 * the avatar opens ContactInfoActivity for that contact. Item.type drives the layout choice,
 * getItemViewType and pinning, so its values 0 and 1 must stay in step across these methods.
 */
package com.android.wellchat.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.wellchat.R;
import com.android.wellchat.UIApplication;
import com.android.wellchat.ui.activity.ContactInfoActivity;
import com.obtelor.android.project.readKids.db.model.FrequentContact;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView.Item;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView.PinnedSectionListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FrequentContactAdapter extends BaseListAdapter<Item<FrequentContact>>
		implements PinnedSectionListAdapter {

	/**
	 * Placeholder options are built once per adapter, rounded with 40 and shared by every row of
	 * that kind.
	 */
	private final DisplayImageOptions groupDisplayImageOptions = ImageLoaderUtil
			.createRoundedOptions(R.drawable.icon_default_group_avatar_white, 40);
	private final DisplayImageOptions friendDisplayImageOptions = ImageLoaderUtil
			.createRoundedOptions(R.drawable.icon_default_avatar_white, 40);

	public FrequentContactAdapter(ListView mListView) {
		super(mListView);
	}

	/**
	 * Replaces the whole list; the map is converted again on each call.
	 */
	public void setDatas(Map<String, List<FrequentContact>> data) {
		super.setData(models2Items(data));
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {
		final Item<FrequentContact> item = data.get(position);
		View view = convertView;

		// The layout is picked by row type. Reusing a tagged view works because ListView only
		// hands back views of the same type, as declared through getViewTypeCount and
		// getItemViewType.
		if (view == null || view.getTag() == null) {
			if (isItemViewTypePinned(item.type)) {
				view = mInflater.inflate(R.layout.item_frequent_contacts_index_list, parent, false);
			} else {
				view = mInflater.inflate(R.layout.item_frequent_contacts_list, parent, false);
			}
		}

		if (isItemViewTypePinned(item.type)) {
			LinearLayout ll_container = ViewHolder.get(view, R.id.ll_container);
			TextView iv_name = ViewHolder.get(view, android.R.id.text1);
			iv_name.setText(item.indexText);
			// The header colour is chosen by comparing its text with the group title string.
			if (item.indexText.equals(mContext.getString(R.string.frequent_group))) {
				ll_container.setBackgroundResource(R.color.theme_green);
			} else {
				ll_container.setBackgroundResource(R.color.theme_blue);
			}
		} else {
			ImageView iv_avatar = ViewHolder.get(view, R.id.iv_avatar);

			if (item.data.isGroup()) {
				AvatarShowAdapter.getinstance().showAvatarThumb(iv_avatar, item.data.getToJID(),
						groupDisplayImageOptions);
			} else {
				AvatarShowAdapter.getinstance().showAvatarThumb(iv_avatar, item.data.getToJID(),
						friendDisplayImageOptions);
			}

			// The listener is replaced on every bind so it opens the contact of the row now shown.
			iv_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = ContactInfoActivity.createIntent(mContext, (item.data).getToJID(),
							(item.data).getName(), true);
					mContext.startActivity(i);
				}
			});

			TextView iv_name = ViewHolder.get(view, R.id.tv_name);
			iv_name.setText(item.data.getName());
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two Item.type values made in models2Items, 0 and 1, which getItemViewType
		// returns directly.
		return 2;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int getItemViewType(int position) {
		return ((Item<FrequentContact>) getItem(position)).type;
	}

	// Type 1 marks a section header row
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	/**
	 * Both keys, the frequent_group and frequent_contact titles, must be in the map, or size() is
	 * called on null and throws NullPointerException. A header is added only when its list is
	 * non-empty: with 2 groups and 0 friends the result is header, group, group.
	 */
	private static List<Item<FrequentContact>> models2Items(Map<String, List<FrequentContact>> models) {
		List<Item<FrequentContact>> items = new ArrayList<Item<FrequentContact>>();

		String groups = UIApplication.getAppContext().getString(R.string.frequent_group);
		String friends = UIApplication.getAppContext().getString(R.string.frequent_contact);

		List<FrequentContact> groupFrequentContacts = models.get(groups);
		List<FrequentContact> friendFrequentContacts = models.get(friends);

		// Groups are handled first, so the group header and its entries always come before the
		// friend section.
		for (int i = 0, size = groupFrequentContacts.size(); i < size; i++) {
			if (i == 0) {
				Item<FrequentContact> item = new Item<FrequentContact>(1, null, groups);
				items.add(item);
			}
			FrequentContact frequentContact = groupFrequentContacts.get(i);
			Item<FrequentContact> item = new Item<FrequentContact>(0, frequentContact, friends);
			items.add(item);
		}

		for (int i = 0, size = friendFrequentContacts.size(); i < size; i++) {
			if (i == 0) {
				Item<FrequentContact> item = new Item<FrequentContact>(1, null, friends);
				items.add(item);
			}

			FrequentContact frequentContact = friendFrequentContacts.get(i);
			Item<FrequentContact> item = new Item<FrequentContact>(0, frequentContact, friends);
			items.add(item);
		}

		return items;
	}
}
