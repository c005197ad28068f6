/*
 * Builds a six-tile grid of study entries and routes each tap to a web page or a score screen.
 * ImageAdapter draws tile n from the nth entries of mImageIds and strs, and the click listener in
 * onCreateView switches on that same position. Tiles 1 to 5 each read their own URL from
 * SharePreferenceParamsManager and open it in SimpleBrowserActivity, while tile 0 builds a score
 * URL from the logged-in account and opens ScoreOnlineFragment through BaseMainFragment. The order
 * of both arrays must match the case numbers in that switch.
 */
package com.android.wellchat.ui.mainUI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockFragment;
import com.android.wellchat.ui.activity.SimpleBrowserActivity;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 学习天地界面
 *
 */
public class StudyFragment extends BaseSherlockFragment {

	/**
	 * Tile icons, kept parallel to strs; the length of this array sets the tile count, so strs
	 * needs at least as many entries or getView fails with an index error.
	 */
	private Integer[] mImageIds = {
			R.drawable.icon_study_00,
			R.drawable.icon_study_01,
			R.drawable.icon_study_02,
			R.drawable.icon_study_03,
			R.drawable.icon_study_04,
			R.drawable.icon_study_05,	
	};
	
	/**
	 * Tile labels by position; label 0 is also passed as the title of the score screen.
	 */
	private String[] strs={
			"成绩查询",
			"在线学习",
			"优学活动",
			"家教推荐",
			"优学培训",
			"出国留学",
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.ac_common_gridview, container,false);
		GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter(getActivity()));
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String url = "";
				// The grid position picks the action, so a tap on tile 3 lands in case 3 and opens
				// the family-education URL in the in-app browser.
				switch (position) {
				case 1: // 在线学习						
					url = SharePreferenceParamsManager.getInstance().getVideourl();;
					startActivity(SimpleBrowserActivity.createIntent(getActivity(), url));
					break;
				case 5: // 出国留学
					url = SharePreferenceParamsManager.getInstance().getStudyabroadurl();
					startActivity(SimpleBrowserActivity.createIntent(getActivity(), url));
					break;
				case 2: // 优学活动					
					url = SharePreferenceParamsManager.getInstance().getExcellentlearningurl();
					startActivity(SimpleBrowserActivity.createIntent(getActivity(), url));
					break;
				case 4: // 优学培训						
					url = SharePreferenceParamsManager.getInstance().getTrainingurl();
					startActivity(SimpleBrowserActivity.createIntent(getActivity(), url));
					break;
				case 3: // 家教推荐						
					url = SharePreferenceParamsManager.getInstance().getFamilyeducationurl();
					startActivity(SimpleBrowserActivity.createIntent(getActivity(), url));
					break;
				case 0: // 成绩查询					
					Bundle b = new Bundle();
					// Smack's parseServer takes the server part of a name@server/resource address,
					// so the web host is looked up for the account's own login server.
					String server = StringUtils.parseServer(AccountManager.getInstance().getLoginName());
					String weburl = SharePreferenceParamsManager.getInstance().getWeburl(server);
					url = weburl+"/achievement?jid=";					
					// The JID's local part is appended after jid=, so the fragment receives
					// weburl/achievement?jid=name under the key STUDYURL.
					b.putString("STUDYURL", url+StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
					Intent intent = BaseMainFragment.createIntent(ScoreOnlineFragment.class.getName(), strs[position], b);
					startActivity(intent);
					break;

				default:
					Toast.makeText(getActivity(), "积极准备中...", Toast.LENGTH_LONG).show();
					break;
				}
			}
			
		});
		
		return rootView;
	}
	
	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		public ImageAdapter(Context c) {
			mContext = c;
		}
		public int getCount() {
			// The count comes from the icon array only.
			return mImageIds.length;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled tile when one is passed in, reaching its views through the holder
			// stored as its tag; only a fresh tile is inflated.
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_common_gridview_item, null);
				vh = new ViewHolder();
				vh.iv = (ImageView) convertView.findViewById(R.id.image);
				vh.tv = (TextView)convertView.findViewById(R.id.text);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.iv.setImageResource(mImageIds[position]);
			vh.tv.setText(strs[position]);
			return convertView;
		}
		
		class ViewHolder {
			ImageView iv;
			TextView tv;
		}
		
	}
}
