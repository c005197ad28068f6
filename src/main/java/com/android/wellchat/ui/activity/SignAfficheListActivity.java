/*
 * Lists attendance notices from the system notice loader, keeps only those whose msgtype is
 * NORMAL, and lets the user open or delete one. onCreate wires the list, its long-click delete
 * dialog and its click listener, then starts the loader. onLoadFinished either shows the empty
 * message or hands the notices to NoticeListAdapter, which sits inside a swing-in animation
 * adapter that is set on the list. Deleting removes the record through OfficeNoticeQuery, then
 * broadcasts the deleted id and posts a MessageRefreshEvent; the adapter's list is not changed at
 * that point.
 */
package com.android.wellchat.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.loader.SystemNoticeLoader;
import com.android.wellchat.ui.loader.SystemNoticeObserver;
import com.android.wellchat.ui.noticeUI.CardDetailActivity;
import com.android.wellchat.ui.noticeUI.OfficeDetailActivity;
import com.obtelor.android.project.readKids.db.OfficeNoticeQuery;
import com.obtelor.android.project.readKids.event.MessageRefreshEvent;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModelOffice;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SignAfficheListActivity extends ActionBarBaseActivity implements
		LoaderManager.LoaderCallbacks<List<NoticeModel>> {

	/**
	 * Id passed to initLoader; the loader manager uses it to reuse the same loader across
	 * configuration changes.
	 */
	private static final int loader_id = 1;
	private static SignAfficheListActivity instance;
	protected AnimationAdapter animationAdapter;
	protected ListView listView;
	protected NoticeListAdapter noticeListAdapter;
	private TextView tv_show;
	public static SignAfficheListActivity newInstance() {
		if (instance == null) {
			instance = new SignAfficheListActivity();
		}
		return instance;
	}

	@Override
	public Loader<List<NoticeModel>> onCreateLoader(int id, Bundle args) {
		// The loader manager calls this only when no loader with this id exists yet.
		return new SystemNoticeLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<NoticeModel>> loader,
			List<NoticeModel> notices) {
		// 更新视图

		if (notices.size() == 0) {
			// No notices: the text set in onCreate takes the list's place.
			tv_show.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {

			tv_show.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
			// setNotices copies the kept items into the adapter's own list, so the loader's list
			// is not held by the adapter.
			noticeListAdapter.setNotices(notices);
			// Binds the animation adapter to this list before setting it as the list's adapter.
			animationAdapter.setAbsListView(listView);
			listView.setAdapter(animationAdapter);

			animationAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onLoaderReset(Loader<List<NoticeModel>> loader) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_fg_chat_fg_system);
		getSupportActionBar().setTitle("考勤信息");
		// The adapter holds the filtered notices; the animation wrapper is what the list shows,
		// and it is set only once data arrives in onLoadFinished.
		noticeListAdapter = new NoticeListAdapter(this);
		animationAdapter = new SwingBottomInAnimationAdapter(noticeListAdapter);

		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_show.setText("暂无考勤信息");
		listView = (ListView) findViewById(R.id.lv_notices_show);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SignAfficheListActivity.this);
				// Not cancelable, so the dialog closes only through one of its two buttons.
				builder.setCancelable(false);
				builder.setMessage(R.string.delete_system_notice);
				builder.setTitle(R.string.dialog_title_info);

				builder.setPositiveButton(R.string.OkButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();

								// Read when OK is pressed, so it is the adapter's list at that
								// moment, and position indexes into it.
								List<NoticeModel> notices = noticeListAdapter
										.getNotices();
								// 操作数据库
								OfficeNoticeQuery officeDB = new OfficeNoticeQuery(SignAfficheListActivity.this, null);
								// 删除该条记录
								officeDB.delete(notices.get(position).getId());
								// Sends the deleted notice's id as the noticeid extra to receivers
								// of the system notice observer action.
								Intent it1=new Intent(SystemNoticeObserver.AC_SYS_LOCAL_DEL);
					             it1.putExtra("noticeid",(notices.get(position).getId()));
					             sendBroadcast(it1);
								
					             // Posts a refresh event with argument 0 on the default EventBus
					             // for its subscribers.
					             MessageRefreshEvent event=new MessageRefreshEvent(0);
					             EventBus.getDefault().post(event);
							}
						});
				builder.setNegativeButton(R.string.CancelButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
				builder.create().show();

				// Consumes the long click so no click event follows it.
				return true;
			}
		});
		listView.setVisibility(View.VISIBLE);
		// A short click opens a detail screen; see MOnItemClickListener.
		listView.setOnItemClickListener(new MOnItemClickListener());

		// Starts or reconnects to the loader; results arrive in onLoadFinished.
		getLoaderManager().initLoader(loader_id, null, this);
	}

	/**
	 * Backs the list with an adapter-owned copy of the notices. Every item is cast to
	 * NoticeModelOffice, so the loader must supply only that type.
	 */
	class NoticeListAdapter extends BaseAdapter {
		private FragmentActivity activity;
		private List<NoticeModel> notices;
		private LayoutInflater inflate;
		private DisplayImageOptions roundedOptions = null;

		public NoticeListAdapter(FragmentActivity activity) {
			this.activity = activity;
			notices = new ArrayList<NoticeModel>();
			this.inflate = activity.getLayoutInflater();
			// Display options from createRoundedOptions with the dark default avatar drawable and
			// 25 dp converted to pixels.
			roundedOptions = ImageLoaderUtil.createRoundedOptions(
					R.drawable.icon_default_avatar_dark,
					MeasureUtil.getInstance().dip2px(25));
		}

		public void setNotices(List<NoticeModel> notices) {

			// A null argument keeps the current list but still refreshes the view.
			if (notices != null) {
				List<NoticeModel> notices1 = new ArrayList<NoticeModel>();
				for (int i = 0; i < notices.size(); i++) {
					NoticeModelOffice office = (NoticeModelOffice) notices
							.get(i);
					// Only notices whose msgtype is NORMAL are kept: of three loaded notices typed
					// NORMAL, X, NORMAL the list shows two. A null msgtype throws here.
					if (office.msgtype.equals("NORMAL")) {
						notices1.add(notices.get(i));
					}
				}
				// Replaced in place, so callers of getNotices keep the same list object.
				this.notices.clear();
				this.notices.addAll(notices1);
			}
			notifyDataSetChanged();
		}
		

		public List<NoticeModel> getNotices() {
			return notices;
		}

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int arg0) {
			return notices.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row index doubles as the id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder vh = null;

			// New rows are inflated once and their views kept in a ViewHolder tag; recycled rows
			// clear the avatar and status first, so nothing from the previous notice remains while
			// the new values are set.
			if (convertView == null) {

				vh = new ViewHolder();
				View view = inflate.inflate(
						R.layout.ac_main_fg_chat_fg_notice_elvchilditem, null);

				vh.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
				vh.tvUser = (TextView) view.findViewById(R.id.tv_name);
				vh.time = (TextView) view.findViewById(R.id.tv_time);
				vh.content = (TextView) view.findViewById(R.id.tv_content);
				vh.status = (TextView) view.findViewById(R.id.tv_msg_flag);
				view.setTag(vh);
				convertView = view;
			} else {
				vh = (ViewHolder) convertView.getTag();
				vh.avatar.setImageBitmap(null);
				vh.status.setText(null);
				vh.status.setBackgroundResource(0);
			}

			NoticeModel n = notices.get(position);
			// Assumes every notice is a NoticeModelOffice, as setNotices does.
			NoticeModelOffice office = (NoticeModelOffice) n;

			// 设置参数
			vh.time.setText(ZHGUtils.getShowTime(office.getCreateTime()));
			vh.content.setText(office.getBody());
			vh.tvUser.setText(office.getFromNickName());

			// 是否已读显示
			if ("".equals(office.getIsRead())) {
				// Only an isRead equal to the empty string counts as unread and gets the pink
				// label; any other value, null included, gets the gray read label.
				vh.status.setText(activity.getResources().getString(
						R.string.message_not_read_label));
				vh.status
						.setBackgroundResource(R.drawable.bg_round_color_pink);
			} else {
				vh.status.setText(activity.getResources().getString(
						R.string.message_read_label));
				vh.status
						.setBackgroundResource(R.drawable.bg_round_color_gray);
			}
			// Every row shows the same drawable avatar, wrapped as a drawable-scheme URI, whatever
			// the notice.
			ImageLoader
					.getInstance()
					.displayImage(
							ImageDownloader.Scheme.DRAWABLE
									.wrap("2130837937"),
							vh.avatar, roundedOptions);

			return convertView;
		}

		/**
		 * Row view references, stored as the row's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder {

			ImageView avatar;
			TextView time;
			TextView tvUser;
			TextView content;
			TextView status;
		}
	}

	/**
	 * 启动通知详情界面
	 * 
	 */
	class MOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Goes through the list's adapter, so the item is the notice at that row.
			Object obj = parent.getItemAtPosition(position);
			if (obj instanceof NoticeModelOffice) {
				NoticeModelOffice office = (NoticeModelOffice) obj;
				// NORMAL notices open the card detail screen; any other msgtype opens the office
				// detail screen. Both receive the notice id.
				if (office.msgtype.equals("NORMAL")) {
					startActivity(CardDetailActivity.createIntent(
							SignAfficheListActivity.this, office.getId()));
				} else {
					startActivity(OfficeDetailActivity.createIntent(
							SignAfficheListActivity.this, office.getId()));
				}
			}
		}

	}

}
