/*
 * Feeds an expandable list with a received-notices group and, if the stored preferences say the
 * user may send notices, a sent-notices group. Notices live in a map under the keys "RCV" and
 * "SEND". Both keys are filled with empty lists in the constructor, so counts work before any data
 * arrives, and setNotices replaces the whole map contents. Group 0 always reads "RCV" and any
 * other group reads "SEND". Headers are inflated fresh on every call and show the group's count.
 * Child rows are recycled through a ViewHolder, and every row is tagged with its group position,
 * child position and, for children, the notice.
 */
package com.android.wellchat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.UIApplication;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.model.avatar.ImageLoaderUtil;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 通知 广播list数据
 */
public class NoticeExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Only the keys "RCV" and "SEND" are ever read; each maps to the rows of one group.
     */
    private HashMap<String, List<NoticeModel>> notices = new HashMap<String, List<NoticeModel>>();
    private DisplayImageOptions roundedOptions = null;

    public void setNotices(HashMap<String, List<NoticeModel>> notices) {
        // A null map is ignored without a refresh. Otherwise the incoming map must hold both "RCV"
        // and "SEND" lists, because clear() drops the defaults and the count and child lookups
        // read both keys without a null check.
        if (notices != null) {
            this.notices.clear();
            this.notices.putAll(notices);
            notifyDataSetChanged();
        }
    }

    public NoticeExpandAdapter() {
        context = UIApplication.getAppContext();
        mInflater = LayoutInflater.from(context);
        this.notices.put("RCV", new ArrayList<NoticeModel>());
        this.notices.put("SEND", new ArrayList<NoticeModel>());
        // The avatar corner size is 25dp converted to pixels for the current screen.
        roundedOptions = ImageLoaderUtil.createRoundedOptions(R.drawable.icon_default_avatar_dark,MeasureUtil.getInstance().dip2px(25));
    }

    @Override
    public int getGroupCount() {
        // With one group only "RCV" is shown; the "SEND" list can hold data and still stay hidden.
        return SharePreferenceParamsManager.getInstance().hasRootSendNotice()?2:1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return notices.get("RCV").size();
        } else {
            return notices.get("SEND").size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return notices.get("RCV").get(childPosition);
        } else {
            return notices.get("SEND").get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored, so each header is a new view and needs no reset of earlier
        // state.
        View view = mInflater.inflate(R.layout.ac_main_fg_chat_fg_notice_elvgroupitem, null);
        ImageView iv_group = (ImageView) view.findViewById(R.id.iv_group);
        ImageView iv_group_expandornot = (ImageView) view.findViewById(R.id.iv_group_expandornot);
        TextView tv_group_info = (TextView) view.findViewById(R.id.tv_group_info);
        if (groupPosition == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.theme_blue));
            iv_group.setImageResource(R.drawable.icon_notice_rcved);
            // The format string receives the child count; for example, three received notices fill
            // the count placeholder with 3.
            tv_group_info.setText(String.format(context.getResources().getString(R.string.notice_received_count), getChildrenCount(groupPosition)));

        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.theme_green));
            iv_group.setImageResource(R.drawable.icon_notice_sended);
            tv_group_info.setText(String.format(context.getResources().getString(R.string.notice_sent_count), getChildrenCount(groupPosition)));
        }
        if (isExpanded) {
            iv_group_expandornot.setImageResource(R.drawable.icon_notice_expanded);
        } else {
            iv_group_expandornot.setImageResource(R.drawable.icon_notice_noexpand);
        }
        // A header stores -1 under the iv_child_avatar key, while child rows store their index of
        // 0 or more, which lets readers of the tags tell the two kinds apart.
        view.setTag(R.id.iv_group, groupPosition);
        view.setTag(R.id.iv_child_avatar,-1);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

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
            vh = (ViewHolder) convertView.getTag();
            // A recycled row is cleared first, because the status branches below can set nothing
            // at all: a status such as "6" leaves the label blank, not showing the previous row's
            // text.
            vh.avatar.setImageBitmap(null);
            vh.iv_avatar_1.setImageBitmap(null);
            vh.status.setText(null);
            vh.status.setBackgroundResource(0);
        }
        final NoticeModel notice = (NoticeModel) getChild(groupPosition, childPosition);

        vh.time.setText(ZHGUtils.getShowTime(notice.getCreateTime()));
        vh.content.setText(notice.getBody());

        // The value is compared with 0 parsed from a string, so any other value, not only 1, is
        // treated as a sent notice.
        if (notice.getSendORrcv() == Integer.parseInt("0")) {//接收广播
            vh.tvUser.setText(notice.getFromNickName());
            AvatarShowAdapter.getinstance().showAvatarThumb(vh.avatar,vh.iv_avatar_1,notice.getFromJID(),roundedOptions);
            // Status mapping: an empty string means unread (pink), a number below 4 means not
            // replied (green), "4" means replied (gray) and "5" means not replied (green). A null
            // or non-numeric value makes parseInt throw NumberFormatException.
            if ("".equals(notice.getSelfRRStatus())) {
                vh.status.setBackgroundResource(R.drawable.bg_round_color_pink);
                vh.status.setText(context.getString(R.string.not_read));

            } else {
                if (Integer.parseInt(notice.getSelfRRStatus()) < 4) {
                    vh.status.setBackgroundResource(R.drawable.bg_round_color_green);
                    vh.status.setText(context.getString(R.string.not_reply));
                } else if ("4".equals(notice.getSelfRRStatus())) {
                    vh.status.setBackgroundResource(R.drawable.bg_round_color_gray);
                    vh.status.setText(context.getString(R.string.has_replied));
                } else if ("5".equals(notice.getSelfRRStatus())) {
                    vh.status.setBackgroundResource(R.drawable.bg_round_color_green);
                    vh.status.setText(context.getString(R.string.not_reply));
                }

            }
        } else {//发出广播
            vh.tvUser.setText(notice.getToName());
            // Sent rows skip the avatar helper: the second image is hidden and a fixed group icon
            // is shown, since the recipient is named by getToName.
            vh.iv_avatar_1.setVisibility(View.GONE);
            vh.avatar.setVisibility(View.VISIBLE);
            vh.avatar.setImageResource(R.drawable.icon_default_group_avatar);
        }
        // These tags are written on every bind, so after recycling they always describe the row
        // now shown.
        convertView.setTag(R.id.iv_group,groupPosition);
        convertView.setTag(R.id.iv_child_avatar,childPosition);
        convertView.setTag(R.id.iv_content, notice);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ViewHolder {
        ImageView avatar,iv_avatar_1;
        TextView tvUser;
        TextView time;
        TextView content;
        TextView status;
    }
}
