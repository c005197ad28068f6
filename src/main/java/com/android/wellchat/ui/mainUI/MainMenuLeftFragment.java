/*
 * Builds the left slide menu of the main page. The header shows the signed-in user's display name,
 * the name of the parent node of the user's own node in the locally stored tree, and, on each
 * resume, a rounded avatar thumbnail. Eight menu rows are filled from three parallel arrays, and
 * one shared click listener routes the header, each row and the logout button. Rows that open an
 * SDK screen first give that SDK a data configuration from FindFragment, and logout drops the
 * connection and clears the stored account values.
 */
package com.android.wellchat.ui.mainUI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockFragment;
import com.android.wellchat.ui.activity.ContactInfoActivity;
import com.android.wellchat.ui.activity.LoginActivity;
import com.android.wellchat.ui.activity.WebAppListActivity;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.ui.BaitaiBaseActivity;
import com.obtelor.android.project.readKids.utils.UploadManager;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.ui.activity.VotesListActivity;
import com.braratia.votesdk.utils.AppFileDirManager;
import com.elviria.moments.AC_FriendMoments;
import com.elviria.moments.FriendsMomentsSDK;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.ui.activity.Class_ChooseClassActivity;
import com.braratia.timevalley.ui.activity.HomeAlbumActivity;

import de.greenrobot.dao.Property;

import java.util.List;

/**
 * 幻灯片左边页面(主页)
 * 
 */
public class MainMenuLeftFragment extends BaseSherlockFragment {
    private LinearLayout ll_personal_info;
    /**
     * The three arrays are parallel: entry i of itemViewIds, itemStrIds and itemDwleftIds
     * describes the same row, so they must keep the same length and order, because the loop in
     * onCreateView indexes all three with one counter.
     */
    private int[] itemViewIds = { R.id.view_setting, R.id.view_wellchat, R.id.view_timehut,
            R.id.view_classtimehut, R.id.view_security, R.id.view_study, R.id.view_apps, R.id.view_vote };
    private int[] itemStrIds = { R.string.setting, R.string.ac_main_leftfg_friends_moments,
            R.string.ac_main_leftfg_timehut, R.string.ac_main_leftfg_classtimehut,
            R.string.ac_main_tab41, R.string.ac_main_tab42, R.string.webapp,
            R.string.ac_main_vote };
    /**
     * Left-hand icons for the rows: the two time-album rows share one drawable, and the web app
     * and vote rows share another.
     */
    private int[] itemDwleftIds = { R.drawable.icon_system_setting, R.drawable.icon_well_chat,
            R.drawable.btn_favorites_normal, R.drawable.btn_favorites_normal,
            R.drawable.icon_location_hollow, R.drawable.icon_score_hollow,
            R.drawable.icon_webapp_n, R.drawable.icon_webapp_n };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates a new root on every call, with no cached-view check, so every label, row and
        // listener is bound again each time the view is created.
        mRootView = inflater.inflate(R.layout.ac_main_slidemenu_fragmentleft, container, false);
        ll_personal_info = (LinearLayout) mRootView.findViewById(R.id.ll_personal_info);
        ll_personal_info.setOnClickListener(onClickListener);

        TextView tv_name = (TextView) mRootView.findViewById(R.id.tv_name);
        TextView tv_department = (TextView) mRootView.findViewById(R.id.tv_department);
        String selfJID = AccountManager.getInstance().getSelfJID();
        String selfNickName = AccountManager.getInstance().getSelfDisplayName();
        tv_name.setText(selfNickName);
        // 根据个人姓名获取本节点，然后再根据父节点，获取班级名称
        List<TreeModel> treeModelList = TreeModelDaoImpl.query(new Property[] {
                TreeModelDao.Properties.OwnerJID, TreeModelDao.Properties.Bytalkjid },
                new String[] { AccountManager.getInstance().getSelfJID(), selfJID });

        // The first query matches rows owned by this account whose Bytalkjid is also the self JID,
        // and only the first match is used. If either query returns null or an empty list,
        // tv_department keeps whatever text the layout gives it.
        if (treeModelList != null && !treeModelList.isEmpty()) {
            TreeModel selfNode = treeModelList.get(0);
            // The list variable is reused: this second query matches the owner and a Nodeid equal
            // to the self node's parent id, and its first row names the department.
            treeModelList = TreeModelDaoImpl.query(
                    new Property[] { TreeModelDao.Properties.OwnerJID,
                            TreeModelDao.Properties.Nodeid }, new String[] {
                            AccountManager.getInstance().getSelfJID(), selfNode.getParentnodeid() });

            if (treeModelList != null && !treeModelList.isEmpty()) {
                TreeModel fatherNode = treeModelList.get(0);
                tv_department.setText(fatherNode.getNodename());
            }
        }

        // Each row layout must contain a TextView with id tv_item. Its text and left drawable come
        // from the same index; for example, i = 6 binds view_apps to the webapp string and
        // icon_webapp_n.
        for (int i = 0; i < itemViewIds.length; i++) {
            View view = mRootView.findViewById(itemViewIds[i]);
            TextView tv = (TextView) view.findViewById(R.id.tv_item);
            tv.setText(itemStrIds[i]);
            tv.setCompoundDrawablesWithIntrinsicBounds(itemDwleftIds[i], 0, 0, 0);
            view.setOnClickListener(onClickListener);
        }
        // The vote row is bound like the others, but it is shown only when FurtherControl reports
        // the has_vote_further flag; otherwise GONE removes it from the layout.
        mRootView.findViewById(R.id.view_vote).setVisibility(FurtherControl.hasFurther(getActivity(), "has_vote_further") ? View.VISIBLE : View.GONE);
        mRootView.findViewById(R.id.btn_logout).setOnClickListener(onClickListener);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageView iv_avatar = (ImageView) getView().findViewById(R.id.iv_avatar);
        String selfJID = AccountManager.getInstance().getSelfJID();
        // The rounded options use the white default avatar drawable and 25 dp converted to pixels
        // by dip2px.
        AvatarShowAdapter.getinstance().showAvatarThumb(iv_avatar, selfJID,
                ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_white,
                        MeasureUtil.getInstance().dip2px(25)));
    }

    /**
     * One listener is shared by the header, every menu row and the logout button, and it branches
     * on the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_personal_info:
                    String selfJID = AccountManager.getInstance().getSelfJID();
                    String selfNickName = AccountManager.getInstance().getSelfDisplayName();
                    // Opens the profile screen for the user's own JID and display name, with false
                    // as the last argument.
                    Intent i = ContactInfoActivity.createIntent(getActivity(), selfJID,
                            selfNickName, false);
                    startActivity(i);
                    break;
                case R.id.btn_logout:
                    // Logout first asks for confirmation with the sure_exit message; Cancel only
                    // dismisses the dialog.
                    new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.sure_exit))
                            .setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The host activity is finished and the connection dropped
                                    // before LoginActivity is started with allowAutoLogin set to
                                    // false.
                                    getActivity().finish();
                                    ConnectionManager.getInstance().disconnect();
                                    if (getActivity() instanceof BaitaiBaseActivity)
                                        ((BaitaiBaseActivity) getActivity()).shutdownApplication();
                                    Intent it = new Intent(getActivity(), LoginActivity.class);
                                    it.putExtra("allowAutoLogin", false);
                                    startActivity(it);
                                    // Stored values are cleared after the login screen is started.
                                    // The password is wiped only when the keep-password preference
                                    // is off, while the self JID is always blanked.
                                    if (!SharePreferenceParamsManager.getInstance().isKeepPassword())
                                        AccountManager.getInstance().setLoginPWD("");
                                    AccountManager.getInstance().setSelfJID("");
                                    // Pending uploads are cancelled and the application's tracked
                                    // activities are stopped as the last steps.
                                    UploadManager.getInstance().cancelAll();
                                    BeemApplication.getContext().stopActivitys();
                                }
                            }).setNegativeButton(R.string.CancelButton, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                case R.id.view_setting:
                    // Settings opens MineFragment through BaseMainFragment.createIntent, titled
                    // with the setting string.
                    Intent settingIntent = BaseMainFragment.createIntent(MineFragment.class.getName(), getString(R.string.setting));
                    startActivity(settingIntent);
                    break;
                case R.id.view_wellchat:
                    // The configuration is set on the SDK singleton before startActivity, so it is
                    // already in place when the SDK screen opens.
                    FriendsMomentsSDK.getInstance().setDataConfiguration(FindFragment.createDataConfiguration());
                    Intent it2 = new Intent(getActivity(), AC_FriendMoments.class);
                    startActivity(it2);
                    break;
                case R.id.view_timehut:
                    // Both time-album rows configure TimeValleySDK in the same way; they differ
                    // only in the activity opened.
                    TimeValleySDK.getInstance().setDataConfiguration(FindFragment.createDataConfiguration());
                    startActivity(new Intent(getActivity(), HomeAlbumActivity.class));
                    break;
                case R.id.view_classtimehut:
                    TimeValleySDK.getInstance().setDataConfiguration(FindFragment.createDataConfiguration());
                    startActivity(new Intent(getActivity(), Class_ChooseClassActivity.class));
                    break;
                case R.id.view_vote:
                    VoteSDK.getInstance().setDataConfiguration(FindFragment.createDataConfiguration());
                    // Its folders are named after the account, so they are made again for this one.
                    AppFileDirManager.destory();
                    startActivity(new Intent(getActivity(), VotesListActivity.class));
                    break;
                case R.id.view_apps://应用列表(H5)
                	Intent webAppIntent = new Intent(getActivity(), WebAppListActivity.class);
                	startActivity(webAppIntent);
                	break;
                // The host activity must implement TabChangeListener for this cast. This last case
                // needs no break because no case follows it.
                case R.id.view_study:
                	// 切换首页到第 3 个标签页
                    ((TabChangeListener)getActivity()).changeTab(3, true);
            }
        }
    };
}
