/*
 * Builds the notice list adapter, wrapped in a swing-in-from-bottom animation adapter, and
 * provides a protected click listener that opens a detail screen for office notices.
 */
package com.android.wellchat.ui.mainUI;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.wellchat.ui.BaseSherlockFragment;
import com.android.wellchat.ui.adapter.NoticeListAdapter;
import com.android.wellchat.ui.noticeUI.CardDetailActivity;
import com.android.wellchat.ui.noticeUI.OfficeDetailActivity;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModelOffice;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

public class ChatNoticeFragment extends BaseSherlockFragment {

	protected ListView listView;
	protected NoticeListAdapter noticeListAdapter;
	protected AnimationAdapter animationAdapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		noticeListAdapter = new NoticeListAdapter(getActivity());
        // The animation adapter wraps the notice adapter.
        animationAdapter=new SwingBottomInAnimationAdapter(noticeListAdapter);
	}
	
	// Adapter监听
	protected class MOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object obj=parent.getItemAtPosition(position);
			// Items that are not NoticeModelOffice are ignored.
			if(obj instanceof NoticeModelOffice){
				NoticeModelOffice ddl=(NoticeModelOffice)obj;
				// A msgtype of "NORMAL" opens the card detail screen and any other value opens the
				// office detail screen; msgtype must not be null.
				if(ddl.msgtype.equals("NORMAL")){
					getActivity().startActivity(CardDetailActivity.createIntent(getActivity(), ddl.getId()));
				}else{
					getActivity().startActivity(OfficeDetailActivity.createIntent(getActivity(), ddl.getId()));
				}
			}
		}
	}
}
