package com.android.wellchat.ui.activity;

import android.os.Bundle;

import com.android.wellchat.R;
import com.android.wellchat.ui.mainUI.BaseMainFragment;
import com.android.wellchat.ui.mainUI.ScoreOnlineFragment;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 考场情况: the school server's page of the student's exam rooms and seats (web URL +
 * "/examSeat?jid=" + the user's name), shown in the same web page fragment as the score page.
 */
public class StudentSeatActivity extends BaseMainFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle b = new Bundle();
		String url = SharePreferenceParamsManager.getInstance().getWeburl(
				StringUtils.parseServer(AccountManager.getInstance().getLoginName()))
				+ "/examSeat?jid=";
		b.putString(ScoreOnlineFragment.STUDYURL,
				url + StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
		// BaseMainFragment shows the fragment and title that its intent names.
		setIntent(BaseMainFragment.createIntent(ScoreOnlineFragment.class.getName(),
				getString(R.string.main_find_performance), b));
		super.onCreate(savedInstanceState);
	}
}
