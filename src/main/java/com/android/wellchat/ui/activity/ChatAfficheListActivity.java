/*
 * Lists web notices from a SystemNoticeLoader, run through the LoaderManager, in a ListView behind
 * a swing-in animation adapter. Each load result goes through NoticeListAdapter.setNotices, which
 * drops notices whose msgtype is "NORMAL" and those whose replyurl carries noticetype=10. Tapping
 * a row opens a card or office detail screen based on msgtype. A long press asks for confirmation,
 * deletes the notice through OfficeNoticeQuery, broadcasts its id under
 * SystemNoticeObserver.AC_SYS_LOCAL_DEL and posts a MessageRefreshEvent on the default EventBus.
 * Rows show sender nick name, formatted time, body and a read or unread badge.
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

/**
 * 通告列表
 */
@SuppressLint("NewApi")
public class ChatAfficheListActivity extends ActionBarBaseActivity implements LoaderManager.LoaderCallbacks<List<NoticeModel>> {
    private static ChatAfficheListActivity instance;

    /**
     * Id passed to initLoader; onCreateLoader ignores it and always builds a SystemNoticeLoader.
     */
    private static final int loader_id = 1;

    protected AnimationAdapter animationAdapter;
    protected NoticeListAdapter noticeListAdapter;

    protected ListView listView;

    /**
     * Returns the object stored on the first call to every later call; the static field is set
     * only here.
     */
    public static ChatAfficheListActivity newInstance() {
        if (instance == null) {
            instance = new ChatAfficheListActivity();
        }
        return instance;
    }

    @Override
    public Loader<List<NoticeModel>> onCreateLoader(int id, Bundle args) {
        return new SystemNoticeLoader(this);
    }

    /**
     * Every finished load replaces the adapter's filtered list, then attaches the animation
     * adapter to the list again and asks it to redraw.
     */
    @Override
    public void onLoadFinished(Loader<List<NoticeModel>> loader, List<NoticeModel> notices) {
        noticeListAdapter.setNotices(notices);
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);
        animationAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing is cleared on reset, so the list keeps showing the last loaded notices.
     */
    @Override
    public void onLoaderReset(Loader<List<NoticeModel>> loader) {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_main_fg_chat_fg_system);

        getSupportActionBar().setTitle("WEB通知");

        noticeListAdapter = new NoticeListAdapter(this);

        animationAdapter = new SwingBottomInAnimationAdapter(noticeListAdapter);

        listView = (ListView) findViewById(R.id.lv_notices_show);
        // The dialog is not cancelable, so only its two buttons close it; position is captured as
        // final for use when OK is pressed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder =  new AlertDialog.Builder(ChatAfficheListActivity.this);
                builder.setCancelable(false);
                builder.setMessage(R.string.delete_system_notice);
                builder.setTitle(R.string.dialog_title_info);
                builder.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();

                        // The notice is taken from the adapter's filtered list, so position
                        // matches the row that was pressed.
                        List<NoticeModel> notices = noticeListAdapter.getNotices();

                        OfficeNoticeQuery officeDB = new OfficeNoticeQuery(ChatAfficheListActivity.this,null);

                        // The same notice id is deleted here and sent below as the "noticeid"
                        // extra.
                        officeDB.delete(notices.get(position).getId());

                        //发送广播
                        Intent it = new Intent(SystemNoticeObserver.AC_SYS_LOCAL_DEL);
                        it.putExtra("noticeid", notices.get(position).getId());
                        sendBroadcast(it);

                        //更新消息列表
                        MessageRefreshEvent event = new MessageRefreshEvent(0);
                        EventBus.getDefault().post(event);

                    }
                });
                builder.setNegativeButton(R.string.CancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

                builder.create().show();

                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });

        listView.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new MOnItemClickListener());

        // Starts or reconnects the loader; results arrive in onLoadFinished, where the list gets
        // its adapter.
        getLoaderManager().initLoader(loader_id, null, this);
    }


    /**
     * Adapter over a filtered copy of the loaded notices; every item must be a NoticeModelOffice,
     * since setNotices and getView cast to it.
     */
    class NoticeListAdapter extends BaseAdapter {
        private FragmentActivity activity;
        private List<NoticeModel> notices;
        private LayoutInflater inflate;

        private DisplayImageOptions roundedOptions = null;

        public NoticeListAdapter(FragmentActivity activity) {
            this.activity = activity;
            notices = new ArrayList<NoticeModel>();
            inflate = activity.getLayoutInflater();

            // Rounded avatar options with the dark default avatar as placeholder and a corner
            // radius of 25dp converted to pixels.
            roundedOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark, MeasureUtil.getInstance().dip2px(25.0F));
        }

        /**
         * A null list leaves the current contents as they are but still triggers a redraw.
         */
        public void setNotices(List<NoticeModel> notices) {


            //过滤NORMAL类型及noticetype为10的通知
            if (notices != null) {
                List<NoticeModel> notices1 = new ArrayList<NoticeModel>();
                for (int i = 0; i < notices.size(); i++) {
                    NoticeModel n = notices.get(i);
                    NoticeModelOffice office = (NoticeModelOffice) n;
                    // Filtering order: "NORMAL" notices are dropped first, then the remaining ones
                    // are checked for noticetype=10 in replyurl; a notice without replyurl is
                    // kept.
                    if (!office.msgtype.equals("NORMAL")) {
                        if (office.replyurl != null) {
                            // A replyurl without "noticetype=" is kept. For example
                            // "a?noticetype=10&b=1" splits to "10&b=1", then to "10", so the
                            // notice is dropped; noticetype=3 is kept.
                            String[] replyurls = office.replyurl.split("noticetype=", -1);
                            String id = replyurls.length > 1 ? replyurls[1].split("&", -1)[0] : "";
                            if(!id.equals("10"))
                                notices1.add(n);
                        }else{
                            notices1.add(n);
                        }
                    }
                }
                // The adapter keeps its own list object and refills it in place, so getNotices
                // always returns the list being displayed.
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
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not the notice id; deletion reads getId from the notice
            // itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            // New rows inflate the layout and store the holder as the tag; recycled rows clear the
            // avatar and status badge before rebinding, so old values do not show.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflate.inflate(R.layout.ac_main_fg_chat_fg_notice_elvchilditem, null);

                //头像
                vh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                //姓名
                vh.tvUser = (TextView) convertView.findViewById(R.id.tv_name);
                //时间
                vh.time = (TextView) convertView.findViewById(R.id.tv_time);
                //消息
                vh.content = (TextView) convertView.findViewById(R.id.tv_content);
                //消息状态
                vh.status = (TextView) convertView.findViewById(R.id.tv_msg_flag);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();

                vh.avatar.setImageBitmap(null);

                vh.status.setText(null);
                vh.status.setBackgroundResource(0);
            }

            NoticeModel n = notices.get(position);

            NoticeModelOffice office = (NoticeModelOffice) n;

            //显示时间
            vh.time.setText(ZHGUtils.getShowTime(office.getCreateTime()));
            vh.content.setText(office.getBody());

            //显示名称
            vh.tvUser.setText(office.getFromNickName());

            //更新消息状态
            if ("".equals(office.getIsRead())) {
                vh.status.setText(activity.getResources().getString(R.string.message_not_read_label));
                vh.status.setBackgroundResource(R.drawable.bg_round_color_pink);
            } else {
                vh.status.setText(activity.getResources().getString(R.string.message_read_label));
                vh.status.setBackgroundResource(R.drawable.bg_round_color_gray);
            }

            //设置图片
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("" + R.drawable.icon_default_avatar_dark), vh.avatar, roundedOptions);

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {
            ImageView avatar;
            TextView tvUser;
            TextView time;
            TextView content;
            TextView status;
        }

    }

    class MOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The item comes from the list's adapter, which is the animation adapter around
            // NoticeListAdapter; anything that is not a NoticeModelOffice is ignored.
            Object obj = parent.getItemAtPosition(position);
            if (obj instanceof NoticeModelOffice) {
                NoticeModelOffice office = (NoticeModelOffice) obj;

                // "NORMAL" opens the card detail screen and any other type opens the office detail
                // screen, both keyed by the notice id.
                if (office.msgtype.equals("NORMAL")) {
                    //卡片
                    startActivity(CardDetailActivity.createIntent(ChatAfficheListActivity.this, office.getId()));
                } else {
                    //通告
                    startActivity(OfficeDetailActivity.createIntent(ChatAfficheListActivity.this, office.getId()));

                }

            }

        }
    }

}
