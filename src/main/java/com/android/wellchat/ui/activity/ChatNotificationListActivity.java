/*
 * Shows one side of the app's notices in a list fed by a loader: received notices when the integer
 * extra "GROUPP" is 0, sent notices for any other value. ClientNoticeLoader yields a map keyed
 * "RCV" and "SEND". onLoadFinished passes it to the inner NoticeListAdapter, which drops homework
 * notices and reads only the list that groupPosition selects, so groupPosition is set in onCreate
 * before any row is drawn. A tap opens the received or sent detail screen. A long press asks for
 * confirmation and deletes the notice from the local database when its status allows, then
 * announces this by broadcast and by a MessageRefreshEvent on the default EventBus.
 */
package com.android.wellchat.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.UIApplication;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.loader.ClientNoticeLoader;
import com.android.wellchat.ui.loader.ClientNoticeObserver;
import com.android.wellchat.ui.loader.SystemNoticeObserver;
import com.android.wellchat.ui.noticeUI.RCVDetailsActivity;
import com.android.wellchat.ui.noticeUI.SendDetailsActivity;
import com.android.wellchat.utils.ScreenUtils;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.db.OfficeNoticeQuery;
import com.obtelor.android.project.readKids.event.MessageRefreshEvent;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ChatNotificationListActivity extends ActionBarBaseActivity implements LoaderManager.LoaderCallbacks<HashMap<String,List<NoticeModel>>> {
	
	/**
	 * Backing adapter, later wrapped by animationAdapter; row lookups for clicks always go through
	 * it directly.
	 */
	private NoticeListAdapter adapter = null;
	/**
	 * 0 selects received notices and any other value selects sent ones; assigned only in onCreate,
	 * so it stays fixed for the activity's life.
	 */
	private int groupPosition;
	/**
	 * Id of the single loader this activity registers.
	 */
	private static final int loader_id = 0;
	protected AnimationAdapter animationAdapter;
	private ListView lv_notices_show;
	/**
	 * Only one loader id is used, so id and args are ignored and a new ClientNoticeLoader for this
	 * activity is returned.
	 */
	@Override
	public Loader<HashMap<String, List<NoticeModel>>> onCreateLoader(int id, Bundle args) {
		return new ClientNoticeLoader(this);
	}

	/**
	 * Runs on each delivery of loaded data, including redelivery after a configuration change. The
	 * filtered data replaces the adapter's contents, then the list switches from the plain adapter
	 * set in onCreate to the animated wrapper; setAbsListView comes first so the wrapper knows
	 * which list it animates rows in.
	 */
	@Override
	public void onLoadFinished(Loader<HashMap<String, List<NoticeModel>>> loader, HashMap<String, List<NoticeModel>> data) {
		adapter.setNotices(data);
		animationAdapter.setAbsListView(lv_notices_show);
		lv_notices_show.setAdapter(animationAdapter);
		animationAdapter.notifyDataSetChanged();
	}

	/**
	 * Nothing to release: the adapter keeps its own lists, built fresh in setNotices rather than
	 * taken from the loader.
	 */
	@Override
	public void onLoaderReset(Loader<HashMap<String, List<NoticeModel>>> loader) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_fg_chat_fg_system);
		getSupportActionBar().setTitle("APP通知");
		
		// getExtras() is null when the intent carries no extras, so callers must pass extras; if
		// the bundle exists but lacks "GROUPP", getInt yields 0 and the received list is shown.
		groupPosition = this.getIntent().getExtras().getInt("GROUPP");
		adapter = new NoticeListAdapter();
		// The wrapper is built now but attached to the list only once the first load finishes.
		animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        lv_notices_show = (ListView) findViewById(R.id.lv_notices_show);
		lv_notices_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NoticeModel notice = (NoticeModel) adapter.getItem(position);
				Intent intent;
				// getSendORrcv of 0 marks a received notice; the value is compared as a string, so
				// any other value, e.g. 1, opens the sent details screen.
				if("0".equals(""+notice.getSendORrcv())) {
					intent = RCVDetailsActivity.createIntent(ChatNotificationListActivity.this, notice.getId());
				} else {
					intent = SendDetailsActivity.createIntent(ChatNotificationListActivity.this, notice.getId());
				}
			    startActivity(intent);
			    // After the detail screen is started, a MessageRefreshEvent with code 0 goes to
			    // every subscriber of the default EventBus.
			    MessageRefreshEvent event = new MessageRefreshEvent(0);
				EventBus.getDefault().post(event);
			}
		});
		
		lv_notices_show.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ChatNotificationListActivity.this);
				// Not cancelable, so the dialog closes only through one of its two buttons.
				builder.setCancelable(false);
				builder.setMessage(R.string.delete_system_notice);
				builder.setTitle(R.string.dialog_title_info);
				builder.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						try {
                            // position was captured when the long press happened; the row is
                            // looked up again when the user confirms.
                            NoticeModel noticeModel = (NoticeModel) adapter.getItem(position);
                            // Only status 2, 3 or 4 may be deleted: "3" passes, while "" or "5"
                            // shows the failure toast. A non-numeric status makes parseInt throw,
                            // and the catch below turns that into the failure toast as well.
                            if (!TextUtils.isEmpty(noticeModel.getSelfRRStatus()) && ((2 == Integer.parseInt(noticeModel.getSelfRRStatus())) || (4 == Integer.parseInt(noticeModel.getSelfRRStatus())) || (3 == Integer.parseInt(noticeModel.getSelfRRStatus())))) {
                                // The row is removed from the notice database first. AC_LOCAL_DEL
                                // is then broadcast with the id and a RCV or SEND type, chosen by
                                // the same test as on tap.
                                NoticeMsgDB officeDB = new NoticeMsgDB(ChatNotificationListActivity.this, null);
                                officeDB.delete(noticeModel.getId());
                                Intent it1 = new Intent(ClientNoticeObserver.AC_LOCAL_DEL);
                                it1.putExtra("noticeid", noticeModel.getId());
                                if ("0".equals("" + noticeModel.getSendORrcv())) {
                                    it1.putExtra("type", "RCV");
                                } else {
                                    it1.putExtra("type", "SEND");
                                }
                                sendBroadcast(it1);
                                MessageRefreshEvent event = new MessageRefreshEvent(0);
                                EventBus.getDefault().post(event);
                                Toast.makeText(context, R.string.notice_delete_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.notice_delete_failed, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, R.string.notice_delete_failed, Toast.LENGTH_SHORT).show();
                        }
					}
				});
				builder.setNegativeButton(R.string.CancelButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
		
		lv_notices_show.setVisibility(View.VISIBLE);
		// The plain adapter starts with two empty lists, so the list is empty until the loader
		// delivers.
		lv_notices_show.setAdapter(adapter);
		
		// initLoader creates the loader through onCreateLoader on the first run and reuses it
		// after a configuration change, calling onLoadFinished once data exists.
		getLoaderManager().initLoader(loader_id, null, this);
	}
	
	/**
	 * Shows contentView in a popup as wide as the screen and 55 dp tall, anchored to contentView
	 * itself, and wires its two option buttons. Each option closes the popup and asks for
	 * confirmation. On confirm it deletes notice by id through OfficeNoticeQuery, sends a
	 * broadcast and posts a MessageRefreshEvent.
	 */
	private void noticeListPopup(View contentView , final NoticeModel notice) {

		final PopupWindow popupWindow = new PopupWindow(context);
		
		ColorDrawable colorDrawable = new ColorDrawable(R.color.bg_color);
		popupWindow.setBackgroundDrawable(colorDrawable);
		
		popupWindow.setWidth(MeasureUtil.getInstance().getScreenWidth());
		popupWindow.setHeight(MeasureUtil.getInstance().dip2px(55));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(contentView);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		int[] location = new int[2];
		contentView.getLocationOnScreen(location);
		// Zero x and y offsets, with Gravity.START aligning the popup's start edge to the
		// anchor's.
		popupWindow.showAsDropDown(contentView,0,0,Gravity.START);
		contentView.findViewById(R.id.ll_option_delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(ChatNotificationListActivity.this);//必须用ChatNotificationListActivity.this,不能用context
				builder.setCancelable(false);
				builder.setMessage(R.string.delete_system_notice);
				builder.setTitle(R.string.dialog_title_info);
				builder.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						OfficeNoticeQuery officeDB = new OfficeNoticeQuery(ChatNotificationListActivity.this,null);
						officeDB.delete(notice.getId());
						Intent it1 = new Intent(ClientNoticeObserver.AC_LOCAL_DEL);
						it1.putExtra("noticeid",notice.getId());
						sendBroadcast(it1);
						MessageRefreshEvent event = new MessageRefreshEvent(0);
						EventBus.getDefault().post(event);
					}
				});
				builder.setNegativeButton(R.string.CancelButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				builder.create().show();
			}
		});
		// Like the single-delete option, this removes only notice's id, but it broadcasts
		// AC_SYS_LOCAL_DEL instead of AC_LOCAL_DEL.
		contentView.findViewById(R.id.ll_option_deleteall).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(ChatNotificationListActivity.this);//必须用ChatNotificationListActivity.this,不能用context
				builder.setCancelable(false);
				builder.setMessage(R.string.delete_system_notice);
				builder.setTitle(R.string.dialog_title_info);
				builder.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						OfficeNoticeQuery officeDB = new OfficeNoticeQuery(ChatNotificationListActivity.this,null);
						officeDB.delete(notice.getId());
						Intent it1 = new Intent(SystemNoticeObserver.AC_SYS_LOCAL_DEL);
						it1.putExtra("noticeid",notice.getId());
						sendBroadcast(it1);
						MessageRefreshEvent event = new MessageRefreshEvent(0);
						EventBus.getDefault().post(event);
					}
				});
				builder.setNegativeButton(R.string.CancelButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				builder.create().show();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
		});
	}
	
	
	/**
	 * Returns the screen x and y for a popup: below anchorView if it fits there, else above it. x
	 * always places the popup against the right edge of the screen.
	 */
	private static int[] calculatePopWindowPos(final View anchorView,final View contentView) {
	    final int windowPos[] = new int[2];
	    final int anchorLoc[] = new int[2];
	    // 获取锚点View在屏幕上的左上角坐标位置
	    anchorView.getLocationOnScreen(anchorLoc);
	    final int anchorHeight = anchorView.getHeight();
	    // 获取屏幕的高宽
	    final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
	    final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
	    // measure(0, 0) passes an UNSPECIFIED spec of size 0, so contentView reports its natural
	    // size before it has been laid out.
	    contentView.measure(0, 0);
	    // 计算contentView的高宽
	    final int windowHeight = contentView.getMeasuredHeight();
	    final int windowWidth = contentView.getMeasuredWidth();
	    // 判断需要向上弹出还是向下弹出显示
	    final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
	    // Example: screen 1080 by 1920, anchor top 1700, anchor height 100, popup 300 by 200. Only
	    // 1920 - 1700 - 100 = 120 px remain below, fewer than 200, so the popup goes above at y =
	    // 1500. With the anchor top at 1500, 320 px remain below and y = 1600. x is 780 in both
	    // cases.
	    if (isNeedShowUp) {
	        windowPos[0] = screenWidth - windowWidth;
	        windowPos[1] = anchorLoc[1] - windowHeight;
	    } else {
	        windowPos[0] = screenWidth - windowWidth;
	        windowPos[1] = anchorLoc[1] + anchorHeight;
	    }
	    return windowPos;
	}
	
	/**
	 * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView tvUser;
		TextView time;
		TextView content;
		TextView status;
		ImageView iv_avatar_1;
	}

	/**
	 * Keeps a copy of the loaded map with homework notices removed. Only the RCV or SEND list that
	 * groupPosition selects is exposed as rows.
	 */
	class NoticeListAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;

		private DisplayImageOptions roundedOptions = null;
		
		/**
		 * Holds both "RCV" and "SEND" from construction on, and setNotices replaces both together,
		 * so getCount and getItem always find a list.
		 */
		private HashMap<String,List<NoticeModel>> notices = new HashMap<String,List<NoticeModel>>();
		
		public NoticeListAdapter() {
			context = UIApplication.getAppContext();
			mInflater = LayoutInflater.from(context);
			notices.put("RCV", new ArrayList<NoticeModel>());
			notices.put("SEND", new ArrayList<NoticeModel>());
			// Built once and reused for every row's avatar, with the dark default avatar as the
			// placeholder image.
			roundedOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark, MeasureUtil.getInstance().dip2px(25));
		}
		
		/**
		 * A null map is ignored and the old rows stay. Otherwise "RCV" and "SEND" must both be
		 * present as ArrayList values, and every notice needs a non-null body. Any notice whose
		 * body contains "homework_" is skipped: three notices with one homework body leave two
		 * rows. New lists are built, so the loader's lists are left unchanged.
		 */
		public void setNotices(HashMap<String,List<NoticeModel>> notices) {
			if(notices != null){
				
				HashMap<String,List<NoticeModel>> notices1 = new HashMap<String,List<NoticeModel>> ();
				
				List<NoticeModel> noticeList1 = new ArrayList<NoticeModel>();
				List<NoticeModel> noticeList2 = new ArrayList<NoticeModel>();
				
				ArrayList<NoticeModel> noticeList11 = (ArrayList<NoticeModel>)notices.get("RCV");
				ArrayList<NoticeModel> noticeList22 = (ArrayList<NoticeModel>)notices.get("SEND");
				
				int i;
				for(i = 0; i < noticeList11.size(); i++) {
					NoticeModel notice = noticeList11.get(i);
					if(!notice.getBody().contains("homework_")) {
						noticeList1.add(notice);
					}
				}
				notices1.put("RCV", noticeList1);
				for(i = 0; i < noticeList22.size(); i++) {
					NoticeModel notice = noticeList22.get(i);
					if(!notice.getBody().contains("homework_")) {
						noticeList2.add(notice);
					}
				}
				notices1.put("SEND", noticeList2);
				
				// clear and putAll refill the same map that getNotices returns, then the views are
				// told to redraw.
				this.notices.clear();
				this.notices.putAll(notices1);
				this.notifyDataSetChanged();
			}
		}
		
		public HashMap<String, List<NoticeModel>> getNotices() {
			return notices;
		}
		
		@Override
		public int getCount() {
			// Row count comes from the received list when groupPosition is 0, otherwise from the
			// sent list.
			return groupPosition == 0 ? notices.get("RCV").size():notices.get("SEND").size();
		}

		@Override
		public Object getItem(int position) {
			return groupPosition == 0 ? notices.get("RCV").get(position) : notices.get("SEND").get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so an id does not follow its notice across
			// reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ac_main_fg_chat_fg_notice_elvchilditem, null);
				vh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				vh.iv_avatar_1 = (ImageView) convertView.findViewById(R.id.iv_avatar_1);
				vh.tvUser = (TextView) convertView.findViewById(R.id.tv_name);
				vh.time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.content = (TextView) convertView.findViewById(R.id.tv_content);
				vh.status = (TextView) convertView.findViewById(R.id.tv_msg_flag);
				convertView.setTag(vh);
			} else {
				// A recycled row may still show another notice's avatars and status label, so
				// these are cleared before binding.
				vh = (ViewHolder) convertView.getTag();
				vh.avatar.setImageBitmap(null);
				vh.iv_avatar_1.setImageBitmap(null);
				vh.status.setText(null);
				vh.status.setBackgroundResource(0);
			}
			
			NoticeModel n = (NoticeModel) getItem(position);
			
			
			vh.time.setText(ZHGUtils.getShowTime(n.getCreateTime()));
			vh.content.setText(n.getBody());
			
			// Received notices show the sender and a status label from selfRRStatus. "" means
			// unread (pink), values below 4 mean not replied (green), "4" means replied (gray) and
			// "5" means not replied (green). Any other value leaves the label cleared. A non-empty
			// status must be numeric for parseInt.
			if(n.getSendORrcv() == Integer.parseInt("0")) {
				vh.tvUser.setText(n.getFromNickName());
				AvatarShowAdapter.getinstance().showAvatarThumb(vh.avatar, vh.iv_avatar_1, n.getFromJID(), roundedOptions);
			
				if ("".equals(n.getSelfRRStatus())) {
					vh.status.setBackgroundResource(R.drawable.bg_round_color_pink);
					vh.status.setText(context.getString(R.string.not_read));
				} else {
					if (Integer.parseInt(n.getSelfRRStatus()) < 4) {
						vh.status.setBackgroundResource(R.drawable.bg_round_color_green);
						vh.status.setText(context.getString(R.string.not_reply));
					}else if("4".equals(n.getSelfRRStatus())){
						vh.status.setBackgroundResource(R.drawable.bg_round_color_gray);
						vh.status.setText(context.getString(R.string.has_replied));
					}
					else if("5".equals(n.getSelfRRStatus())){
						vh.status.setBackgroundResource(R.drawable.bg_round_color_green);
						vh.status.setText(context.getString(R.string.not_reply));
					}
				}
				
			} else {
				// Sent notices show the recipient name and a fixed group avatar, with the status
				// label and second avatar hidden.
				vh.tvUser.setText(n.getToName());
				
				vh.status.setVisibility(View.GONE);
				vh.iv_avatar_1.setVisibility(View.GONE);
				vh.avatar.setVisibility(View.VISIBLE);
				vh.avatar.setImageResource(R.drawable.icon_default_group_avatar);
			}

			// Odd positions get grey_light and even positions white, which gives striped rows.
			if (position % 2 != 0) {
				convertView.setBackgroundResource(R.color.grey_light);
			} else {
				convertView.setBackgroundResource(R.color.white);
			}
			
			// The notice is also stored under the iv_content key, apart from the ViewHolder in the
			// default tag.
			convertView.setTag(R.id.iv_content, n);
			return convertView;
		}
	}
}
