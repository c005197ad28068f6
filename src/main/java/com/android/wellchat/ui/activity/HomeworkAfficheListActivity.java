/*
 * Lists homework notices: the activity is its own loader callback, the adapter keeps only notices
 * whose reply URL has noticetype 10, and the list is shown through a swing-in animation adapter.
 * Tapping a row opens a card detail or an office detail screen, depending on the notice's message
 * type. A long press asks for confirmation, then deletes the notice from the local database,
 * broadcasts the deletion and posts a refresh event.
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
public class HomeworkAfficheListActivity extends ActionBarBaseActivity implements LoaderManager.LoaderCallbacks<List<NoticeModel>> {
    /**
     * Filled lazily by newInstance; every call after the first returns this same object.
     */
    private static HomeworkAfficheListActivity instance;
    /**
     * Passed to initLoader; a loader already registered under this id is reused rather than
     * recreated.
     */
    private static final int loader_id = 1;
    protected ListView listView;
    protected NoticeListAdapter noticeListAdapter;
    protected AnimationAdapter animationAdapter;

    public static HomeworkAfficheListActivity newInstance() {
        if (instance == null) {
            instance = new HomeworkAfficheListActivity();
        }
        return instance;
    }

    @Override
    public Loader<List<NoticeModel>> onCreateLoader(int id, Bundle bundle) {
        return new SystemNoticeLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<NoticeModel>> loader, List<NoticeModel> data) {
        // Each load refilters the data, binds the animation adapter to the list view it animates,
        // attaches it, and notifies it so the rows are rebuilt.
        noticeListAdapter.setNotices(data);
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);
        animationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<NoticeModel>> loader) {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main_fg_chat_fg_system);
        getSupportActionBar().setTitle("WEB作业");
        noticeListAdapter = new NoticeListAdapter(this);
        // Wraps noticeListAdapter, so the list view reads its rows through the animation layer.
        animationAdapter = new SwingBottomInAnimationAdapter(noticeListAdapter);
        listView = (ListView) this.findViewById(R.id.lv_notices_show);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(HomeworkAfficheListActivity.this);
                
                dialog.setCancelable(false);
                dialog.setMessage(R.string.delete_system_notice);
                dialog.setTitle(R.string.dialog_title_info);
                dialog.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The row is found by the long-pressed position in the adapter's filtered
                        // list, and that notice's id drives the database delete and the broadcast
                        // extra. The row is not removed from the adapter here.
                        dialog.cancel();
                        List<NoticeModel> notices = noticeListAdapter.getNotices();
                        OfficeNoticeQuery officeDB = new OfficeNoticeQuery(HomeworkAfficheListActivity.this,
                                null);
                        officeDB.delete(notices.get(position).getId());
                        Intent delIntent = new Intent(SystemNoticeObserver.AC_SYS_LOCAL_DEL);
                        delIntent.putExtra("noticeid", notices.get(position).getId());
                        HomeworkAfficheListActivity.this.sendBroadcast(delIntent);
                        MessageRefreshEvent event = new MessageRefreshEvent(0);
                        EventBus.getDefault().post(event);
                    }
                });
                dialog.setNegativeButton(R.string.CancelButton, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                dialog.create().show();
                return true;
            }
        });
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new MOnItemClickListener());
        getLoaderManager().initLoader(loader_id, null, this);
    }
    
    /**
     * Only NoticeModelOffice items react. A msgtype of "NORMAL" opens CardDetailActivity; any
     * other value opens OfficeDetailActivity, both keyed by the notice id.
     */
    class MOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            Object obj = av.getItemAtPosition(position);
            if (obj instanceof NoticeModelOffice) {
                NoticeModelOffice cc = (NoticeModelOffice) obj;
                if (cc.msgtype.equals("NORMAL")) {
                    startActivity(CardDetailActivity.createIntent(HomeworkAfficheListActivity.this, cc.getId()));
                }
                else {
                	startActivity(OfficeDetailActivity.createIntent(HomeworkAfficheListActivity.this, cc.getId()));
                }
            }
        }
    }
    
    class NoticeListAdapter extends BaseAdapter {
        /**
         * Built once per adapter with a 25dp corner size converted to pixels, then reused for
         * every row's avatar.
         */
        private DisplayImageOptions roundedOptions = null;
        private LayoutInflater inflate;
        private List<NoticeModel> notices;
        private FragmentActivity activity;

        public NoticeListAdapter(FragmentActivity activity) {
            this.activity = activity;
            notices = new ArrayList<NoticeModel>();
            inflate = activity.getLayoutInflater();
            roundedOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark,
                    MeasureUtil.getInstance().dip2px(25));
        }

        /**
         * A null list leaves the current rows unchanged but still notifies the view. Every notice
         * is cast to NoticeModelOffice before filtering.
         */
        public void setNotices(List<NoticeModel> notices) {
            if (notices != null) {
                List<NoticeModel> notices1 = new ArrayList<NoticeModel>();
                // keep only notices whose reply URL carries noticetype=10
                for(int i = 0; i < notices.size(); i++){
                    NoticeModel notice = notices.get(i);
                    NoticeModelOffice office = (NoticeModelOffice)notice;
                    // For "x?a=1&noticetype=10&b=2", splitting on "noticetype=" leaves "10&b=2",
                    // and splitting that on "&" gives "10", which is kept. A URL with
                    // "noticetype=100" yields "100" and is dropped.
                    if(office.replyurl != null && office.replyurl.contains("noticetype=")
                            && office.replyurl.split("noticetype=", -1)[1].split("&", -1)[0].equals("10")){
                        notices1.add(notice);
                    }
                }
                // Clearing and refilling keeps the same list object, so a list obtained earlier
                // from getNotices sees the new contents.
                this.notices.clear();
                this.notices.addAll(notices1);
            }
            notifyDataSetChanged();
        }
        public List<NoticeModel> getNotices() {
            return notices;
        }

        public int getCount() {
            return notices.size();
        }

        public Object getItem(int position) {
            return notices.get(position);
        }

        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across reloads.
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their child views cached in a ViewHolder tag.
            // Recycled rows have their avatar, status text and background cleared before
            // rebinding, so no values carry over from the previous notice.
            if (view == null) {
                holder = new ViewHolder();
                view = inflate.inflate(R.layout.ac_main_fg_chat_fg_notice_elvchilditem, null);
                holder.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                holder.tvUser = (TextView) view.findViewById(R.id.tv_name);
                holder.time = (TextView) view.findViewById(R.id.tv_time);
                holder.content = (TextView) view.findViewById(R.id.tv_content);
                holder.status = (TextView) view.findViewById(R.id.tv_msg_flag);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                holder.avatar.setImageBitmap(null);
                holder.status.setText(null);
                holder.status.setBackgroundResource(0);
            }

            NoticeModel notice = notices.get(position);
            NoticeModelOffice office = (NoticeModelOffice)notice;
            holder.time.setText(ZHGUtils.getShowTime(office.getCreateTime()));
            holder.content.setText(office.getBody());
            holder.tvUser.setText(office.getFromNickName());
            // Only an isRead of exactly "" shows the pink unread label; any other value, including
            // null, shows the grey read label.
            if ("".equals(office.getIsRead())) {
                holder.status.setText(activity.getResources().getString(R.string.message_not_read_label));
                holder.status.setBackgroundResource(R.drawable.bg_round_color_pink);
            } else {
                holder.status.setText(activity.getResources().getString(R.string.message_read_label));
                holder.status.setBackgroundResource(R.drawable.bg_round_color_gray);
            }

            // Every row shows the same drawable avatar, loaded through the image loader with the
            // rounded options.
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("2130837937"),
                    holder.avatar, roundedOptions);

            return view;
        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById lookups on recycled
         * rows.
         */
        private class ViewHolder {
            private ImageView avatar;
            private TextView tvUser;
            private TextView time;
            private TextView content;
            private TextView status;
        }

    }
}
