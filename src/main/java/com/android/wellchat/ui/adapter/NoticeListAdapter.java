/*
 * Lists office notices in a flat list. Each row shows time, body, sender nickname, a read label
 * and the app launcher icon as avatar, using the same row layout as notice children in the
 * expandable list. The adapter owns one list for its whole life: setNotices refills it in place,
 * and getNotices hands out that same object. Every element is cast to NoticeModelOffice when its
 * row is drawn.
 */
package com.android.wellchat.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModelOffice;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 通知  通知list数据
 */
public class NoticeListAdapter extends BaseAdapter {
    private FragmentActivity activity;
    private List<NoticeModel> notices;
    private DisplayImageOptions roundedOptions = null;

    private LayoutInflater inflate;

    /**
     * A null argument keeps the current rows but still triggers a refresh.
     */
    public void setNotices(List<NoticeModel> notices) {
        if (notices != null) {
            this.notices.clear();
            this.notices.addAll(notices);
        }
        notifyDataSetChanged();
    }

    public NoticeListAdapter(FragmentActivity activity) {
        this.activity = activity;
        // The list is created once and never replaced, so callers holding the result of getNotices
        // see later setNotices contents.
        notices = new ArrayList<NoticeModel>();
        inflate = activity.getLayoutInflater();
        roundedOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark, MeasureUtil.getInstance().dip2px(25));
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // iv_avatar_1 is not looked up here, so it keeps whatever state the layout gives it.
            convertView = inflate.inflate(R.layout.ac_main_fg_chat_fg_notice_elvchilditem, null);
            vh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            vh.tvUser = (TextView) convertView.findViewById(R.id.tv_name);
            vh.time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.status = (TextView) convertView.findViewById(R.id.tv_msg_flag);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            // The previous avatar and status are cleared before rebinding; the branches below then
            // always set a status.
            vh.avatar.setImageBitmap(null);
            vh.status.setText(null);
            vh.status.setBackgroundResource(0);
        }
        NoticeModel notice = notices.get(position);
        // Every element must be a NoticeModelOffice; any other NoticeModel subtype throws
        // ClassCastException here.
        NoticeModelOffice office = (NoticeModelOffice) notice;
        vh.time.setText(ZHGUtils.getShowTime(office.getCreateTime()));
        vh.content.setText(office.getBody());
        vh.tvUser.setText(office.getFromNickName());


        // Only an empty string counts as unread. Any other value, including null (since
        // "".equals(null) is false), is shown as read.
        if ("".equals(office.getIsRead())) {
            vh.status.setText(activity.getResources().getString(R.string.message_not_read_label));
            vh.status.setBackgroundResource(R.drawable.bg_round_color_pink);

        } else {
            vh.status.setText(activity.getResources().getString(R.string.message_read_label));
            vh.status.setBackgroundResource(R.drawable.bg_round_color_gray);
        }

        // The resource id is wrapped into a drawable-scheme URI so the image loader can apply the
        // rounded options to a local drawable; every row shows the same launcher icon.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.ic_launcher + ""), vh.avatar, roundedOptions);


        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView tvUser;
        TextView time;
        TextView content;
        TextView status;
    }
}
