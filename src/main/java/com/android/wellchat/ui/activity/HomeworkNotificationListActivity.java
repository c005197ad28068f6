/*
 * Lists homework notices for one side, received or sent, chosen by the "GROUPP" extra: 0 means
 * received and any other value means sent. A loader started in onCreate delivers a map of all
 * notices keyed "RCV" and "SEND". When it finishes, the adapter keeps only notices whose body
 * contains "homework_", rewrites their bodies for display, and the list switches to an animated
 * wrapper around the same adapter. Tapping a row opens the received or sent detail screen and
 * posts a refresh event. Long-pressing asks for confirmation, deletes the notice from the local
 * store, then broadcasts the deletion and posts the same event.
 */
package com.android.wellchat.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.UIApplication;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.loader.ClientNoticeLoader;
import com.android.wellchat.ui.loader.ClientNoticeObserver;
import com.android.wellchat.ui.noticeUI.RCVDetailsActivity;
import com.android.wellchat.ui.noticeUI.SendDetailsActivity;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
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

/**
 * 通知列表activity
 * 
 */
@SuppressLint("NewApi")
public class HomeworkNotificationListActivity extends ActionBarBaseActivity
		implements LoaderManager.LoaderCallbacks<HashMap<String, List<NoticeModel>>> {
	private ListView lv_notices_show;
	private NoticeListAdapter adapter = null;
	/**
	 * Read once from the intent; getCount and getItem use it to pick the "RCV" list when 0 and the
	 * "SEND" list otherwise.
	 */
	private int groupPosition;

	/**
	 * Id under which the loader is started in onCreate; onCreateLoader ignores the id and always
	 * builds the same loader.
	 */
	private static final int loader_id = 1;
	protected AnimationAdapter animationAdapter;

	@Override
	public Loader<HashMap<String, List<NoticeModel>>> onCreateLoader(int id,
			Bundle args) {
		// Called by initLoader; the returned loader's result is a map whose "RCV" and "SEND" lists
		// feed setNotices.
		return new ClientNoticeLoader(this);
	}

	@Override
	public void onLoadFinished(
			Loader<HashMap<String, List<NoticeModel>>> loader,
			HashMap<String, List<NoticeModel>> data) {
		// The data is filtered into the adapter first, then the wrapper is bound to the list view
		// before it becomes the list's adapter, so rows animate in when shown.
		adapter.setNotices(data);

		animationAdapter.setAbsListView(lv_notices_show);
		lv_notices_show.setAdapter(animationAdapter);
		animationAdapter.notifyDataSetChanged();
	}

	/**
	 * Nothing is released here, so the adapter keeps showing its last filtered lists.
	 */
	@Override
	public void onLoaderReset(Loader<HashMap<String, List<NoticeModel>>> loader) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_fg_chat_fg_system);

		getSupportActionBar().setTitle("APP作业");

		// getExtras() must be non-null with "GROUPP" set; the home screen sets it to 0 or 1 for
		// every launch of this screen.
		groupPosition = getIntent().getExtras().getInt("GROUPP");
		adapter = new NoticeListAdapter();

		// The wrapper shares the same inner adapter, so the click handlers below read rows from
		// adapter whichever of the two is set on the list.
		animationAdapter = new SwingBottomInAnimationAdapter(adapter);

		lv_notices_show = (ListView) findViewById(R.id.lv_notices_show);
		lv_notices_show
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						NoticeModel notice = (NoticeModel) adapter
								.getItem(position);

						Intent intent;

						// The sendORrcv value is compared in its string form; 0 marks a received
						// notice and any other value a sent one.
						if ("0".equals("" + notice.getSendORrcv())) {
							intent = RCVDetailsActivity.createIntent(
									HomeworkNotificationListActivity.this,
									notice.getId());
						} else {
							intent = SendDetailsActivity.createIntent(
									HomeworkNotificationListActivity.this,
									notice.getId());
						}
						startActivity(intent);

						// Posted after the detail screen is started, so other listeners can
						// refresh their notice views.
						MessageRefreshEvent event = new MessageRefreshEvent(0);
						EventBus.getDefault().post(event);
					}
				});

		lv_notices_show
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(
							AdapterView<?> parent, View view,
							final int position, long id) {
						
						// Not cancelable, so only the two buttons close the dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HomeworkNotificationListActivity.this);
						builder.setCancelable(false);
						builder.setMessage(R.string.delete_homework_notice);
						builder.setTitle(R.string.dialog_title_info);
						builder.setPositiveButton(R.string.OkButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
										// Any exception while reading the row, deleting it or
										// broadcasting shows the failure toast; steps already done
										// before the exception are not undone.
										try {
											NoticeModel noticeModel = (NoticeModel) adapter
													.getItem(position);
											NoticeMsgDB officeDB = new NoticeMsgDB(
													HomeworkNotificationListActivity.this,
													null);
											// The row is deleted from the database before the
											// broadcast, so receivers of AC_LOCAL_DEL see the
											// store without it; the "type" extra tells them which
											// side it came from.
											officeDB.delete(noticeModel.getId());
											Intent it1 = new Intent(
													ClientNoticeObserver.AC_LOCAL_DEL);
											it1.putExtra("noticeid",
													noticeModel.getId());
											if ("0".equals(""
													+ noticeModel.getSendORrcv())) {
												it1.putExtra("type", "RCV");
											} else {
												it1.putExtra("type", "SEND");
											}
											sendBroadcast(it1);

											MessageRefreshEvent event = new MessageRefreshEvent(0);
											EventBus.getDefault().post(event);
											
											Toast.makeText(context, R.string.homework_notice_delete_success, Toast.LENGTH_SHORT).show();
										} catch (Exception e) {
											Toast.makeText(context, R.string.homework_notice_delete_failed, Toast.LENGTH_SHORT).show();
										}
									}
								});
						builder.setNegativeButton(R.string.CancelButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
						
						// Returning true consumes the long press, so the normal item click does
						// not also fire.
						return true;
					}
				});

		lv_notices_show.setVisibility(View.VISIBLE);
		// The plain adapter is shown until the loader finishes; onLoadFinished then replaces it
		// with the animated wrapper.
		lv_notices_show.setAdapter(adapter);
		getLoaderManager().initLoader(loader_id, null, this);
	}

	class ViewHolder {
		ImageView avatar;
		ImageView iv_avatar_1;
		TextView tvUser;
		TextView time;
		TextView content;
		TextView status;
	}

	class NoticeListAdapter extends BaseAdapter {

		private Context context = UIApplication.getAppContext();
		private LayoutInflater mInflater = null;

		/**
		 * Starts with empty lists under both keys, so getCount returns 0 instead of failing before
		 * the loader delivers data.
		 */
		private HashMap<String, List<NoticeModel>> notices = new HashMap<String, List<NoticeModel>>();

		public NoticeListAdapter() {
			mInflater = LayoutInflater.from(context);
			notices.put("RCV", new ArrayList<NoticeModel>());
			notices.put("SEND", new ArrayList<NoticeModel>());
			roundedOptions = ImageLoaderUtil.createRoundedOptions(
					R.drawable.icon_default_avatar_dark,
					MeasureUtil.getInstance().dip2px(25));
		}

		/**
		 * A null map is ignored, leaving the current lists on screen.
		 */
		public void setNotices(HashMap<String, List<NoticeModel>> notices) {
			if (notices != null) {
				HashMap<String, List<NoticeModel>> notices1 = new HashMap<String, List<NoticeModel>>();

				ArrayList<NoticeModel> noticeList1 = new ArrayList<NoticeModel>();
				ArrayList<NoticeModel> noticeList2 = new ArrayList<NoticeModel>();

				ArrayList<NoticeModel> noticeList11 = new ArrayList<NoticeModel>();
				ArrayList<NoticeModel> noticeList22 = new ArrayList<NoticeModel>();

				// The map must hold ArrayList values under both "RCV" and "SEND"; the casts and
				// the size() calls below depend on it.
				noticeList1 = (ArrayList<NoticeModel>) notices.get("RCV");
				noticeList2 = (ArrayList<NoticeModel>) notices.get("SEND");

				for (int i = 0; i < noticeList1.size(); i++) {
					
					// Each notice is cloned and the display body is set on the clone, not on the
					// object held in the loader's map.
					NoticeModel notice = noticeList1.get(i).clone();
					if(notice.getBody().contains("homework_")) {
						// A body split by "__" into more than two parts shows parts 1 and 2 joined
						// by a space, so "homework__Math__Page 5" becomes "Math Page 5"; otherwise
						// a single "_" split is tried.
						String[] split = notice.getBody().split("__");
						String bodytemp = notice.getBody();
						if(split.length > 2) {
							bodytemp = split[1] + " ";
							bodytemp += split[2];
						} else {
							String[] split1 = notice.getBody().split("_");
							// For example "homework_Math_Page5" becomes "Math Page5"; if neither
							// split gives more than two parts, the body is kept unchanged.
							if(split1.length > 2) {
								bodytemp = split1[1] + " ";
								bodytemp += split1[2];
							}
						}
						notice.setBody(bodytemp);
						
						noticeList11.add(notice);
					}
				}
				notices1.put("RCV", noticeList11);

				for (int i = 0; i < noticeList2.size(); i++) {
					
					NoticeModel notice = noticeList2.get(i).clone();
					if(notice.getBody().contains("homework_")) {
						String[] split = notice.getBody().split("__");
						String bodytemp = notice.getBody();
						if(split.length > 2) {
							bodytemp = split[1] + " ";
							bodytemp += split[2];
						} else {
							String[] split1 = notice.getBody().split("_");
							if(split1.length > 2) {
								bodytemp = split1[1] + " ";
								bodytemp += split1[2];
							}
						}
						notice.setBody(bodytemp);
						
						noticeList22.add(notice);
					}
				}
				notices1.put("SEND", noticeList22);

				// Clearing and refilling replaces both lists in one step before the redraw is
				// requested.
				this.notices.clear();
				this.notices.putAll(notices1);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// Counts only one side: for example with 3 received and 2 sent homework notices, group
			// 0 shows 3 rows and group 1 shows 2.
			return groupPosition == 0 ? notices.get("RCV").size() : notices
					.get("SEND").size();
		}

		@Override
		public Object getItem(int position) {
			return groupPosition == 0 ? notices.get("RCV").get(position)
					: notices.get("SEND").get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private DisplayImageOptions roundedOptions = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated only when none is recycled; its views are looked up once and
			// kept in the ViewHolder stored as the row's tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.ac_main_fg_chat_fg_notice_elvchilditem, null);
				vh.avatar = (ImageView) convertView
						.findViewById(R.id.iv_avatar);
				vh.iv_avatar_1 = (ImageView) convertView
						.findViewById(R.id.iv_avatar_1);
				vh.tvUser = (TextView) convertView.findViewById(R.id.tv_name);
				vh.time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.content = (TextView) convertView
						.findViewById(R.id.tv_content);
				vh.status = (TextView) convertView
						.findViewById(R.id.tv_msg_flag);
				convertView.setTag(vh);
			} else {
				// A recycled row's avatars, status text and badge background are cleared so values
				// from the row it showed before do not remain.
				vh = (ViewHolder) convertView.getTag();
				vh.avatar.setImageBitmap(null);
				vh.iv_avatar_1.setImageBitmap(null);
				vh.status.setText(null);
				vh.status.setBackgroundResource(0);
			}

			NoticeModel n = (NoticeModel) getItem(position);
			vh.time.setText(ZHGUtils.getShowTime(n.getCreateTime()));
			vh.content.setText(n.getBody());

			// A sendORrcv of 0 marks a received notice, which shows the sender's name, avatar and
			// a read/reply badge.
			if (n.getSendORrcv() == Integer.parseInt("0")) {
				vh.tvUser.setText(n.getFromNickName());

				AvatarShowAdapter.getinstance().showAvatarThumb(vh.avatar,
						vh.iv_avatar_1, n.getFromJID(), roundedOptions);
				// Checked in order: empty means not read (pink), a number below 4 means not
				// replied (green), "4" means replied (gray), "5" also means not replied (green);
				// for example "2" gives the green badge. A non-empty value that is not a number
				// makes parseInt throw.
				if ("".equals(n.getSelfRRStatus())) {
					vh.status
							.setBackgroundResource(R.drawable.bg_round_color_pink);
					vh.status.setText(context.getString(R.string.not_read));
				} else if (Integer.parseInt(n.getSelfRRStatus()) < 4) {
					vh.status
							.setBackgroundResource(R.drawable.bg_round_color_green);
					vh.status.setText(context.getString(R.string.not_reply));
				} else if ("4".equals(n.getSelfRRStatus())) {
					vh.status
							.setBackgroundResource(R.drawable.bg_round_color_gray);
					vh.status.setText(context.getString(R.string.has_replied));
				} else if ("5".equals(n.getSelfRRStatus())) {
					vh.status
							.setBackgroundResource(R.drawable.bg_round_color_green);
					vh.status.setText(context.getString(R.string.not_reply));
				}

			} else {
				// Sent notices show the recipient name with the group avatar icon, and their
				// second avatar and status badge are hidden.
				vh.tvUser.setText(n.getToName());
				vh.iv_avatar_1.setVisibility(View.GONE);
				vh.status.setVisibility(View.GONE);
				vh.avatar.setVisibility(View.VISIBLE);
				vh.avatar.setImageResource(R.drawable.icon_default_group_avatar);
			}

			// Stores the row's notice under a separate key, leaving the ViewHolder tag set above
			// in place.
			convertView.setTag(R.id.iv_content, n);
			return convertView;
		}
	}
}
