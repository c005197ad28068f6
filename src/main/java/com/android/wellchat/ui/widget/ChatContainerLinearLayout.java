/*
 * Chat screen bottom panel that holds at most one of three lazily inflated panels as its only
 * child: voice recording, emoji/sticker pager, or attachment grid. attach() clears whatever is
 * shown, resetting the record button, and adds the requested panel. detach() empties the container
 * and sets it GONE, and the toggle methods decide show or hide from whether the panel currently
 * has a parent. Clicks are forwarded to host listeners: grid positions, emoji/sticker/backspace
 * tags from the pager adapters (which get this as their click listener), and record-button events.
 * The constructor casts its context to Activity, so it must be inflated from an Activity.
 */
package com.android.wellchat.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.ui.adapter.ChatColumnAdapter;
import com.android.wellchat.ui.adapter.EmojiPagerAdapter;
import com.android.wellchat.ui.adapter.StickerPagerAdapter;
import com.obtelor.android.project.readKids.model.gif.StickerModel;
import com.obtelor.android.project.readKids.model.gif.StickerModelManager;
import com.obtelor.android.project.readKids.model.gif.StickersAllManager;
import com.obtelor.android.project.readKids.model.gif.StickersManager;
import com.obtelor.android.project.readKids.utils.ImageUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;

/**
 * 聊天界面下方依次分布：录音菜单栏，表情菜单栏，附属类型菜单栏
 * 
 */
public class ChatContainerLinearLayout extends LinearLayout implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Used for getLayoutInflater() and getAssets(); a non-Activity context fails with
	 * ClassCastException in the constructor.
	 */
	private Activity mContext;
	/** 录音视图 */
	private View mRecordView;
	/** 表情视图 */
	private View mEmojiView;
	/** 附属功能视图 */
	private View mAttachView;
	/**
	 * 页面指示器
	 */
	private CirclePageIndicator circlePageIndicator;
	/**
	 * 表情ViewPager
	 */
	private ViewPager viewPager;
	/**
	 * 表情ViewPagerAdapter
	 */
	private EmojiPagerAdapter mEmojiAdapter;
	/**
	 * 气泡ViewPagerAdapter
	 */
	private StickerPagerAdapter mStickerAdapter;
	/** 选择 表情／气泡 */
	private ViewSwitcher viewSwitcher;
	/** 录音按钮 */
	private RecodeVoiceButton ibtn_recode;
	/**
	 * Any of these listeners may be left null; each forwarding call checks for null and then drops
	 * the event.
	 */
	private OnAttachViewClickInterface onAttachViewClickInterface;
	private OnEmojiClickInterface onEmojiClickInterface;
	private OnRecodeClickInterface recodeClickInterface;

	/**
	 * 底部菜单栏切换功能接口
	 * 
	 */
	public interface OnAttachViewClickInterface {
		public void onClick(int position);
	}

	/**
	 * 设置附属布局点击的监听
	 */
	public void setAttachViewListener(
			OnAttachViewClickInterface listener) {
		onAttachViewClickInterface = listener;
	}

	/***
	 * 表情监听
	 * 
	 */
	public interface OnEmojiClickInterface {
		/** 删除表情文字内容 */
		void onWipe();

		/**
		 * Receives the full view tag, which always begins with "EMOJI_".
		 */
		void onEmojiClick(String text);

		void onStickerClick(StickerModel gif);
	}

	/**
	 * 设置表情布局监听
	 */
	public void setEmojiClickInterface(
			OnEmojiClickInterface listener) {
		this.onEmojiClickInterface = listener;
	}

	public interface OnRecodeClickInterface {
		/**
		 * Passed straight through from RecodeVoiceButton's onSend callback.
		 */
		public void onSend(String filePath, int recTime);

		public void onFinish();

		public void onStart();
	}

	public void setRecodeClickInterface(
			OnRecodeClickInterface listener) {
		this.recodeClickInterface = listener;
	}

	public ChatContainerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;
	}

	/**
	 * 显示附面附属功能布局
	 */
	public void showAttachView() {
		// Inflated once and then reused, so the grid adapter and item listener are set up only on
		// the first call.
		if (mAttachView == null) {
			mAttachView = mContext.getLayoutInflater().inflate(
					R.layout.chat_container_attach, null);
			// 附属菜单功能网格布局
			GridView mAttachGridView = (GridView) mAttachView
					.findViewById(R.id.attach_gridview);
			mAttachGridView
					.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			ChatColumnAdapter adapter = new ChatColumnAdapter(mContext);
			mAttachGridView.setAdapter(adapter);
			mAttachGridView.setOnItemClickListener(this);
		}
		// The params are reset on every show, so both dimensions are always WRAP_CONTENT inside
		// this container.
		mAttachView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		attach(mAttachView);
	}

	public void hideAttachView() {
		if (mAttachView != null) {
			// detach() removes every child, so this also hides the emoji or record panel if one of
			// those is showing instead.
			detach();
		}
	}

	/**
	 * 切换显示附属功能布局
	 * 
	 * @return TRUE 表示显示布局，否则隐藏布局
	 */
	public boolean toggleAttachView() {
		boolean isSelect = true;
		// A null parent means the panel is not attached here. If the emoji panel is showing, the
		// attach panel has no parent, so this call shows it in place of the emoji panel and
		// returns true.
		if (mAttachView == null || mAttachView.getParent() == null) {
			showAttachView();
		} else {
			isSelect = false;
			hideAttachView();
		}
		return isSelect;
	}

	/**
	 * 显示表情分类功能布局
	 */
	public void showEmojiTab() {
		if (mEmojiView == null) {
			mEmojiView = mContext.getLayoutInflater().inflate(
					R.layout.chat_container_mix, null);
			viewPager = (ViewPager) mEmojiView
					.findViewById(R.id.awesomepager);
			circlePageIndicator = (CirclePageIndicator) mEmojiView
					.findViewById(R.id.circlepageindicator);
			viewSwitcher = (ViewSwitcher) mEmojiView
					.findViewById(R.id.chat_view_switcher);

			RadioGroup rg_emoji = (RadioGroup) mEmojiView
					.findViewById(R.id.emoji_radio_group);
			rg_emoji.setOnCheckedChangeListener(this);

			View ibtn_back = mEmojiView.findViewById(R.id.v_back);
			ibtn_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewSwitcher.setDisplayedChild(0);
					RadioButton rb = (RadioButton) mEmojiView
							.findViewById(R.id.emoji_radio_button);
					rb.setChecked(true);
				}
			});

			RadioGroup rg_sticker = (RadioGroup) mEmojiView
					.findViewById(R.id.stickers_radio_group);
			// Clears any buttons from the XML layout before adding one button per sticker group.
			rg_sticker.removeAllViews();
			StickersAllManager stickersAllManager = StickersManager
					.getInstance(mContext).getStickersAllManager();

			if (stickersAllManager != null) {
				String stickerGroups[] = stickersAllManager.getStickers();
				for (int i = 0; i < stickerGroups.length; i++) {
					// 初始化每个不同的气泡对象
					StickerModelManager stickerModelManager = StickersManager
							.getInstance(mContext).getStickerModelManager(
									stickerGroups[i]);

					if (stickerModelManager != null) {
						// 初始化气泡视图按钮
						RadioButton rb = new RadioButton(mContext);
						rb.setLayoutParams(new RadioGroup.LayoutParams(
								ImageUtil.dip2px(75),
								LinearLayout.LayoutParams.MATCH_PARENT));
						// Group index i gets id i + 2, so group 0 gets id 2; groups without a
						// manager are skipped and leave gaps in the ids.
						rb.setId(i + 2);
						rb.setTag(stickerModelManager);
						rg_sticker.addView(rb);

						// 设置button的样式,去除多余效果
						rb.setButtonDrawable(R.color.transparent);
						// 设置button的背景图为默认的气泡按钮图
						try {
							// If an asset cannot be opened, the button stays in the group with its
							// tag but shows only the transparent button drawable.
							rb.setBackgroundDrawable(createStateDrawable(
									"stickers/" + stickerGroups[i] + "/"
											+ stickerModelManager
													.getPressedImgName(),
									"stickers/" + stickerGroups[i] + "/"
											+ stickerModelManager
													.getNormalImgName()));
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

				}
			}

			// Loads the checked group's manager from the button tag into the shared sticker
			// adapter, hides the indicator for one page or fewer, and rebuilds the pager.
			rg_sticker.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					LZL.i("checkedId = %d,getCheckedRadioButtonId = %d",
							checkedId, group.getCheckedRadioButtonId());
					RadioButton rbutton = (RadioButton) group
							.findViewById(checkedId);
					StickerModelManager gifs = (StickerModelManager) rbutton
							.getTag();
					mStickerAdapter.setGifs(gifs);
					if (mStickerAdapter.getCount() <= 1) {
						circlePageIndicator.setVisibility(View.INVISIBLE);
					} else {
						circlePageIndicator.setVisibility(View.VISIBLE);
					}
					resetViewpager(mStickerAdapter);
				}
			});
			// Both adapters get this as their click listener, so taps on page items arrive in
			// onClick below.
			mStickerAdapter = new StickerPagerAdapter(mContext, this);
			mEmojiAdapter = new EmojiPagerAdapter(mContext, this,
					R.array.emoji_array);
		}
		// Every show returns to the emoji page. The emoji radio listener only reloads the pager
		// when the check state actually changes.
		attach(mEmojiView);
		viewSwitcher.setDisplayedChild(0);
		RadioButton rb = (RadioButton) mEmojiView
				.findViewById(R.id.emoji_radio_button);
		rb.setChecked(true);
	}

	/**
	 * 从Assets路径文件中获取素材设置给气泡视图按钮背景
	 */
	private StateListDrawable createStateDrawable(String pressedImgPath,
			String normalImgPath) throws IOException {

		// 加载处于可选中可状态时的背景图片
		InputStream is_pressed = mContext.getAssets().open(pressedImgPath);
		Bitmap bm_press = BitmapFactory.decodeStream(is_pressed);
		// 加载处于不可选中可状态时的背景图片
		InputStream is_normal = mContext.getAssets().open(normalImgPath);
		Bitmap bm_normal = BitmapFactory.decodeStream(is_normal);
		// 将图片装载到Drawable
		Drawable dw_normal = new BitmapDrawable(mContext.getResources(),
				bm_normal);
		Drawable dw_press = new BitmapDrawable(mContext.getResources(),
				bm_press);

		StateListDrawable sd = new StateListDrawable();
		// StateListDrawable picks the first matching entry, so the pressed image covers focused,
		// pressed and checked before the fallback is tried.
		sd.addState(new int[] { android.R.attr.state_focused }, dw_press);
		sd.addState(new int[] { android.R.attr.state_pressed }, dw_press);
		sd.addState(new int[] { android.R.attr.state_checked }, dw_press);
		// 设置一个空的数组，表示默认状态
		sd.addState(new int[] {}, dw_normal);
		return sd;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The indicator is shown only when the emoji adapter has more than one page.
		if (checkedId == R.id.emoji_radio_button) {
			resetViewpager(mEmojiAdapter);
			circlePageIndicator
					.setVisibility(mEmojiAdapter.getCount() > 1 ? View.VISIBLE
							: View.INVISIBLE);
		} else if (checkedId == R.id.goto_sticker_tab) {
			// Moves the switcher to its sticker child; the back view's handler returns it to child
			// 0.
			viewSwitcher.showNext();
			RadioGroup rg = (RadioGroup) mEmojiView
					.findViewById(R.id.stickers_radio_group);
			RadioButton rb = (RadioButton) rg.getChildAt(0);
			// No sticker group buttons were added, so the pager keeps its current adapter.
			if (rb == null) {
				return;
			}
			// Loading the adapter here as well covers the case where the first button was already
			// checked and so fires no change callback.
			rb.setChecked(true);
			StickerModelManager gifs = (StickerModelManager) rb.getTag();
			mStickerAdapter.setGifs(gifs);
			resetViewpager(mStickerAdapter);
		}
	}

	public void hideEmojiTab() {
		if (mEmojiView != null) {
			detach();
		}
	}

	/**
	 * 切换显示表情菜单栏
	 * 
	 * @return TRUE 表示显示该菜单栏，否则隐藏
	 */
	public boolean toggleEmojiTab() {
		boolean isSelect = true;
		if (mEmojiView == null || mEmojiView.getParent() == null) {
			showEmojiTab();
		} else {
			isSelect = false;
			hideEmojiTab();
		}
		return isSelect;
	}

	/**
	 * 显示录音布局
	 */
	public void showRecodeView() {
		if (mRecordView == null) {
			mRecordView = mContext.getLayoutInflater().inflate(
					R.layout.chat_container_recordvoice, null);
			// Full width and a fixed height of 195dp.
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, MeasureUtil.getInstance()
							.dip2px(195.0F));
			mRecordView.setLayoutParams(params);

			final TextView tv_tip = (TextView) mRecordView
					.findViewById(R.id.recording_text);
			tv_tip.setText(R.string.recording_text);
			ImageButton mBackBtn = (ImageButton) mRecordView
					.findViewById(R.id.back_btn);
			mBackBtn.setOnClickListener(this);

			// The callbacks swap the tip text and button background. onError only restores the
			// idle text and does not notify the host.
			ibtn_recode = (RecodeVoiceButton) mRecordView
					.findViewById(R.id.voice_button);
			ibtn_recode
					.setListener(new RecodeVoiceButton.RecodeVoiceListener() {

						@Override
						public void onSend(String filePath, int length) {
							if (recodeClickInterface != null) {
								recodeClickInterface.onSend(filePath, length);
							}
						}

						@Override
						public void onFinish() {
							if (recodeClickInterface != null) {
								recodeClickInterface.onFinish();
							}
							tv_tip.setText(R.string.recording_text);
							ibtn_recode
									.setBackgroundResource(R.drawable.record_btn_2);
						}

						@Override
						public void onStart() {
							if (recodeClickInterface != null) {
								recodeClickInterface.onStart();
							}
							ibtn_recode
									.setBackgroundResource(R.drawable.record_btn_1);
							tv_tip.setText(R.string.recording_text_press);
						}

						@Override
						public void onError() {
							tv_tip.setText(R.string.recording_text);
						}
					});
		}
		attach(mRecordView);
	}

	/**
	 * 隐藏录音布局
	 */
	public void hideRecodeView() {
		if (mRecordView != null) {
			detach();
		}
	}

	private void attach(View view) {
		// When the requested view is already the first child, nothing is removed or re-added.
		// Otherwise hidden() resets the record button and empties the container first, so only one
		// panel is ever shown.
		if (!view.equals(getChildAt(0))) {
			hidden();
			addView(view);
		}
		setVisibility(View.VISIBLE);
	}

	private void detach() {
		removeAllViews();
		setVisibility(View.GONE);
	}

	/**
	 * 判断菜单栏是否显示
	 * 
	 * @return 有子视图时返回 true
	 */
	public boolean isShowing() {
		// Counts children rather than checking visibility, so it turns false as soon as detach()
		// runs.
		return getChildCount() > 0;
	}

	public void hidden() {
		if (ibtn_recode != null) {
			// Resets the record button so that leaving or replacing the record panel does not
			// leave it in its recording state.
			ibtn_recode.reset();
		}
		detach();
	}

	/***
	 * 录音返回按钮切回附属布局，否则处理气泡、表情点击或删除表情文字内容
	 */
	@Override
	public void onClick(View v) {
		// The record panel's back button returns to the attachment grid, which replaces the record
		// panel through attach().
		if (v.getId() == R.id.back_btn) {
			if (ibtn_recode != null) {
				ibtn_recode.reset();
			}
			showAttachView();
		} else {
			// Dispatch is by tag: a StickerModel goes to onStickerClick, "BACKSPACE" goes to
			// onWipe, strings starting with "EMOJI_" go to onEmojiClick, and other strings are
			// ignored.
			Object obj = v.getTag();
			if (obj == null || onEmojiClickInterface == null) {
				return;
			}
			if (obj instanceof StickerModel) {
				onEmojiClickInterface.onStickerClick((StickerModel) obj);
			} else {
				String tag = (String) obj;
				if (tag.equals("BACKSPACE")) {
					onEmojiClickInterface.onWipe();
				} else if (tag.startsWith("EMOJI_")) {// 点击表情
					onEmojiClickInterface.onEmojiClick(tag);
				}
			}
		}
	}

	private void resetViewpager(PagerAdapter adapter) {
		// Re-binding the adapter to both the pager and the indicator, then returning to page 0,
		// makes each group switch start at its first page.
		viewPager.setAdapter(adapter);
		circlePageIndicator.setViewPager(viewPager);
		circlePageIndicator.setCurrentItem(0);
		viewPager.setCurrentItem(0);
	}

	/** 附属界面选项 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (onAttachViewClickInterface != null) {
			// The position is the grid index from ChatColumnAdapter; the row id is not passed on.
			onAttachViewClickInterface.onClick(position);
		}
	}
}
