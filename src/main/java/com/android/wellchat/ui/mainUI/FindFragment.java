/*
 * Builds the "discover" screen: a set of rows that each launch another feature when tapped.
 * onCreateView finds every row and routes its clicks to onClick, which switches on the view id.
 * Some features are web pages shown in SimpleBrowserActivity, some are native activities. The time
 * valley entry first installs a DataConfiguration, built from the signed-in account and saved
 * preferences, on the TimeValleySDK singleton. createDataConfiguration is public and static, so it
 * can be called without a fragment instance.
 */
package com.android.wellchat.ui.mainUI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockFragment;
import com.android.wellchat.ui.activity.OfflineActivity;
import com.android.wellchat.ui.activity.QueryScoreActivity;
import com.android.wellchat.ui.activity.SimpleBrowserActivity;
import com.android.wellchat.ui.activity.StudentSeatActivity;
import com.android.wellchat.ui.activity.TrainActivity;
import com.android.wellchat.ui.activity.WebAppListActivity;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.braratia.timevalley.DataConfiguration;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.ui.activity.HomeAlbumActivity;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 时光谷、精品课程
 */
public class FindFragment extends BaseSherlockFragment implements View.OnClickListener{

    private RelativeLayout find_relayout_time_hut;
    private RelativeLayout find_relayout_recommend;
    private RelativeLayout find_relayout_security;
    private RelativeLayout find_relayout_study;
    private RelativeLayout find_relayout_grade;
    private RelativeLayout find_relayout_performance;
    private RelativeLayout find_relayout_training;
    private RelativeLayout find_relayout_Offline;

    private boolean isManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ac_main_fg_find, container, false);

        // Every row is wired to the same listener, and onClick tells them apart by id; a clicked
        // row whose id has no case reaches default and does nothing.
        find_relayout_time_hut = (RelativeLayout) rootView.findViewById(R.id.find_relayout_time_hut);
        find_relayout_time_hut.setOnClickListener(this);
        find_relayout_recommend = (RelativeLayout) rootView.findViewById(R.id.find_relayout_recommend);
        find_relayout_recommend.setOnClickListener(this);
        // Hidden at once, so this row takes no taps until it is made visible again, even though
        // its listener is set.
        find_relayout_recommend.setVisibility(View.GONE);
        find_relayout_security = (RelativeLayout) rootView.findViewById(R.id.find_relayout_security);
        find_relayout_security.setOnClickListener(this);
        find_relayout_study = (RelativeLayout) rootView.findViewById(R.id.find_relayout_study);
        find_relayout_study.setOnClickListener(this);
        find_relayout_grade = (RelativeLayout) rootView.findViewById(R.id.find_relayout_grade);
        find_relayout_grade.setOnClickListener(this);
        find_relayout_performance = (RelativeLayout) rootView.findViewById(R.id.find_relayout_performance);
        find_relayout_performance.setOnClickListener(this);
        // Also hidden, so the performance case in onClick is reached only if this row is shown
        // again.
        find_relayout_performance.setVisibility(View.GONE);
        find_relayout_training = (RelativeLayout) rootView.findViewById(R.id.find_relayout_training);
        find_relayout_training.setOnClickListener(this);
        find_relayout_Offline = (RelativeLayout) rootView.findViewById(R.id.find_relayout_Offline);
        find_relayout_Offline.setOnClickListener(this);

        return rootView;

    }

    /**
     * The modules' configuration from the signed-in account and the saved server settings; the
     * time valley, vote and friends' moments entries all set it before their first screen opens.
     */
    public static DataConfiguration createDataConfiguration() {
        String downloadUrl = SharePreferenceParamsManager.getInstance().getFileDownloadUrl();
        String uploadUlr = SharePreferenceParamsManager.getInstance().getFileUploadUrl();
        String webUrl = SharePreferenceParamsManager.getInstance().getTimeshareurl();
        // The time-share URL is preferred; when it is null or empty, the general web URL saved for
        // the server part of the login name is used instead.
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
        }
        // JID, nickname and avatar URL come from the account in use at call time, so each call
        // reflects the current login.
        String jid = AccountManager.getInstance().getSelfJID();
        String nickname = AccountManager.getInstance().getSelfDisplayName();
        String avatarDownloadUrl = SharePreferenceParamsManager.getInstance().getAvatarDownloadUrl();
        DataConfiguration.Builder builder = new DataConfiguration.Builder();
        DataConfiguration dataConfiguration = builder.downloadUrl(downloadUrl)
                .uploadUrl(uploadUlr)
                .webUrl(webUrl)
                .jid(jid).nickname(nickname).avatarDownLoadUrl(avatarDownloadUrl)
                // An account that may send notices may post to class albums, edit and delete there.
                .canUpdate(SharePreferenceParamsManager.getInstance().hasRootSendNotice())
                .build();
        return dataConfiguration;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //时光谷
            case R.id.find_relayout_time_hut: {
                // Rebuilt on every tap and set on the SDK before HomeAlbumActivity starts, so a
                // changed account or changed saved URLs take effect on the next visit.
                DataConfiguration dataConfiguration = createDataConfiguration();
                TimeValleySDK.getInstance().setDataConfiguration(dataConfiguration);
                startActivity(new Intent(getActivity(), HomeAlbumActivity.class));
                break;
            }
            //精品推荐
            case R.id.find_relayout_recommend:{
                //自定义Intent及跳转
                Intent webAppIntent = new Intent(getActivity(),WebAppListActivity.class);
                startActivity(webAppIntent);
                break;
            }
//                开放视频教学
            case R.id.find_relayout_study:
                // The saved video URL is opened as given in the in-app browser.
                String url = SharePreferenceParamsManager.getInstance().getVideourl();
                startActivity(SimpleBrowserActivity.createIntent(getActivity(), url));
                break;
//                成绩管理
            case R.id.find_relayout_grade:
                // Accounts allowed to send notices get the web score page; all other accounts get
                // the native score query screen.
                if (SharePreferenceParamsManager.getInstance().hasRootSendNotice()) {
                    String weburl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
                    // Plain concatenation with no separator added: the result is the saved web
                    // URL, then httpmainScore?jid=, then the full JID including its server part.
                    // The saved URL must therefore already end where the path continues.
                    weburl += "httpmainScore?jid=";
                    weburl += AccountManager.getInstance().getSelfJID();
                    // Opens in the in-app browser with the title 成绩管理 and an extra argument "1".
                    Intent intent1 = SimpleBrowserActivity.createIntent(getActivity(), weburl, "成绩管理", "1");
                    startActivity(intent1);
                } else {
                    Intent scoreIntent = new Intent(getActivity(), QueryScoreActivity.class);
                    startActivity(scoreIntent);
                }


                break;
//            考场情况
            case R.id.find_relayout_performance:
                Intent performIntent = new Intent(getActivity(), StudentSeatActivity.class);
                startActivity(performIntent);
                break;
//            培训教育
            case R.id.find_relayout_training:
                // The training and offline cases share the intent declared at the top of onClick.
                intent=new Intent(getActivity(),TrainActivity.class);
                startActivity(intent);
                break;
            case R.id.find_relayout_Offline:
                intent=new Intent(getActivity(),OfflineActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }


}
