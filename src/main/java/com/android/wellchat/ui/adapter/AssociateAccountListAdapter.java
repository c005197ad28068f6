/*
 * Shows associated accounts in a ListView. Each row has an avatar, nickname, group id in
 * parentheses, login name and a delete button that is visible only in edit mode. Pressing delete
 * opens a confirm dialog. Choosing the positive button posts an AssociateAccountEvent on the
 * default EventBus with the row's position and the account's fields, so the removal is left to
 * whatever handles that event. updateEditMode stores the flag that getView reads and animates the
 * rows already on screen; rows bound later just take the matching visibility.
 */
package com.android.wellchat.ui.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.wellchat.R;
import com.obtelor.android.project.readKids.data.bean.AssociateAccountJsonBean;
import com.obtelor.android.project.readKids.event.AssociateAccountEvent;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.utils.DialogManager;
import com.obtelor.android.project.readKids.utils.ImageUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AssociateAccountListAdapter extends BaseListAdapter<AssociateAccountJsonBean> {
	/**
	 * Read by getView on each bind and changed only through updateEditMode; false keeps delete
	 * buttons hidden.
	 */
	private boolean isEditMode = false;

	public AssociateAccountListAdapter(ListView mListView) {
		super(mListView);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AssociateAccountJsonBean associateAccountJsonBean = data.get(position);
		// A passed-in view is reused only when it carries a tag; otherwise the row layout is
		// inflated anew.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_associate_account_list, parent, false);
		}

		ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_groupName = ViewHolder.get(convertView, R.id.tv_groupid);
		TextView tv_account = ViewHolder.get(convertView, R.id.tv_account);
		ImageButton ibtn_delete = ViewHolder.get(convertView, R.id.ibtn_delete);

		AvatarShowAdapter.getinstance().showAvatarThumb(iv_avatar, associateAccountJsonBean.getJid());
		tv_name.setText(associateAccountJsonBean.getNickname());
		// The group id is wrapped in parentheses, e.g. 12 shows as "(12)".
		tv_groupName.setText("(" + associateAccountJsonBean.getGroupid() + ")");
		tv_account.setText(associateAccountJsonBean.getLoginname());

		// Visibility is set on every bind because a reused row keeps the state of the account it
		// showed before.
		if (isEditMode) {
			ibtn_delete.setVisibility(View.VISIBLE);
		} else {
			ibtn_delete.setVisibility(View.GONE);
		}

		// The listener captures this row's bean and position, so it is replaced on every bind to
		// match the current data.
		ibtn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAccountDelete(associateAccountJsonBean, position);
			}
		});

		return convertView;
	}

	/**
	 * Only asks for confirmation and forwards the account; nothing is removed from data here.
	 */
	private void onAccountDelete(final AssociateAccountJsonBean associateAccountJsonBean, final int position) {
		DialogInterface.OnClickListener mOnClickListen = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button posts the event; any other button falls through to the
				// dismiss below.
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// The event carries the position and every identifying field, including
						// the login password, so a subscriber can act without reading this
						// adapter's list.
						AssociateAccountEvent associateAccountEvent = new AssociateAccountEvent(0);
						associateAccountEvent.position = position;
						associateAccountEvent.loginname = associateAccountJsonBean.getLoginname();
						associateAccountEvent.nickname = associateAccountJsonBean.getNickname();
						associateAccountEvent.jid = associateAccountJsonBean.getJid();
						associateAccountEvent.passowrd = associateAccountJsonBean.getLoginpwd();
						associateAccountEvent.groupid = associateAccountJsonBean.getGroupid();

						EventBus.getDefault().post(associateAccountEvent);
						break;

					default:
						break;
				}
				// Dismissed for every button, whether or not an event was posted.
				dialog.dismiss();
			}
		};
		DialogManager.createAlertDialogBuilder(mContext,
				R.string.delete_associate_account, new int[] { R.string.OkButton, R.string.cancel }, mOnClickListen,
				true).show();
	}

	/**
	 * Sets the flag first so rows bound after this call match, then animates only the rows
	 * currently on screen.
	 */
	public void updateEditMode(final boolean isEditMode) {
		this.isEditMode = isEditMode;
		int firstVisibleItem = mListView.getFirstVisiblePosition();
		// Works out to last visible position + 1, the loop's exclusive end: with positions 3 to 7
		// visible it is 7 - 3 + 1 + 3 = 8, so the loop runs over 3 to 7.
		int visibleItemCount = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() + 1
				+ firstVisibleItem;

		final ArrayList<ImageButton> imageButtons = new ArrayList<ImageButton>(5);
		final ArrayList<RelativeLayout> relativeLayouts = new ArrayList<RelativeLayout>(5);

		ImageButton ibtn_delete;
		RelativeLayout rl_container;

		View view;
		// Positions for which getItemView returns null are skipped, so both lists hold only
		// existing views, in the same order.
		for (int i = firstVisibleItem; i < visibleItemCount; i++) {
			view = getItemView(i);
			if (view != null) {
				ibtn_delete = (ImageButton) view.findViewById(R.id.ibtn_delete);
				rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
				imageButtons.add(ibtn_delete);
				relativeLayouts.add(rl_container);
			}
		}

		// Both fades and both slides last 1500 ms, so buttons and containers move together.
		AlphaAnimation alphaShowAnimation = new AlphaAnimation(0, 1);
		alphaShowAnimation.setDuration(1500);
		alphaShowAnimation.setFillAfter(true);

		AlphaAnimation alphaHiddenAnimation = new AlphaAnimation(1, 0);
		alphaHiddenAnimation.setDuration(1500);
		alphaShowAnimation.setFillAfter(true);

		// Slides row content from 0 to ImageUtil.dip2px(40) on x with no vertical move; fill-after
		// keeps it at the end offset.
		TranslateAnimation translateRightAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
				0f,
				TranslateAnimation.ABSOLUTE,
				ImageUtil.dip2px(40),
				TranslateAnimation.ABSOLUTE,
				0f,
				TranslateAnimation.ABSOLUTE,
				0f);
		translateRightAnimation.setDuration(1500);
		translateRightAnimation.setFillAfter(true);

		// The reverse slide, from 40 dp back to 0, used when leaving edit mode.
		TranslateAnimation translateLeftAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
				ImageUtil.dip2px(40),
				TranslateAnimation.ABSOLUTE,
				0f,
				TranslateAnimation.ABSOLUTE,
				0f,
				TranslateAnimation.ABSOLUTE,
				0f);
		translateLeftAnimation.setDuration(1500);
		translateLeftAnimation.setFillAfter(true);

		for (int i = 0, size = imageButtons.size(); i < size; i++) {
			ibtn_delete = imageButtons.get(i);
			if (isEditMode) {
				ibtn_delete.startAnimation(alphaShowAnimation);
				// Buttons are made VISIBLE when the fade-in starts, so they can be seen while
				// fading up from alpha 0; the listener loops over every collected button, not only
				// this one.
				alphaShowAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						for (int i = 0, size = imageButtons.size(); i < size; i++) {
							ImageButton ibtn_delete = imageButtons.get(i);
							ibtn_delete.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
			} else {
				// When leaving edit mode the buttons stay visible during the fade-out and are set
				// to GONE only when it ends.
				ibtn_delete.startAnimation(alphaHiddenAnimation);
				alphaHiddenAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						for (int i = 0, size = imageButtons.size(); i < size; i++) {
							ImageButton ibtn_delete = imageButtons.get(i);
							ibtn_delete.setVisibility(View.GONE);
						}
					}
				});
			}
		}
		// Each collected container slides right when entering edit mode and back left when
		// leaving.
		for (int i = 0, size = relativeLayouts.size(); i < size; i++) {
			rl_container = relativeLayouts.get(i);
			if (isEditMode) {
				rl_container.startAnimation(translateRightAnimation);
			} else {
				rl_container.startAnimation(translateLeftAnimation);
			}
		}
	}

	public boolean isEditMode() {
		return isEditMode;
	}

}
