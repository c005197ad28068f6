/*
 * Shows a time album settings screen with the current user's avatar and nickname, an entry that
 * clears the album cache, and an entry that opens the album. findViews either hides the in-layout
 * header, when the action bar is in use, or builds a custom header. initView then sets classid
 * from the launching intent or saved state and fills in the personal info. setListener attaches
 * listeners to the two text entries that initPersonalInfo looks up, so it must run after initView.
 * classid is the only state kept across recreation, and it decides which screen the album entry
 * opens.
 */
package com.braratia.timevalley.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.ui.ControllerListener;
import com.android.lzdevstructrue.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.UserInfoModelDao;
import com.braratia.timevalley.db.dao.impl.UserInfoModelDaoImpl;
import com.braratia.timevalley.db.dao.model.UserInfoModel;
import com.braratia.timevalley.ui.activity.CurlActivity;
import com.braratia.timevalley.ui.activity.TimeAlbumInfoActivity;
import com.braratia.timevalley.ui.controller.TimeAlbumInfoFragmentController;
import com.braratia.timevalley.ui.widgets.ConfigAlertDialog;
import com.braratia.timevalley.utils.AppFileDirManager;
import com.braratia.timevalley.utils.FileUtils;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.io.File;

public class TimeAlbumInfoFragment extends TimeValleySuperFragment implements ControllerListener, View.OnClickListener {

	/**
	 * Serves as both the intent extra key and the saved-state key, so createIntent, initView and
	 * onSaveInstanceState must all use this same constant.
	 */
	private static final String CLASSID = "classid";

	private TextView tv_clear_cache;
	private TextView tv_timealbum;
	private LinearLayout ll_head;
	private String classid;

	@Override
	protected TimeAlbumInfoFragmentController getController() {
		return (TimeAlbumInfoFragmentController) super.controller;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_timealbum_setting;
	}

	@Override
	protected void findViews() {
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		// Any exception while building the custom header hides the header instead of stopping view
		// setup.
		try {
			if (Constants.Has_ActionBar) {
				ll_head.setVisibility(View.GONE);

			} else {
				initTitleView();
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	private void initTitleView() {
		// Header resources are looked up by type and name at runtime rather than through R
		// constants, which ties this code to those resource names.
		int id = Constants.getId("layout", "timealbum_view_header_fuction_layout");
		// Inflating against ll_head with attachToRoot false gives the header parent-aware
		// parameters; it is then added explicitly with MATCH_PARENT in both directions.
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(id, ll_head, false);
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		int id_left = Constants.getId("id", "tv_tilte_left");
		TextView tv_left = (TextView) headViewer.findViewById(id_left);
		// 点击左边处理
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		tv_left.setText(R.string.settings_individual_information);
		tv_left.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_head_side_text_color")));

		// All three function icons are hidden, so the left title is the header's only action and
		// it finishes the activity.
		int id_iv_fuction1 = Constants.getId("id", "iv_fuction1");
		ImageView iv_history = (ImageView) headViewer.findViewById(id_iv_fuction1);
		iv_history.setVisibility(View.GONE);

		int id_iv_fuction2 = Constants.getId("id", "iv_fuction2");
		ImageView iv_calendar = (ImageView) headViewer.findViewById(id_iv_fuction2);
		iv_calendar.setVisibility(View.GONE);

		int id_iv_fuction3 = Constants.getId("id", "iv_fuction3");
		ImageView iv_setting = (ImageView) headViewer.findViewById(id_iv_fuction3);
		iv_setting.setVisibility(View.GONE);

		int bgDrawableId = Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgDrawableId);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// On a fresh start the id comes from the intent written by createIntent. After recreation
		// the saved copy is used instead, and that copy may be null.
		if (savedInstanceState == null) {
			classid = getActivity().getIntent().getStringExtra(CLASSID);
		} else {
			classid = savedInstanceState.getString(CLASSID);
		}
		initPersonalInfo();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CLASSID, classid);
	}

	private void initPersonalInfo() {
		tv_clear_cache = (TextView) mContextView.findViewById(R.id.tv_clear_cache);
		tv_timealbum = (TextView) mContextView.findViewById(R.id.tv_timealbum);
		CircleImageView iv_avatar = (CircleImageView) mContextView.findViewById(R.id.iv_avatar);
		iv_avatar.setBorderWidth(2);
		iv_avatar.setBorderColor(context.getResources().getColor(R.color.gray));
		TextView tv_name = (TextView) mContextView.findViewById(R.id.tv_name);
		mContextView.findViewById(R.id.iv_setting).setVisibility(View.GONE);

		// 设置个人信息
		UserInfoModel userInfoModel = UserInfoModelDaoImpl.query(new Property[] { UserInfoModelDao.Properties.Ownerjid }, new String[] { StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid()) });
		if (userInfoModel != null) {
			ImageLoader.getInstance().displayImage(userInfoModel.getAvatarurl(), iv_avatar);
			tv_name.setText(userInfoModel.getNickname());
		}

	}

	@Override
	protected void setListener() {
		// activity里面的控件点击事件通过此方式监听
		tv_clear_cache.setOnClickListener(this);
		tv_timealbum.setOnClickListener(this);

	}

	@Override
	public void onEvent(BaseEvent event) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_clear_cache) {

			// The cache is deleted only for the positive button. Every button, including that one,
			// then dismisses the dialog.
			ConfigAlertDialog configAlertDialog = new ConfigAlertDialog(context, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						File file = AppFileDirManager.getInstance().getAlbumFileRootDir();
						FileUtils.deleteFileAndDirectory(file);
						Toast.makeText(context, R.string.string_clear_success, Toast.LENGTH_SHORT).show();
						break;
					}
					dialog.dismiss();
				}
			});
			configAlertDialog.show();
			configAlertDialog.setText(R.string.alert_message_cache_delete);
		} else if (v.getId() == R.id.tv_timealbum) {
			// A null or empty classid opens CurlActivity directly. Otherwise Class_CurlFragment
			// builds an intent that carries the id.
			if (TextUtils.isEmpty(classid)) {
				startActivity(new Intent(context, CurlActivity.class));
			} else {
				startActivity(Class_CurlFragment.createIntent(getActivity(), classid));
			}
		}
	}

	/**
	 * The classid passed here may be null, and in that case the album entry later falls back to
	 * CurlActivity.
	 */
	public static Intent createIntent(Context context, String classid) {
		Intent intent = new Intent(context, TimeAlbumInfoActivity.class);
		intent.putExtra(CLASSID, classid);
		return intent;
	}

}
