package com.android.wellchat.ui.activity;

import android.os.Bundle;

import com.android.wellchat.R;
import com.android.wellchat.ui.mainUI.BaseMainFragment;
import com.android.wellchat.ui.mainUI.ScoreOnlineFragment;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 成绩查询 for a parent or student: the score page of the study grid (ScoreOnlineFragment with the
 * address web URL + "/achievement?jid=" + the user's name), opened from the find tab.
 */
public class QueryScoreActivity extends BaseMainFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle b = new Bundle();
		String url = SharePreferenceParamsManager.getInstance().getWeburl(
				StringUtils.parseServer(AccountManager.getInstance().getLoginName()))
				+ "/achievement?jid=";
		b.putString(ScoreOnlineFragment.STUDYURL,
				url + StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
		// BaseMainFragment shows the fragment and title that its intent names.
		setIntent(BaseMainFragment.createIntent(ScoreOnlineFragment.class.getName(),
				getString(R.string.query_score), b));
		super.onCreate(savedInstanceState);
	}
}
