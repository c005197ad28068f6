/*
 * Binds each chat message to a ListView row, choosing among thirteen row kinds from the message's
 * direction ("0" received, "1" sent) and its mime string. getView first inflates a new row or
 * clears a recycled one through its tagged holder, then fills avatar, name, date, body and status
 * through helper methods that also install click, long-click and dialog handlers. Those handlers
 * report user actions through ChatListListener (read, update, resend, forward, delete, voice
 * state) or open the image viewer, video player, map, payment or text-to-speech screens. One
 * ChatMediaPlayer and one tracked LoadFileTask serve every voice row, and stopMediaPlayer and
 * Destory release them. Thumbnail downloads and upload progress write their results back into the
 * MessageModel and persist them through onUpdate.
 */
package com.android.wellchat.ui.chatUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.widget.NumberProgressBar;
import com.android.wellchat.R;
import com.android.wellchat.baidumap.Location;
import com.android.wellchat.baidumap.PointMapActivity;
import com.android.wellchat.ui.activity.ChatImageViewActivity;
import com.android.wellchat.ui.activity.ChatVitamioVideoView;
import com.android.wellchat.ui.activity.PayStyleActivity;
import com.android.wellchat.ui.activity.TextToSpeechActivity;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.model.chatLogic.ChatListListener;
import com.obtelor.android.project.readKids.model.gif.StickerModel;
import com.obtelor.android.project.readKids.model.gif.StickersManager;
import com.obtelor.android.project.readKids.service.location.GpsInfo;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.AppFileDirManager;
import com.obtelor.android.project.readKids.utils.ChatMediaPlayer;
import com.obtelor.android.project.readKids.utils.ClickableLinkMovementMethod;
import com.obtelor.android.project.readKids.utils.CustomImageLoader;
import com.obtelor.android.project.readKids.utils.FileUtils;
import com.obtelor.android.project.readKids.utils.LoadFileListener;
import com.obtelor.android.project.readKids.utils.LoadFileTask;
import com.obtelor.android.project.readKids.utils.MessageParserAdapter;
import com.obtelor.android.project.readKids.utils.MyURLSpan;
import com.obtelor.android.project.readKids.utils.UploadManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.ReSizeBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import pl.droidsonroids.gif.GifDrawableNew;
import pl.droidsonroids.gif.GifImageViewNew;

public class ChatListAdapter extends BaseListAdapter<MessageModel> {

	/**
	 * The single voice-file load in flight. Each voice click cancels the previous task before
	 * replacing it, and both stopMediaPlayer and Destory cancel it, so at most one load is tracked
	 * at a time.
	 */
	private LoadFileTask loadFileTask;
	private final Activity activity;
	private final LayoutInflater inflater;
	private final MessageParserAdapter parserAdapter;
	/**
	 * Thumbnail display settings: defaultpic for failed loads and empty URIs, memory and disk
	 * caching, stretched scaling and EXIF rotation. Old bitmaps are not reset by the loader;
	 * getView's recycle step clears msgImage itself.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions avatar_options;
	/**
	 * Resolves the src of an HTML img tag as a drawable resource id, for the location rows. A
	 * non-numeric src throws NumberFormatException. The bounds are 5 px smaller than the intrinsic
	 * size in each dimension, so a 40x40 drawable is drawn at 35x35.
	 */
	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable drawable = mContext.getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() - 5,
					drawable.getIntrinsicHeight() - 5);
			return drawable;
		}
	};
	/**
	 * Read once at construction. setAvatar uses it for every sent row, so the adapter keeps the
	 * account that was active when it was built.
	 */
	private final String selfJID;
	/**
	 * In group chats (false) setIsRead hides every read mark and sendReadReceipt never fires.
	 */
	private final boolean isSingleChat;
	/**
	 * Shared by all voice rows. Rows ask it through checkIsPlaying(message id) whether to animate.
	 * Destory sets it to null, which is why stopMediaPlayer checks for null first.
	 */
	private ChatMediaPlayer chatMediaPlayer = new ChatMediaPlayer();
	private final ChatListListener chatListListener;

	/**
	 * Received kinds use the odd values 1 to 13 except 11, sent kinds the even values 2 to 12, and
	 * 11 is system. Every value must stay below getViewTypeCount().
	 */
	private static final int VIEW_TYPE_SYSTEM = 11;

	private static final int VIEW_TYPE_RECEIVE_TEXT = 1;
	private static final int VIEW_TYPE_RECEIVE_IMG = 3;
	private static final int VIEW_TYPE_RECEIVE_VIDEO = 5;
	private static final int VIEW_TYPE_RECEIVE_FACE = 7;
	private static final int VIEW_TYPE_RECEIVE_VOICE = 9;
	private static final int VIEW_TYPE_RECEIVE_LOCATION = 13;

	private static final int VIEW_TYPE_SEND_TEXT = 2;
	private static final int VIEW_TYPE_SEND_IMG = 4;
	private static final int VIEW_TYPE_SEND_VIDEO = 6;
	private static final int VIEW_TYPE_SEND_FACE = 8;
	private static final int VIEW_TYPE_SEND_VOICE = 10;
	private static final int VIEW_TYPE_SEND_LOCATION = 12;

	/**
	 * Reads mContext right after super(chatListView), so it relies on the base constructor having
	 * set that context. The message parser is built on the application context rather than the
	 * activity.
	 */
	public ChatListAdapter(Activity mActivity,ChatListListener chatListListener, boolean isSingleChat, ListView chatListView) {
		super(chatListView);
		activity = mActivity;
		inflater = LayoutInflater.from(mContext);
		parserAdapter = new MessageParserAdapter(BeemApplication.getContext());
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.defaultpic)
		.showImageForEmptyUri(R.drawable.defaultpic)
		.cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true).resetViewBeforeLoading(false)
		.displayer(new ReSizeBitmapDisplayer()).build();
		avatar_options = ImageLoaderUtil.createRoundedOptions(
				R.drawable.icon_default_chat_avatar_dark,
				36);
		selfJID = AccountManager.getInstance().getSelfJID();
		this.chatListListener = chatListListener;
		this.isSingleChat = isSingleChat;
	}

	/**
	 * Stops voice playback but leaves the adapter usable. cancel(false) lets a running load
	 * finish; its onPostExecute checks isCancelled, so no playback or failure toast follows.
	 */
	public void stopMediaPlayer() {
		if (chatMediaPlayer != null) {
			chatMediaPlayer.reset();
		}
		if (loadFileTask != null) {
			loadFileTask.cancel(false);
			loadFileTask = null;
		}
	}

	/**
	 * Final teardown: releases and nulls the player, cancels the voice load and clears the shared
	 * data list. Any later voice binding would reach a null player, so this belongs at the end of
	 * the list's life.
	 */
	public void Destory() {
		if (chatMediaPlayer != null) {
			chatMediaPlayer.destory();
			chatMediaPlayer = null;
		}
		if (loadFileTask != null) {
			loadFileTask.cancel(false);
			loadFileTask = null;
		}
		if (data != null) {
			data.clear();
		}
	}

	/**
	 * Holds the views common to every layout; each subclass adds the ones its layout has. getView
	 * stores the holder as the row's tag and casts it back to the subclass that matches the row's
	 * view type.
	 */
	private static class ViewHolder {
		ImageView msgAvatar;
		ImageView msgImage;
		ImageView msgIsRead;
		ImageView msgError;
		RelativeLayout rl_rowmessage_view;
		FrameLayout fl_progress_bar;
		/**
		 * Maps the touch point to a character offset through the text layout and passes the event
		 * to ClickableLinkMovementMethod only when that offset falls inside a MyURLSpan. Returning
		 * false elsewhere leaves the touch to the view's own click and long-click handling.
		 * Without a layout, the offset stays 0, the first character.
		 */
		View.OnTouchListener textViewOnTouchListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				TextView widget = (TextView) v;
				Layout layout = widget.getLayout();
				int x = (int) event.getX();
				int y = (int) event.getY();
				int off = 0;
				if (layout != null) {
					int line = layout.getLineForVertical(y);
					off = layout.getOffsetForHorizontal(line, x);
				}
				TextView tv = (TextView) v;
				SpannableString value = SpannableString.valueOf(tv.getText());
				boolean on = false;
				MyURLSpan[] urlSpans = value.getSpans(0, value.length(),
						MyURLSpan.class);
				for (MyURLSpan urlSpan : urlSpans) {
					int start = value.getSpanStart(urlSpan);
					int end = value.getSpanEnd(urlSpan);
					// Both ends count: for a span from 4 to 10, offsets 4 through 10 all match,
					// including 10, just past the last character.
					if (start <= off && off <= end) {
						on = true;
						break;
					}

				}
				if (on)
					return ClickableLinkMovementMethod.getInstance()
							.onTouchEvent(widget, value, event);
				else
					return false;
			}
		};
	}

	private static class ViewHolderReceiveText extends ViewHolder {
		TextView msgName;
		TextView msgText;
		TextView msgDate;
		ImageView iv_voice_read;

	}

	private static class ViewHolderSendText extends ViewHolder {
		TextView msgText;
		TextView msgDate;
		ProgressBar progressbar_isSending;
	}

	private static class ViewHolderNews extends ViewHolder {
		TextView msgText;
		TextView msgDate;
	}

	private static class ViewHolderReceiveLocation extends ViewHolder {
		TextView msgName;
		TextView msgText;
		TextView msgDate;
	}

	private static class ViewHolderSendLocation extends ViewHolder {
		TextView msgText;
		TextView msgDate;
		ProgressBar progressbar_isSending;
	}

	private static class ViewHolderReceiveAnnex extends ViewHolder {
		TextView msgName;
		TextView msgDate;
		ImageView iv_vedio_defaultPic;
        GifImageViewNew iv_sticker;
		RelativeLayout rl_content;
	}

	private static class ViewHolderSendAnnex extends ViewHolder {
		TextView msgDate;
		ImageView iv_vedio_defaultPic;
        GifImageViewNew iv_sticker;
		NumberProgressBar numberProgressBar;
		ProgressBar progressbar_isSending;
		RelativeLayout rl_content;
	}

	/**
	 * Types run from 1 to 13 and ListView uses the type as an index below this count, so 13 needs
	 * at least 14. A new type with a higher value must raise this number.
	 */
	@Override
	public int getViewTypeCount() {
		return 14;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null item reports -1, AdapterView's ITEM_VIEW_TYPE_IGNORE value, so its row is not
	 * recycled; all other rows take their type from getItemType.
	 */
	@Override
	public int getItemViewType(int position) {
		return data.get(position) != null ? getItemType(data.get(position))
				: -1;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Only the holder for this row's type gets assigned below; the rest stay null, and the
		// bind switch reads only the one set for the same type.
		ViewHolderReceiveText holder_rv_text = null;
		ViewHolderSendText holder_sd_text = null;
		ViewHolderReceiveAnnex holder_rv_annex = null;
		ViewHolderSendAnnex holder_sd_annex = null;
		ViewHolderNews holder_news = null;
		ViewHolderSendLocation holder_sd_l = null;
		ViewHolderReceiveLocation holder_rv_l = null;
		int type = getItemViewType(position);
		final MessageModel messageModel = data.get(position);
		// A recycled view with no holder tag is treated like no view and inflated fresh.
		if (convertView == null || convertView.getTag() == null) {
			switch (type) {
			case VIEW_TYPE_RECEIVE_TEXT:
			// Received voice shares the received-text layout and holder; the bind switch fills
			// msgText with a duration instead of a body.
			case VIEW_TYPE_RECEIVE_VOICE:
				convertView = inflater.inflate(R.layout.chat_item_l_text,
						parent, false);
				holder_rv_text = new ViewHolderReceiveText();
				holder_rv_text.msgAvatar = (ImageView) convertView
						.findViewById(R.id.avatar_imageview);
				holder_rv_text.msgDate = (TextView) convertView
						.findViewById(R.id.chatmessagedate);
				holder_rv_text.msgName = (TextView) convertView
						.findViewById(R.id.chatmessagename);
				holder_rv_text.msgText = (TextView) convertView
						.findViewById(R.id.chat_text);
				holder_rv_text.msgError = (ImageView) convertView
						.findViewById(R.id.chat_is_error);
				holder_rv_text.iv_voice_read = (ImageView) convertView.findViewById(R.id.iv_voice_read);
				holder_rv_text.rl_rowmessage_view = (RelativeLayout) convertView
						.findViewById(R.id.rl_rowmessage_view);
				convertView.setTag(holder_rv_text);
				break;
			case VIEW_TYPE_SEND_TEXT:
			case VIEW_TYPE_SEND_VOICE:
				convertView = inflater.inflate(R.layout.chat_item_r_text,
						parent, false);
				holder_sd_text = new ViewHolderSendText();
				holder_sd_text.msgAvatar = (ImageView) convertView
						.findViewById(R.id.avatar_imageview);
				holder_sd_text.msgDate = (TextView) convertView
						.findViewById(R.id.chatmessagedate);
				holder_sd_text.msgIsRead = (ImageView) convertView
						.findViewById(R.id.chat_isread);
				holder_sd_text.msgText = (TextView) convertView
						.findViewById(R.id.chat_text);
				holder_sd_text.msgError = (ImageView) convertView
						.findViewById(R.id.chat_is_error);
				holder_sd_text.rl_rowmessage_view = (RelativeLayout) convertView
						.findViewById(R.id.rl_rowmessage_view);
				holder_sd_text.progressbar_isSending = (ProgressBar) convertView
						.findViewById(R.id.progressbar_isSending);
				convertView.setTag(holder_sd_text);
				break;
			case VIEW_TYPE_SEND_IMG:
			case VIEW_TYPE_SEND_VIDEO:
			case VIEW_TYPE_SEND_FACE:
				convertView = inflater.inflate(R.layout.chat_item_r_pic,
						parent, false);
				holder_sd_annex = new ViewHolderSendAnnex();
				holder_sd_annex.msgAvatar = (ImageView) convertView
						.findViewById(R.id.avatar_imageview);
				holder_sd_annex.msgDate = (TextView) convertView
						.findViewById(R.id.chatmessagedate);
				holder_sd_annex.msgIsRead = (ImageView) convertView
						.findViewById(R.id.chat_isread);
				holder_sd_annex.msgImage = (ImageView) convertView
						.findViewById(R.id.chat_image);
				holder_sd_annex.iv_vedio_defaultPic = (ImageView) convertView
						.findViewById(R.id.iv_vedio_defaultPic);
				holder_sd_annex.iv_sticker = (GifImageViewNew) convertView
						.findViewById(R.id.iv_sticker);
                // Background color 0 is fully transparent, so the sticker view draws no box behind
                // the GIF.
                holder_sd_annex.iv_sticker.setBackgroundColor(0);
				holder_sd_annex.msgError = (ImageView) convertView
						.findViewById(R.id.chat_is_error);
				holder_sd_annex.fl_progress_bar = (FrameLayout) convertView
						.findViewById(R.id.fl_progress_bar);
				holder_sd_annex.numberProgressBar = (NumberProgressBar) convertView
						.findViewById(R.id.progress_bar);
				holder_sd_annex.rl_rowmessage_view = (RelativeLayout) convertView
						.findViewById(R.id.rl_rowmessage_view);
				holder_sd_annex.progressbar_isSending = (ProgressBar) convertView
						.findViewById(R.id.progressbar_isSending);
				holder_sd_annex.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
				convertView.setTag(holder_sd_annex);
				break;
			case VIEW_TYPE_RECEIVE_IMG:
			case VIEW_TYPE_RECEIVE_VIDEO:
			case VIEW_TYPE_RECEIVE_FACE:
				convertView = inflater.inflate(R.layout.chat_item_l_pic,
						parent, false);
				holder_rv_annex = new ViewHolderReceiveAnnex();
				holder_rv_annex.msgAvatar = (ImageView) convertView
						.findViewById(R.id.avatar_imageview);
				holder_rv_annex.msgDate = (TextView) convertView
						.findViewById(R.id.chatmessagedate);
				holder_rv_annex.msgName = (TextView) convertView
						.findViewById(R.id.chatmessagename);
				holder_rv_annex.msgImage = (ImageView) convertView
						.findViewById(R.id.chat_image);
				holder_rv_annex.iv_vedio_defaultPic = (ImageView) convertView
						.findViewById(R.id.iv_vedio_defaultPic);
				holder_rv_annex.iv_sticker = (GifImageViewNew) convertView
						.findViewById(R.id.iv_sticker);
                holder_rv_annex.iv_sticker.setBackgroundColor(0);
				holder_rv_annex.msgError = (ImageView) convertView
						.findViewById(R.id.chat_is_error);
				holder_rv_annex.fl_progress_bar = (FrameLayout) convertView
						.findViewById(R.id.fl_progress_bar);
				holder_rv_annex.rl_rowmessage_view = (RelativeLayout) convertView
						.findViewById(R.id.rl_rowmessage_view);
				holder_rv_annex.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
				convertView.setTag(holder_rv_annex);
				break;
			case VIEW_TYPE_RECEIVE_LOCATION:
				// Location rows reuse the text layouts but keep their own holder classes. Because
				// ListView only hands back a convertView of the same view type, the tag cast in
				// the reuse branch always finds the class that was stored.
				convertView = inflater.inflate(R.layout.chat_item_l_text, parent, false);
				holder_rv_l = new ViewHolderReceiveLocation();
				holder_rv_l.msgAvatar = (ImageView) convertView
						.findViewById(R.id.avatar_imageview);
				holder_rv_l.msgDate = (TextView) convertView
						.findViewById(R.id.chatmessagedate);
				holder_rv_l.msgName = (TextView) convertView
						.findViewById(R.id.chatmessagename);
				holder_rv_l.msgText = (TextView) convertView
						.findViewById(R.id.chat_text);
				holder_rv_l.msgError = (ImageView) convertView.findViewById(R.id.chat_is_error);
				holder_rv_l.rl_rowmessage_view = (RelativeLayout) convertView.findViewById(R.id.rl_rowmessage_view);
				convertView.setTag(holder_rv_l);
				break;
			case VIEW_TYPE_SEND_LOCATION:
				convertView = inflater.inflate(R.layout.chat_item_r_text, parent, false);
				holder_sd_l = new ViewHolderSendLocation();
				holder_sd_l.msgAvatar = (ImageView) convertView.findViewById(R.id.avatar_imageview);
				holder_sd_l.msgDate = (TextView) convertView
						.findViewById(R.id.chatmessagedate);
				holder_sd_l.msgIsRead = (ImageView) convertView
						.findViewById(R.id.chat_isread);
				holder_sd_l.msgText = (TextView) convertView.findViewById(R.id.chat_text);
				holder_sd_l.msgError = (ImageView) convertView.findViewById(R.id.chat_is_error);
				holder_sd_l.rl_rowmessage_view = (RelativeLayout) convertView.findViewById(R.id.rl_rowmessage_view);
				holder_sd_l.progressbar_isSending = (ProgressBar) convertView.findViewById(R.id.progressbar_isSending);
				convertView.setTag(holder_sd_l);
				break;
			case VIEW_TYPE_SYSTEM:
				convertView = inflater.inflate(R.layout.chat_item_system, parent,false);
				holder_news = new ViewHolderNews();
				holder_news.msgDate = (TextView) convertView
						.findViewById(R.id.chatmessagedate);
				holder_news.msgText = (TextView) convertView
						.findViewById(R.id.chat_text);
				convertView.setTag(holder_news);
				break;
			}
		} else {
			// Clears content and hides status icons on a recycled row before binding, so nothing
			// from the message that used the row before (avatar, text, error, read mark, progress)
			// shows up on the new one.
			switch (type) {
			case VIEW_TYPE_RECEIVE_TEXT:
			case VIEW_TYPE_RECEIVE_VOICE:
				holder_rv_text = (ViewHolderReceiveText) convertView.getTag();
				holder_rv_text.msgAvatar.setImageBitmap(null);
				holder_rv_text.msgDate.setText(null);
				holder_rv_text.msgName.setText(null);
				holder_rv_text.msgText.setText(null);
				holder_rv_text.iv_voice_read.setVisibility(View.GONE);
				holder_rv_text.msgError.setVisibility(View.GONE);
				break;
			case VIEW_TYPE_SEND_TEXT:
			case VIEW_TYPE_SEND_VOICE:
				holder_sd_text = (ViewHolderSendText) convertView.getTag();
				holder_sd_text.msgDate.setText(null);
				holder_sd_text.msgIsRead.setImageBitmap(null);
				holder_sd_text.msgIsRead.setVisibility(View.GONE);
				holder_sd_text.msgText.setText(null);
				holder_sd_text.msgError.setVisibility(View.GONE);
				holder_sd_text.progressbar_isSending.setVisibility(View.GONE);
				break;
			case VIEW_TYPE_SEND_IMG:
			case VIEW_TYPE_SEND_VIDEO:
			case VIEW_TYPE_SEND_FACE:
				holder_sd_annex = (ViewHolderSendAnnex) convertView.getTag();
				holder_sd_annex.msgDate.setText(null);
				holder_sd_annex.msgIsRead.setImageBitmap(null);
				holder_sd_annex.msgIsRead.setVisibility(View.GONE);
				holder_sd_annex.msgImage.setImageBitmap(null);
				holder_sd_annex.msgError.setVisibility(View.GONE);
				holder_sd_annex.fl_progress_bar.setVisibility(View.GONE);
				holder_sd_annex.progressbar_isSending.setVisibility(View.GONE);
				holder_sd_annex.numberProgressBar.setVisibility(View.GONE);
				holder_sd_annex.iv_sticker.setBackgroundColor(0);
				break;
			case VIEW_TYPE_RECEIVE_IMG:
			case VIEW_TYPE_RECEIVE_VIDEO:
			case VIEW_TYPE_RECEIVE_FACE:
				holder_rv_annex = (ViewHolderReceiveAnnex) convertView.getTag();
				holder_rv_annex.msgAvatar.setImageBitmap(null);
				holder_rv_annex.msgDate.setText(null);
				holder_rv_annex.msgName.setText(null);
				holder_rv_annex.msgImage.setImageBitmap(null);
				holder_rv_annex.msgError.setVisibility(View.GONE);
				holder_rv_annex.fl_progress_bar.setVisibility(View.GONE);
				holder_rv_annex.iv_sticker.setBackgroundColor(0);
				break;
			case VIEW_TYPE_SEND_LOCATION:
				holder_sd_l = (ViewHolderSendLocation) convertView.getTag();
				holder_sd_l.msgDate.setText(null);
				holder_sd_l.msgIsRead.setImageBitmap(null);
				holder_sd_l.msgIsRead.setVisibility(View.GONE);
				holder_sd_l.msgText.setText(null);
				holder_sd_l.msgError.setVisibility(View.GONE);
				break;
			case VIEW_TYPE_RECEIVE_LOCATION:
				holder_rv_l = (ViewHolderReceiveLocation) convertView.getTag();
				holder_rv_l.msgAvatar.setImageBitmap(null);
				holder_rv_l.msgDate.setText(null);
				holder_rv_l.msgName.setText(null);
				holder_rv_l.msgText.setText(null);
				holder_rv_l.msgError.setVisibility(View.GONE);
				break;
			case VIEW_TYPE_SYSTEM:
				holder_news = (ViewHolderNews) convertView.getTag();
				holder_news.msgDate.setText(null);
				holder_news.msgText.setText(null);
				break;
			}
		}
		// Binding phase. Image, video and face rows share a layout but are distinct view types, so
		// a face row's hidden msgImage or a video row's play overlay is never recycled into an
		// image row.
		switch (type) {
		case VIEW_TYPE_RECEIVE_TEXT:
			holder_rv_text.msgError.setTag(null);
			setAvatar(holder_rv_text.msgAvatar, messageModel);
			setNickName(holder_rv_text.msgName, messageModel);
			// Any MyURLSpan ranges in the parsed body are what the holder's touch listener checks
			// before passing taps to the link handler.
			holder_rv_text.msgText.setText(parserAdapter.handleText(messageModel.getBody()));
			holder_rv_text.msgText.setOnTouchListener(holder_rv_text.textViewOnTouchListener);
			// true selects the long-press menu with copy and text-to-speech entries; media and
			// system rows pass false.
			setViewOnLongClick(holder_rv_text.msgText, messageModel, true);
			setDate(holder_rv_text.msgDate, messageModel);
			setIsError(messageModel, holder_rv_text.msgError, null, null, null, null, null);
			break;
		case VIEW_TYPE_SEND_TEXT:
			holder_sd_text.msgError.setTag(null);
			setAvatar(holder_sd_text.msgAvatar, messageModel);
			holder_sd_text.msgText.setText(parserAdapter.handleText(messageModel.getBody()));
			holder_sd_text.msgText.setOnTouchListener(holder_sd_text.textViewOnTouchListener);
			setViewOnLongClick(holder_sd_text.msgText, messageModel, true);
			setDate(holder_sd_text.msgDate, messageModel);
			setIsError(messageModel, holder_sd_text.msgError,
					holder_sd_text.msgIsRead, null,
					holder_sd_text.rl_rowmessage_view,holder_sd_text.progressbar_isSending,null);
			break;
		case VIEW_TYPE_RECEIVE_IMG:
			setAvatar(holder_rv_annex.msgAvatar, messageModel);
			setNickName(holder_rv_annex.msgName, messageModel);
			setDate(holder_rv_annex.msgDate, messageModel);
			setViewOnLongClick(holder_rv_annex.msgImage, messageModel, false);
			setImageViewOnClick(holder_rv_annex.msgImage, messageModel);
			// Setting the error icon here matters: setIsError shows the icon only for rows not
			// received, so for a received image this is the only place it becomes visible. A later
			// successful thumbnail load can still hide it.
			if ("true".equals(messageModel.getIsError())) {
				holder_rv_annex.msgImage.setImageResource(R.drawable.defaultpic);
				holder_rv_annex.msgError.setVisibility(View.VISIBLE);
			}
			// showThumbImage runs before setIsError. For a received image already marked as error
			// with a thumbnail path, the local file is displayed first, then setIsError clears the
			// paths and sets progress -1 so the next bind downloads again.
			showThumbImage(holder_rv_annex.rl_rowmessage_view,holder_rv_annex.msgImage, messageModel, holder_rv_annex.fl_progress_bar, holder_rv_annex.msgError);
			setIsError(messageModel, holder_rv_annex.msgError, null, holder_rv_annex.fl_progress_bar,holder_rv_annex.rl_rowmessage_view,null,holder_rv_annex.msgImage);
			
			break;
		case VIEW_TYPE_SEND_IMG:
			setDate(holder_sd_annex.msgDate, messageModel);
			setAvatar(holder_sd_annex.msgAvatar, messageModel);
			setViewOnLongClick(holder_sd_annex.msgImage, messageModel, false);
			
			setImageViewOnClick(holder_sd_annex.msgImage, messageModel);
			holder_sd_annex.msgError.setTag(null);
			showThumbImage(holder_sd_annex.rl_rowmessage_view,holder_sd_annex.msgImage, messageModel, holder_sd_annex.fl_progress_bar, holder_sd_annex.msgError);
			// Sent images and videos show upload progress; the receive branches have no such bar.
			setSendingProgress(messageModel, holder_sd_annex.numberProgressBar);
			setIsError(messageModel, holder_sd_annex.msgError,holder_sd_annex.msgIsRead, holder_sd_annex.fl_progress_bar,holder_sd_annex.rl_rowmessage_view,holder_sd_annex.progressbar_isSending,holder_sd_annex.msgImage);
			break;
		case VIEW_TYPE_RECEIVE_VIDEO:
			setAvatar(holder_rv_annex.msgAvatar, messageModel);
			setNickName(holder_rv_annex.msgName, messageModel);
			setDate(holder_rv_annex.msgDate, messageModel);
			// The play overlay is never hidden in the reuse branch; only video rows recycle this
			// view type.
			holder_rv_annex.iv_vedio_defaultPic.setVisibility(View.VISIBLE);
			setMsgVideoOnClick(holder_rv_annex.msgImage, messageModel);
			setViewOnLongClick(holder_rv_annex.msgImage, messageModel, false);
			if ("true".equals(messageModel.getIsError())) {
				holder_rv_annex.msgImage.setImageResource(R.drawable.defaultpic);
			}
			showThumbImage(holder_rv_annex.rl_rowmessage_view,holder_rv_annex.msgImage, messageModel, holder_rv_annex.fl_progress_bar, holder_rv_annex.msgError);
			setIsError(messageModel, holder_rv_annex.msgError, null, holder_rv_annex.fl_progress_bar,holder_rv_annex.rl_rowmessage_view,null,holder_rv_annex.msgImage);
			break;
		case VIEW_TYPE_SEND_VIDEO:
			setViewOnLongClick(holder_sd_annex.msgImage, messageModel, false);
			setAvatar(holder_sd_annex.msgAvatar, messageModel);
			setMsgVideoOnClick(holder_sd_annex.msgImage, messageModel);
			setDate(holder_sd_annex.msgDate, messageModel);
			holder_sd_annex.iv_vedio_defaultPic.setVisibility(View.VISIBLE);
			holder_sd_annex.msgError.setTag(null);
			setSendingProgress(messageModel, holder_sd_annex.numberProgressBar);
			showThumbImage(holder_sd_annex.rl_rowmessage_view,holder_sd_annex.msgImage, messageModel, holder_sd_annex.fl_progress_bar, holder_sd_annex.msgError);
			setIsError(messageModel, holder_sd_annex.msgError, holder_sd_annex.msgIsRead, holder_sd_annex.fl_progress_bar,holder_sd_annex.rl_rowmessage_view,holder_sd_annex.progressbar_isSending,holder_sd_annex.msgImage);
			break;
		case VIEW_TYPE_RECEIVE_VOICE:
			holder_rv_text.msgError.setTag(null);
			setAvatar(holder_rv_text.msgAvatar, messageModel);
			setNickName(holder_rv_text.msgName, messageModel);
			// The text shows the clip length produced by ZHGUtils.secondsToMinute from resLength,
			// with 8 px between it and the compound drawable.
			holder_rv_text.msgText.setText(ZHGUtils.secondsToMinute(messageModel.getResLength()));
			holder_rv_text.msgText.setCompoundDrawablePadding(8);
			setVoiceButton(holder_rv_text.msgText,holder_rv_text.iv_voice_read, messageModel);
			setDate(holder_rv_text.msgDate, messageModel);
			setIsError(messageModel, holder_rv_text.msgError, null, null, null, null, null);
			setViewOnLongClick(holder_rv_text.msgText, messageModel, false);
		     
			break;
		case VIEW_TYPE_SEND_VOICE:
			holder_sd_text.msgError.setTag(null);
			setAvatar(holder_sd_text.msgAvatar, messageModel);
			// Shows the sending spinner or the read mark. setIsError at the end of this case
			// recomputes both (through setIsRead and its own isSending check), so its result is
			// the one that stays.
			if("true".equals(messageModel.getIsSending())){
				holder_sd_text.progressbar_isSending.setVisibility(View.VISIBLE);
				holder_sd_text.msgIsRead.setVisibility(View.GONE);
			}else{
				holder_sd_text.progressbar_isSending.setVisibility(View.GONE);
		        setIsRead(holder_sd_text.msgIsRead, messageModel);
			}
			holder_sd_text.msgText.setText(ZHGUtils.secondsToMinute(messageModel.getResLength()));
			holder_sd_text.msgText.setCompoundDrawablePadding(8);
			// Sent rows pass msgError as the unread marker. setVoiceReadStatue hides it for any
			// message not received, and setIsError runs afterwards to decide the error icon.
			setVoiceButton(holder_sd_text.msgText, holder_sd_text.msgError, messageModel);
			setDate(holder_sd_text.msgDate, messageModel);
			
			setViewOnLongClick(holder_sd_text.msgText, messageModel, false);
			setIsError(messageModel, holder_sd_text.msgError,holder_sd_text.msgIsRead, null,holder_sd_text.rl_rowmessage_view,holder_sd_text.progressbar_isSending,null);
			
			break;
		// System notices show the raw body with no avatar, name or status, and their long-press
		// menu has no copy entry.
		case VIEW_TYPE_SYSTEM:
			holder_news.msgText.setText(messageModel.getBody());
			setDate(holder_news.msgDate, messageModel);
			setViewOnLongClick(holder_news.msgText, messageModel, false);
			break;
		case VIEW_TYPE_RECEIVE_LOCATION:
			holder_rv_l.msgError.setTag(null);
			setAvatar(holder_rv_l.msgAvatar, messageModel);
			setNickName(holder_rv_l.msgName, messageModel);
			// Latitude and longitude are stored as strings here and parsed back with
			// Double.valueOf when the row is tapped.
			GpsInfo gpsInfoRV = new GpsInfo();
			gpsInfoRV.setAddress(messageModel.getLocation());
			gpsInfoRV.setLatitude(String.valueOf(messageModel.getLatitude()));
			gpsInfoRV.setLongitude(String.valueOf(messageModel.getLongitude()));
			// the src is a drawable resource id, resolved by imageGetter
			holder_rv_l.msgText.setText(Html.fromHtml("<img src='2130838137'/>", imageGetter, null));
			// The row reads as the icon from the img tag, then " [", the location label, "] " and
			// the address.
			holder_rv_l.msgText.append(" ["
					+ mContext.getString(R.string.location) + "] "
					+ gpsInfoRV.getAddress());
			setLocationOnClick(mContext, holder_rv_l.msgText, gpsInfoRV);
			setViewOnLongClick(holder_rv_l.msgText, messageModel, true);
			setDate(holder_rv_l.msgDate, messageModel);
			setIsError(messageModel, holder_rv_l.msgError, null, null, null,
					null, null);
			break;
		case VIEW_TYPE_SEND_LOCATION:
			holder_sd_l.msgError.setTag(null);
			setAvatar(holder_sd_l.msgAvatar, messageModel);
			GpsInfo gpsInfoSD = new GpsInfo();
			gpsInfoSD.setAddress(messageModel.getLocation());
			gpsInfoSD.setLatitude(String.valueOf(messageModel.getLatitude()));
			gpsInfoSD.setLongitude(String.valueOf(messageModel.getLongitude()));
			// the src is a drawable resource id, resolved by imageGetter
			holder_sd_l.msgText.setText(Html
					.fromHtml("<img src='2130838137'/>",
							imageGetter, null));
			holder_sd_l.msgText.append(" ["
					+ mContext.getString(R.string.location) + "] "
					+ gpsInfoSD.getAddress());
			setLocationOnClick(mContext, holder_sd_l.msgText, gpsInfoSD);
			setViewOnLongClick(holder_sd_l.msgText, messageModel, true);
			setDate(holder_sd_l.msgDate, messageModel);
			setIsError(messageModel, holder_sd_l.msgError,
					holder_sd_l.msgIsRead, null,
					holder_sd_l.rl_rowmessage_view,holder_sd_l.progressbar_isSending,null);
			break;
		case VIEW_TYPE_RECEIVE_FACE:
			holder_rv_annex.msgError.setTag(null);
			setAvatar(holder_rv_annex.msgAvatar, messageModel);
			setNickName(holder_rv_annex.msgName, messageModel);
			setDate(holder_rv_annex.msgDate, messageModel);
            // The remote file name is the sticker key: a known key loads the asset "stickers/"
            // plus the key at the model's size, and an unknown one loads stickers/notfound.gif at
            // 120x120.
            String tag = messageModel.getRemoteFileName();

            StickerModel stickerModelRCV = StickersManager.getInstance(mContext).getStickerModel(tag);

			if (stickerModelRCV == null) {
                setSticker(holder_rv_annex.iv_sticker,
                        "stickers/notfound.gif", 120, 120);
            } else {
                setSticker(holder_rv_annex.iv_sticker, ("stickers/" + tag),
                        stickerModelRCV.getWidth(), stickerModelRCV.getHeight());
            }
            holder_rv_annex.iv_sticker.setVisibility(View.VISIBLE);
			holder_rv_annex.msgImage.setVisibility(View.GONE);
            // Background resource 0 removes the bubble, so the sticker shows without a frame.
            holder_rv_annex.rl_content.setBackgroundResource(0);
			setViewOnLongClick(holder_rv_annex.iv_sticker, messageModel, false);
			setIsError(messageModel, holder_rv_annex.msgError, null, null, null,
					null, null);
			break;
		case VIEW_TYPE_SEND_FACE:
			holder_sd_annex.msgError.setTag(null);
			setAvatar(holder_sd_annex.msgAvatar, messageModel);
			setDate(holder_sd_annex.msgDate, messageModel);
			// Passes no progress frame and no image view, so for stickers setIsError only handles
			// the error icon, read mark, sending spinner and row click.
			setIsError(messageModel, holder_sd_annex.msgError,
					holder_sd_annex.msgIsRead, null,holder_sd_annex.rl_rowmessage_view,holder_sd_annex.progressbar_isSending,null);
            String sendSticker = messageModel.getRemoteFileName();

            StickerModel stickerModelSend = StickersManager.getInstance(mContext).getStickerModel(sendSticker);
			String imageUrl = ("stickers/" + sendSticker);
            LZL.i("imageUrl path is %s", imageUrl);

            if (stickerModelSend == null) {
                setSticker(holder_sd_annex.iv_sticker,
                        "stickers/notfound.gif", 120, 120);
            } else {
                setSticker(holder_sd_annex.iv_sticker, imageUrl,
                        stickerModelSend.getWidth(), stickerModelSend.getHeight());
            }
            holder_sd_annex.rl_content.setBackgroundResource(0);
            holder_sd_annex.iv_sticker.setVisibility(View.VISIBLE);
            holder_sd_annex.msgImage.setVisibility(View.GONE);
			setViewOnLongClick(holder_sd_annex.iv_sticker, messageModel, false);
			break;
		}
		// Runs on every bind, so a qualifying row repeats the callback each time it is redrawn
		// until its isRead becomes "true".
		sendReadReceipt(messageModel);
		return convertView;
	}

	/**
	 * The tap needs a non-empty local thumbnail path. It then gathers, in list order, the ids of
	 * every image message that has a remote file name and opens the viewer at the tapped id with
	 * that list. If none qualify, it shows the same file-missing toast.
	 */
	private void setImageViewOnClick(ImageView msgImage,
			final MessageModel messageModel) {
		msgImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(messageModel.getLocalThumbnailFilePath())) {
					Toast.makeText(
							mContext.getApplicationContext(),
							mContext.getString(R.string.string_file_not_exist),
							Toast.LENGTH_SHORT).show();
				} else {
					ArrayList<String> temp_modelList = new ArrayList<>();
					int len = data.size();
					for (int i = 0; i < len; i++) {
						MessageModel tempMessageModel = data.get(i);
						if ("MSG_MIME_IMAGE".equals(tempMessageModel.getMime()) && 
								!TextUtils.isEmpty(tempMessageModel.getRemoteFileName())) {
							temp_modelList.add(tempMessageModel.getMsgID());
						}
					}
					if (!temp_modelList.isEmpty()) {
						Intent intent = new Intent(mContext, ChatImageViewActivity.class);
						intent.putExtra("MESSAGE_ID", messageModel.getMsgID());
						intent.putStringArrayListExtra("MESSAGE_LIST", temp_modelList);
						mContext.startActivity(intent);
					} else {
						Toast.makeText(
								mContext.getApplicationContext(),
								mContext.getString(R.string.string_file_not_exist),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Reports the message as read only when all hold: not yet read, received, single chat, app in
	 * the foreground, and the top activity's simple class name equals ChatSingleActivity's. Any
	 * failed condition skips it silently.
	 */
	private void sendReadReceipt(MessageModel messageModel) {
		if (!messageModel.getIsRead().equals("true")
				&& messageModel.getSendOrRcv().equals("0") && isSingleChat && 
				ZHGUtils.isRunningForeground() && 
				BeemApplication.getContext().getActivities().lastElement().getClass().getSimpleName().equals(ChatSingleActivity.class.getSimpleName())) {
			LZL.i("sendReadReceipt:msgID==" + messageModel.getMsgID());
			chatListListener.onReaded(messageModel);
		}
	}

	/**
	 * Sent messages ("1") use the own JID and display name. For received ones, message type "1"
	 * takes the sender JID and any other type takes the group member JID. A click on the avatar
	 * reports the chosen JID and name.
	 */
	private void setAvatar(ImageView avatar_iv, MessageModel messageModel) {
		String jid;
		String name;
		if (messageModel.getSendOrRcv().equals("1")) {
			jid = selfJID;
			name = AccountManager.getInstance().getSelfDisplayName();
		} else {
			if (messageModel.getMessageType().equals("1"))
				jid = messageModel.getFromJID();
			else
				jid = messageModel.getGroupMemberJID();
			name = messageModel.getFromNickName();

		}
		AvatarShowAdapter.getinstance().showAvatarThumb(avatar_iv, jid,
				avatar_options);
		// Final copies so the click listener can capture them. The listener is replaced on each
		// bind, so a recycled avatar reports the message it now shows.
		final String finalJID = jid;
		final String finalName = name;
		avatar_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chatListListener.onAvaterClick(finalJID, finalName);
			}
		});
	}

	/**
	 * A null nickname shows as empty text instead of passing null to setText.
	 */
	private void setNickName(TextView msgName, MessageModel messageModel) {
		msgName.setText(messageModel.getFromNickName() != null ? messageModel
				.getFromNickName() : "");
	}

	/**
	 * Sets the error icon, progress views and the row's tap menu. It first refreshes the read
	 * mark, then treats the row as failed if isError is "true" or, for a sent image or video, if
	 * progressLoader is negative. Failed received rows offer a re-download, failed sent rows a
	 * recharge or resend, and healthy rows lose the tap menu. Any null view argument is skipped.
	 */
	private void setIsError(final MessageModel messageModel, final ImageView ivIsError,
			ImageView ivIsRead, final FrameLayout flProgressBar,
			final RelativeLayout rlRowItemView, final ProgressBar pbsending, final ImageView iv_msgImg) {
		setIsRead(ivIsRead, messageModel);
		final int viewType = getItemType(messageModel);
		try {
			boolean isError = "true".equals(messageModel.getIsError());
			boolean countError = false;
			boolean isNoCount = false;
			// Only image and video rows track a progress counter; every other type ignores
			// progressLoader when deciding failure.
			if (VIEW_TYPE_RECEIVE_TEXT == viewType || VIEW_TYPE_SEND_TEXT == viewType || VIEW_TYPE_RECEIVE_FACE == viewType
					|| VIEW_TYPE_SEND_FACE == viewType || VIEW_TYPE_RECEIVE_VOICE == viewType
					|| VIEW_TYPE_SEND_VOICE == viewType || VIEW_TYPE_SYSTEM == viewType
					|| VIEW_TYPE_SEND_LOCATION == viewType || VIEW_TYPE_RECEIVE_LOCATION == viewType) {
				isNoCount=true;
			}
			// A sent image or video with progressLoader below 0 counts as failed even when isError
			// is not "true"; -1 is what a failed thumbnail load stores.
			if (!isNoCount && messageModel.getSendOrRcv().equals("1")) {
				if (messageModel.getProgressLoader() < 0) {
					countError = true;
				} else {
					countError = false;
				}
			}
			if (isError || countError) {
				// The error icon is shown for every row except received ones; received rows get
				// their icon from getView or from showThumbImage.
				if (ivIsError != null && !messageModel.getSendOrRcv().equals("0")) {
					ivIsError.setVisibility(View.VISIBLE);
					ivIsError.bringToFront();
				}

				if ((messageModel.getMime().equals("MSG_MIME_IMAGE") || 
						messageModel.getMime().equals("MSG_MIME_VIDEO")) && 
						messageModel.getSendOrRcv().equals("0") && 
						!TextUtils.isEmpty(messageModel.getLocalThumbnailFilePath())) {    //收到的信息，图片和视频加载失败重新下载，本地文件路径清空
					messageModel.setLocalFilePath("");
					messageModel.setLocalThumbnailFilePath("");
					messageModel.setProgressLoader(-1);
					chatListListener.onUpdate(messageModel);
				}
				if (flProgressBar != null) {
					flProgressBar.setVisibility(View.GONE);
				}
				if (pbsending != null){
					pbsending.setVisibility(View.GONE);
				}
				// Received rows offer a re-download: item 0 of the menu runs showThumbImage again
				// with the same views.
				if (messageModel.getSendOrRcv().equals("0")) {
					if (rlRowItemView != null) {
						onRelativeLayoutClick(rlRowItemView, R.array.chat_redownload_message, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									showThumbImage(rlRowItemView, iv_msgImg, messageModel, flProgressBar, ivIsError);
								}
							}
						});
					}
				} else {
					if (rlRowItemView != null) {
						if (messageModel != null) {
							if ("2".equals(messageModel.getFail_type())) {  //失败类型2，进入充值页面
								onRelativeLayoutClick(rlRowItemView, R.array.chat_resend_message02, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == 0) {
											Intent intent=new Intent(mContext, PayStyleActivity.class);
											mContext.startActivity(intent);
										}
									}
								});
							} else {    //其它原因，再次发送
								onRelativeLayoutClick(rlRowItemView, R.array.chat_resend_message, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == 0) {
											if (chatListListener != null) {
												chatListListener.onReSend(messageModel);
											}
										}
									}
								});
							}
						} else {
							onRelativeLayoutClick(rlRowItemView, R.array.chat_resend_message, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										if (chatListListener != null) {
											chatListListener.onReSend(messageModel);
										}
									}
								}
							});
						}
					}
				}
			} else {
				// A healthy row loses any failure menu left on the recycled view.
				onRelativeLayoutClick(rlRowItemView, -1, null);
				if (ivIsError != null) {
					ivIsError.setVisibility(View.GONE);
				}
				if (flProgressBar != null) {
					// 100 means the transfer is finished, which hides the progress frame and
					// leaves the spinner to isSending. Any other value, such as 0 or 55, keeps the
					// frame visible and hides the spinner.
					if (messageModel.getProgressLoader() == 100) {
						flProgressBar.setVisibility(View.GONE);
						if (pbsending != null){
							if("true".equals(messageModel.getIsSending())){
								pbsending.setVisibility(View.VISIBLE);
							}else{
								pbsending.setVisibility(View.GONE);
							}
						}
					} else {
						flProgressBar.setVisibility(View.VISIBLE);
						if (pbsending != null){
							pbsending.setVisibility(View.GONE);
						}
					}
				}else{
					if (pbsending != null){
						if("true".equals(messageModel.getIsSending())){
							pbsending.setVisibility(View.VISIBLE);
						}else{
							pbsending.setVisibility(View.GONE);
						}
					}
				} 
			}
		} catch (Exception e) {
			// Any exception while setting status is only printed, so the rest of getView still
			// runs and the row is shown.
			e.printStackTrace();
		}
	}

	/**
	 * needCopyChoose selects one of two item arrays. The case numbers below are positions in those
	 * arrays, so the string-array order must stay in step with these switches: with copy, 0 copy,
	 * 1 forward, 2 delete, 3 delete all, 4 speak; without, 0 forward, 1 delete, 2 delete all.
	 */
	private void setViewOnLongClick(View view, final MessageModel messageModel,
			final boolean needCopyChoose) {
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				int itemsResId;
				if (needCopyChoose) {
					itemsResId = R.array.chat_long_click1;
				} else {
					itemsResId = R.array.chat_long_click2;
				}
				new AlertDialog.Builder(mContext)
                        .setItems(itemsResId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (needCopyChoose) {
                                    switch (which) {
                                        case 0:
                                            ClipboardManager clipboard = (ClipboardManager) mContext
                                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                                            clipboard.setText(messageModel.getBody());
                                            break;
                                        case 1:
                                            chatListListener.onForwardSend(messageModel);
                                            break;
                                        case 2:
                                            // If this message's voice is playing, the player is
                                            // reset; otherwise a sent video's upload is cancelled.
                                            // The listener then deletes the message either way.
                                            if (chatMediaPlayer.checkIsPlaying(messageModel.getId())) {
                                                chatMediaPlayer.reset();
                                            } else if(messageModel.getMime().equals("MSG_MIME_VIDEO") && messageModel.getSendOrRcv().equals("1")) {
                                                UploadManager.getInstance().cancel(messageModel.getRemoteFileName());  //取消上传视频
                                            }
                                            chatListListener.onDeleteOneMessage(messageModel);
                                            break;
                                        case 3:
                                            // Cancels the upload of every sent video in the list
                                            // and resets the player before asking the listener to
                                            // delete all messages.
                                            for (int i = 0; i < data.size(); i++) {
                                                MessageModel tempMessageModel = data.get(i);
                                                if(tempMessageModel.getMime().equals("MSG_MIME_VIDEO") && tempMessageModel.getSendOrRcv().equals("1")) {
                                                    UploadManager.getInstance().cancel(tempMessageModel.getRemoteFileName());  //取消上传视频
                                                }
                                            }
                                            chatMediaPlayer.reset();
                                            chatListListener.onDeleteAllMessages();
                                            break;
                                        case 4:
                                            mContext.startActivity(TextToSpeechActivity.createIntent(mContext, messageModel.getBody()));
                                            break;
                                    }
                                } else {
                                    switch (which) {
                                        case 0:
                                            chatListListener.onForwardSend(messageModel);
                                            break;
                                        case 1:
                                            if (chatMediaPlayer.checkIsPlaying(messageModel.getId())) {
                                                chatMediaPlayer.reset();
                                            } else if(messageModel.getMime().equals("MSG_MIME_VIDEO") && messageModel.getSendOrRcv().equals("1")) {
                                                UploadManager.getInstance().cancel(messageModel.getRemoteFileName());  //取消上传视频
                                            }
                                            chatListListener.onDeleteOneMessage(messageModel);
                                            break;
                                        case 2:
                                            for (int i = 0; i < data.size(); i++) {
                                                MessageModel tempMessageModel = data.get(i);
                                                if(tempMessageModel.getMime().equals("MSG_MIME_VIDEO") && tempMessageModel.getSendOrRcv().equals("1")) {
                                                    UploadManager.getInstance().cancel(tempMessageModel.getRemoteFileName());  //取消上传视频
                                                }
                                            }
                                            chatMediaPlayer.reset();
                                            chatListListener.onDeleteAllMessages();
                                            break;
                                    }
                                }
                            }
                        })
                        .create().show();
                // Returning true reports the long-press as consumed.
                return true;
			}
		});

	}

	/**
	 * Parses the ISO-style stamp with a numeric zone offset and picks the display form by age:
	 * today shows HH:mm, earlier this year MM-dd HH:mm, older years the full date and time.
	 */
	@SuppressLint("SimpleDateFormat")
	private void setDate(TextView msgDate, MessageModel messageModel) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		Date mTimestamp = new Date();
		SimpleDateFormat sdf1;
		try {
			// On ParseException mTimestamp keeps the current time, so an unreadable stamp is shown
			// as today's HH:mm.
			mTimestamp = sdf.parse(messageModel.getTimeStamp());
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (DateUtils.isToday(mTimestamp.getTime())) { // 是否今天
			sdf1 = new SimpleDateFormat("HH:mm");
		} else if (ZHGUtils.isThisYear(mTimestamp.getTime())) {// 判断是否是今年
			sdf1 = new SimpleDateFormat("MM-dd HH:mm");
		} else {
			sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 上几年的信息
		}
		// Prints the parsed instant in the device's default zone, whatever offset the stamp
		// carried.
		sdf1.setTimeZone(TimeZone.getDefault());
		msgDate.setText(sdf1.format(mTimestamp));
	}

	/**
	 * A null view (received rows) does nothing. The mark is hidden in group chats, while sending
	 * and on error; otherwise it shows the read or unread icon.
	 */
	private void setIsRead(ImageView msgIsRead, MessageModel messageModel) {
		if (msgIsRead != null) {
			if (!isSingleChat) {
				msgIsRead.setVisibility(View.GONE);
			} else if (messageModel.getIsSending().equals("true")) {
				msgIsRead.setVisibility(View.GONE);
			} else if("true".equals(messageModel.getIsError())) {
				msgIsRead.setVisibility(View.GONE);
			} else {
				if (messageModel.getIsRead().equals("true")) {
					msgIsRead.setBackgroundResource(R.drawable.read_icon);
				} else {
					msgIsRead.setBackgroundResource(R.drawable.no_read_icon);
				}
				msgIsRead.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * If the local video file is missing, the would-be download location under the chat root is
	 * recorded on the model and saved through the DAO, but the player is given the remote file
	 * name. A later tap finds the file at the recorded path once it exists and plays it locally.
	 */
	private void setMsgVideoOnClick(ImageView msgImage,
			final MessageModel messageModel) {
		msgImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent;
				if (!FileUtils.isFileExists(messageModel.getLocalFilePath())) {
					File saveFile = new File(AppFileDirManager.getInstance().getChatFileRootDir(), messageModel.getRemoteFileName());
					File chatDir = new File(AppFileDirManager.getInstance().getChatFileRootDir(), ".");
					// The path is recorded only when the remote name stays inside the chat root; a
					// name that resolves elsewhere, such as one with parent-directory segments,
					// leaves the model unchanged.
					if (isInsideDir(chatDir, saveFile)) {
						messageModel.setLocalFilePath(saveFile.getAbsolutePath());
						GreenDaoHelper.getInstance().msgModelDao.update(messageModel);
					}
					intent = ChatVitamioVideoView.createIntent(mContext,
							messageModel.getRemoteFileName(), null);
				}else{
					intent = ChatVitamioVideoView.createIntent(mContext,
							messageModel.getLocalFilePath(), null);
				}
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first.
	 * The separator is appended to the base so a sibling directory whose name merely starts with
	 * the same text does not match. If either path cannot be resolved, the answer is false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Sets the voice animation from the shared player on each bind: running for the message now
	 * playing, stopped otherwise, with the unread marker refreshed. A tap marks the clip as heard,
	 * then loads it from the local path or the download URL and plays it.
	 */
	private void setVoiceButton(final TextView msgVoice,final  ImageView iv_isError, final MessageModel message) {
		if(!chatMediaPlayer.checkIsPlaying(message.getId())){
			chatMediaPlayer.stopAnimation(msgVoice);
			setVoiceReadStatue(message,iv_isError);
		}else{
			chatMediaPlayer.startAnimation(msgVoice);
		}
		
			msgVoice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					message.setVoice_isread("true");
					chatListListener.onVoiceReaded(message);
					setVoiceReadStatue(message,iv_isError);
					// Only one clip loads at a time: the previous task is cancelled before a new
					// one replaces the field.
					if (loadFileTask != null
							&& !loadFileTask.isCancelled()) {
						loadFileTask.cancel(false);
					}
					String loadUrl = message.getLocalFilePath();
					if (!FileUtils.isFileExists(loadUrl)) {
						loadUrl = ZHGUtils.getDownloadURLFromFile(mContext,
								message.getRemoteFileName());
					}
					// After the load, a file that exists is saved as the local path and persisted,
					// then played unless this task was cancelled in the meantime.
					loadFileTask = new LoadFileTask(loadUrl) {
						@Override
						public void onPostExecute(String filePath) {
							if (FileUtils.isFileExists(filePath)) {
								message.setLocalFilePath(filePath);
								chatListListener.onUpdate(message);
								if (!isCancelled()) {
									chatMediaPlayer.play(filePath,
											message.getId(),
											new ChatMediaPlayer.Listener() {
												@Override
												public void onPlaying() {
													chatMediaPlayer.startAnimation(msgVoice);
													chatListListener
															.onVoicePlaying();
													// Redrawing the list on start and stop lets every
													// voice row recompute its animation from
													// checkIsPlaying, including rows other than
													// msgVoice.
													ChatListAdapter.this.notifyDataSetChanged();
												}

												@Override
												public void onStop() {
													chatMediaPlayer.stopAnimation(msgVoice);
													chatListListener
															.onVoiceStop();
													ChatListAdapter.this.notifyDataSetChanged();
												}
											});
								}
							} else {
								// A cancelled task stays silent, so only the load still wanted
								// reports failure.
								if (!isCancelled()) {
									Toast.makeText(
											mContext.getApplicationContext(),
											R.string.notice_redownload_vediofail,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					};
					loadFileTask.execute();
				}
			});
	}

	/**
	 * The click handler is added only when the "location_further" feature is on; tapping opens the
	 * map at the parsed coordinates with the address.
	 */
	private void setLocationOnClick(final Context context,
			final TextView tv_location, final GpsInfo gpsInfo) {
		if (FurtherControl.hasFurther(mContext, "location_further")) {
			tv_location.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(mContext, PointMapActivity.class);
					Location location = new Location();
					location.setLatitude(Double.valueOf(gpsInfo.getLatitude()));
					location.setLongitude(Double.valueOf(gpsInfo
							.getLongitude()));
					location.setAddress(gpsInfo.getAddress());
					intent.putExtra("pointInfo", location);
					mContext.startActivity(intent);
				}
			});
		}
	}

	/**
	 * isSending "false" hides the bar. Otherwise the bar shows the stored progress (hidden while
	 * it is -1), is tagged with the message id, and registers an upload listener under that id.
	 * Progress arrives off the main thread and is posted to the application handler before
	 * touching the view.
	 */
	private void setSendingProgress(final MessageModel messageModel,
			final NumberProgressBar circleProgressBar) {
		if (messageModel.getIsSending().equals("false")) {
			circleProgressBar.setVisibility(View.GONE);
		} else {
			if (messageModel.getProgressLoader() != -1) {
				circleProgressBar.setVisibility(View.VISIBLE);
			}
			circleProgressBar.setProgress(messageModel.getProgressLoader());
			circleProgressBar.setTag(String.valueOf(messageModel.getId()));
			UploadManager.getInstance().setProgressListener(
					String.valueOf(messageModel.getId()),
					new UploadManager.ProgressListener() {
						@Override
						public void onProgress(final int progress) {
							BeemApplication.getContext().getHandler()
									.post(new Runnable() {
										public void run() {
											// The view may have been recycled for another message
											// since the listener was registered; comparing the tag
											// with this message's id keeps a stale upload from
											// drawing on another row.
											if (circleProgressBar.getTag()
													.equals(String
															.valueOf(messageModel
																	.getId()))) {
												if (!messageModel.getIsSending()
														.equals("true")) {
													circleProgressBar
															.setVisibility(View.GONE);
												}
												circleProgressBar
														.setProgress(progress);
												circleProgressBar
														.setVisibility(View.VISIBLE);
											}
										}
									});
						}
					});
		}
	}

	/**
	 * Picks the thumbnail source: a local file that exists and is an image is shown directly with
	 * no listener, otherwise the remote file name plus the png suffix is downloaded with the
	 * listener below. With neither, nothing is loaded.
	 */
	private void showThumbImage(final RelativeLayout relativeLayout,final ImageView imageView,
			final MessageModel messageModel, final FrameLayout fl_progressbar,
			final ImageView iv_error) {
		LoadFileListener listener = new LoadFileListener() {
			@Override
			public void onBegin() {
				fl_progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String filePath) {
				// On success the path and progress 100 are stored and, for received rows, the
				// error flag is cleared before persisting. Sent rows keep their existing isError,
				// which decides whether the resend menu appears.
				messageModel.setLocalThumbnailFilePath(filePath);
				messageModel.setProgressLoader(100);
				if(messageModel.getSendOrRcv().equals("0")){
					messageModel.setIsError("false");
				}
				chatListListener.onUpdate(messageModel);
				fl_progressbar.setVisibility(View.GONE);
				if (messageModel.getIsError().equals("false")) {
					iv_error.setVisibility(View.GONE);
					onRelativeLayoutClick(relativeLayout, -1, null);
				} else {
					iv_error.setVisibility(View.VISIBLE);
					if (messageModel.getSendOrRcv().equals("0")) {
						onRelativeLayoutClick(relativeLayout, R.array.chat_redownload_message, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									showThumbImage(relativeLayout, imageView, messageModel, fl_progressbar, iv_error);
								}
							}
						});
					} else {
						onRelativeLayoutClick(relativeLayout, R.array.chat_resend_message, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									if (chatListListener != null) {
										chatListListener.onReSend(messageModel);
									}
								}
							}
						});
					}
				}
				// Re-attaches the tap handler so it reads the newly stored thumbnail path; the
				// image viewer needs that path to be non-empty.
				if (messageModel.getMime().equals("MSG_MIME_IMAGE")) {
					setImageViewOnClick(imageView, messageModel);
				} else if (messageModel.getMime().equals("MSG_MIME_VIDEO")) {
					setMsgVideoOnClick(imageView, messageModel);
				}

			}

			@Override
			public void onFailure() {
				fl_progressbar.setVisibility(View.GONE);
				iv_error.setVisibility(View.VISIBLE);
				imageView
						.setImageResource(R.drawable.defaultpic);
				messageModel.setProgressLoader(-1);
				if(messageModel.getSendOrRcv().equals("0")){
					messageModel.setIsError("true");
				}
				chatListListener.onUpdate(messageModel);
				onRelativeLayoutClick(relativeLayout, R.array.chat_redownload_message, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							showThumbImage(relativeLayout, imageView, messageModel, fl_progressbar, iv_error);
						}
					}
				});
			}

		};
		String url;
		if (FileUtils.isImage(messageModel.getLocalThumbnailFilePath())
				&& FileUtils.isFileExists(messageModel.getLocalThumbnailFilePath())) {
			url = messageModel.getLocalThumbnailFilePath();
			CustomImageLoader.getInstance().display(url, imageView, options,
					null);
		} else if (!TextUtils.isEmpty(messageModel.getRemoteFileName())) {
			// The download URL comes from ZHGUtils for the remote file name with FileUtils' png
			// suffix appended.
			url = ZHGUtils.getDownloadURLFromFile(mContext,
					messageModel.getRemoteFileName()+FileUtils.getPngScheme());
			CustomImageLoader.getInstance().displayFromHttp(url, imageView, options,
					listener);
		}
	}

	/**
	 * A null layout is ignored. A null listener removes the row's click handler; otherwise a tap
	 * opens a dialog listing the items of array resId and passes the chosen index to the listener.
	 * The -1 id is only passed together with a null listener.
	 */
	private void onRelativeLayoutClick(final RelativeLayout itemLayout, final int resId, final DialogInterface.OnClickListener listener) {
		if (itemLayout != null) {
			if (listener == null) {
				itemLayout.setOnClickListener(null);
			} else {
				itemLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(mContext)
		                .setItems(resId, listener)
		                .create().show();  
					}
				});
			}
		}
	}

	/**
	 * The unread marker appears only for a received voice clip not yet heard and not in error;
	 * every other case hides the view given to it.
	 */
	private void setVoiceReadStatue(MessageModel message,
			ImageView iv_voice_read) {
		//添加一个未读标识
		if(message.getSendOrRcv().equals("0") && message.getMime().equals("MSG_MIME_VOICE") && message.getVoice_isread().equals("false") && message.getIsError().equals("false")){
			iv_voice_read.setVisibility(View.VISIBLE);
			iv_voice_read.setBackgroundResource(R.drawable.voice_unread);
		}else{
			iv_voice_read.setVisibility(View.GONE);	
		}
	}

        /**
         * Sizes the sticker view from the model size times a density factor, then loads the GIF
         * from assets. If that fails, it falls back to the image loader with the assets scheme.
         */
        private void setSticker(GifImageViewNew imageView, String url, int width, int height) {

        // The factor is the screen density divided by 1.5, truncated and never below 1: density
        // 3.0 gives 2, so a 120x120 sticker takes 240x240 px; densities 2.0 and 1.5 both give 1.
        int density = (int) (Resources.getSystem().getDisplayMetrics().density / 1.5);
        if (density <= 1)
            density = 1;

        RelativeLayout.LayoutParams mParams= new RelativeLayout.LayoutParams(width*density, height*density);
        imageView.setLayoutParams(mParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        GifDrawableNew drawable = null;
        try {
            drawable = new GifDrawableNew(mContext.getAssets(), url);
        } catch (Exception e) {
            Log.e("加载图片", e.toString());
        }

        if (drawable == null) {
            url = ImageDownloader.Scheme.ASSETS.wrap(url);
            ImageLoader.getInstance().displayImage(url, imageView);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

	/**
	 * Starts from VIEW_TYPE_SYSTEM, so an unknown mime or a direction other than "0" and "1" is
	 * drawn as a system notice. Mime strings are compared with the constant first, so a null mime
	 * also becomes a system notice.
	 */
	private int getItemType(MessageModel messageModel) {
		int itemType = VIEW_TYPE_SYSTEM;
		if (messageModel.getSendOrRcv().equals("0")) {
			if ("MSG_MIME_TEXT".equals(messageModel.getMime())) {
				itemType = VIEW_TYPE_RECEIVE_TEXT;
			} else if ("MSG_MIME_IMAGE".equals(messageModel.getMime())) {
				itemType = VIEW_TYPE_RECEIVE_IMG;
			} else if ("MSG_MIME_VIDEO".equals(messageModel.getMime())) {
				itemType = VIEW_TYPE_RECEIVE_VIDEO;
			} else if ("MSG_MIME_VOICE".equals(messageModel.getMime())) {
				itemType = VIEW_TYPE_RECEIVE_VOICE;
			}else if("MSG_MIME_SYSTEM".equals(messageModel.getMime())){
	           itemType = VIEW_TYPE_SYSTEM;
			}else if ("MSG_MIME_FACE".equals(messageModel.getMime())) {
				itemType = VIEW_TYPE_RECEIVE_FACE;
			}else if ("MSG_MIME_LOCATION".equals(messageModel.getMime())) {
				itemType = VIEW_TYPE_RECEIVE_LOCATION;
			}
		} else if (messageModel.getSendOrRcv().equals("1")) {
			if ("MSG_MIME_TEXT".equals(messageModel.getMime())) {
				itemType = VIEW_TYPE_SEND_TEXT;
			} else if ("MSG_MIME_IMAGE".equals(messageModel.getMime())) {
				itemType = VIEW_TYPE_SEND_IMG;
			} else if ("MSG_MIME_VIDEO".equals(messageModel.getMime())) {
				itemType = VIEW_TYPE_SEND_VIDEO;
			} else if ("MSG_MIME_VOICE".equals(messageModel.getMime())) {
				itemType = VIEW_TYPE_SEND_VOICE;
			}else if("MSG_MIME_SYSTEM".equals(messageModel.getMime())){
				itemType = VIEW_TYPE_SYSTEM;
			}else if("MSG_MIME_FACE".equals(messageModel.getMime())){
			   itemType = VIEW_TYPE_SEND_FACE;	
			}else if ("MSG_MIME_LOCATION".equals(messageModel.getMime())) {
				itemType = VIEW_TYPE_SEND_LOCATION;
			}
		}
		return itemType;
	}

}
