/*
 * Shows the frequent-contacts list in the right slide menu and opens a chat when an entry is
 * tapped. The root view is inflated once and cached in mRootView, so later onCreateView calls
 * return it without rebuilding. On that first build the list and its adapter are set up before the
 * loader starts, because onLoadFinished hands the loaded map straight to the adapter. A loading
 * indicator is shown when the loader is created and hidden when data arrives or the view is
 * destroyed.
 */
package com.android.wellchat.ui.mainUI;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.lzdevstructrue.utilUi.UIHelper;
import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockFragment;
import com.android.wellchat.ui.adapter.FrequentContactAdapter;
import com.android.wellchat.ui.chatUI.ChatActivity;
import com.android.wellchat.ui.loader.FrequentContactsLoader;
import com.obtelor.android.project.readKids.db.model.FrequentContact;
import com.obtelor.android.project.readKids.service.Contact;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.handmark.pulltorefresh.library.RefreshPinnedSectionListView;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;

import java.util.List;
import java.util.Map;

/**
 * 幻灯片右边页面(主页)
 *         
 */
public class MainMenuRightFragment extends BaseSherlockFragment{
	private UIHelper uiHelper;
	private RefreshPinnedSectionListView refreshPinnedSectionListView;
	private FrequentContactAdapter frequentContactAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (mRootView == null) {
			// Inflated with a null parent, so the layout_ params on the XML root are not resolved
			// against any container.
			mRootView = inflater.inflate(R.layout.ac_main_slidemenu_fragmentright, null);
			uiHelper = UIHelper.attach(getActivity());
			initView(mRootView);
		}
		return mRootView;
	}
	
	private void initView(View view) {
		refreshPinnedSectionListView = (RefreshPinnedSectionListView)view.findViewById(R.id.lv_cantacts);
		// initListView must run first, because it creates frequentContactAdapter, which
		// onLoadFinished dereferences.
		initListView();
		// initLoader reuses a live loader with the same ID, so existing data can be delivered
		// without onCreateLoader running again.
		getLoaderManager().initLoader(FrequentContactsLoader.ID,null, new LoaderManager.LoaderCallbacks<Map<String,List<FrequentContact>>>() {
			@Override
			public Loader<Map<String, List<FrequentContact>>> onCreateLoader(int id,Bundle args) {
				// Because the indicator is tied to loader creation, it is not shown again when an
				// existing loader delivers its data.
				uiHelper.showloading();
				return new FrequentContactsLoader(getActivity());
			}

			@Override
			public void onLoadFinished(Loader<Map<String, List<FrequentContact>>> loader,Map<String, List<FrequentContact>> data) {
				uiHelper.hiddenloading();
				// The whole map, a String key to a list of contacts, is handed to the adapter in
				// one call.
				frequentContactAdapter.setDatas(data);
			}

			@Override
			public void onLoaderReset(Loader<Map<String, List<FrequentContact>>> loader) {

			}
			
		});
	}

	
	private void initListView(){
		ListView listView = refreshPinnedSectionListView.getRefreshableView();
		listView.setFastScrollEnabled(false);
		refreshPinnedSectionListView.setShowIndicator(false);
		// All pull labels and the loading drawable are blanked for both ends, and the indicator is
		// hidden, so pulling the list shows no text or icon.
		refreshPinnedSectionListView.getLoadingLayoutProxy(true,true).setLastUpdatedLabel("");
		refreshPinnedSectionListView.getLoadingLayoutProxy(true,true).setLoadingDrawable(null);
		refreshPinnedSectionListView.getLoadingLayoutProxy(true,true).setPullLabel("");
		refreshPinnedSectionListView.getLoadingLayoutProxy(true,true).setRefreshingLabel("");
		refreshPinnedSectionListView.getLoadingLayoutProxy(true,true).setReleaseLabel("");
		frequentContactAdapter = new FrequentContactAdapter(listView);
		listView.setAdapter(frequentContactAdapter);
		listView.setSelector(R.drawable.ac_main_menu_popum_item_selector);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only entries that are PinnedSectionListView.Item are handled, and any other
				// object at the position is ignored.
				Object obj = parent.getItemAtPosition(position);
				if(obj instanceof PinnedSectionListView.Item){
					PinnedSectionListView.Item<FrequentContact> item = (PinnedSectionListView.Item<FrequentContact>)obj;
					FrequentContact frequentContact = (FrequentContact) item.data;
					if(frequentContact != null){
						// Tapping the user's own entry does nothing. Any other contact opens
						// ChatActivity with type "2" for a group and "1" otherwise.
						if(!frequentContact.getToJID().equals(AccountManager.getInstance().getSelfJID())){
							if(frequentContact.isGroup()){
								startActivity(ChatActivity.createIntent(getActivity(), new Contact(frequentContact.getToJID(),frequentContact.getName()),"2"));
							}else{
								startActivity(ChatActivity.createIntent(getActivity(), new Contact(frequentContact.getToJID(),frequentContact.getName()),"1"));
							}
						}
					}
				}
			}
			
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides an indicator that is still showing if the view goes away before loading finishes.
		// uiHelper is null if onCreateView never built the view.
		if(uiHelper != null){
			uiHelper.hiddenloading();
		}
	}

	

}
