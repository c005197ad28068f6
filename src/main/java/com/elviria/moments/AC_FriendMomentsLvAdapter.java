/*
 * Binds a list of feed posts (Talking objects) to list rows and handles actions on each post:
 * deleting it, showing one image or a grid of several, expanding long text, and liking, commenting
 * on, replying to or deleting comments. The hosting activity fills the list through setTalks and
 * must call setIndividualInfo first, because getView compares each author's user id with the
 * current user's. The three presenters created in the constructor send the delete and comment
 * requests. Their results return through the CommentDelIView and TalkingDelIView callbacks, which
 * edit the shared talks list and redraw it, while new comments are appended to the list and
 * redrawn at once. registerEventBus and unregisterEventBus bracket the presenters' bus use.
 */
package com.elviria.moments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elviria.moments.data.ImageListModel;
import com.elviria.moments.db.CommentDaoImpl;
import com.elviria.moments.model.comment.bll.Comment;
import com.elviria.moments.model.commentDel.CommentDelIP;
import com.elviria.moments.model.commentDel.CommentDelIView;
import com.elviria.moments.model.commentSend.CommentSendIP;
import com.elviria.moments.model.commentSend.CommentSendIView;
import com.elviria.moments.model.individualInfo.bll.IndividualInfo;
import com.elviria.moments.model.talking.bll.CompressImgModel;
import com.elviria.moments.model.talking.bll.Talking;
import com.elviria.moments.model.talkingDel.TalkingDelIP;
import com.elviria.moments.model.talkingDel.TalkingDelIView;
import com.elviria.moments.models.ModelFinalData;
import com.elviria.moments.utils.ImageLoaderUtil;
import com.elviria.moments.view.ExpandableTextView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 好友圈信息展示Lv适配器
 */
public class AC_FriendMomentsLvAdapter extends BaseAdapter implements CommentSendIView, CommentDelIView
        , TalkingDelIView {

    /**
     * Current user; getView dereferences it for every row, so it has to be set before the list is
     * first drawn.
     */
    private IndividualInfo individualInfo = null;
    /**
     * Created once in the constructor and then only modified in place, so the reference returned
     * by getTalks stays live.
     */
    private List<Talking> talks = null;

    /**
     * Expanded flag for each list position; a position never toggled reads as false, so long text
     * starts collapsed.
     */
    private final SparseBooleanArray mExpanded = new SparseBooleanArray();
    /**
     * The four labels below are read once in the constructor: quanwen is shown while a long post
     * is collapsed, shouqi while it is expanded, huifu between the two names of a reply row, and
     * delete on the user's own posts.
     */
    private String quanwen = null;
    private String shouqi = null;
    private String huifu = null;
    private String delete = null;
    /**
     * Icon drawn to the left of the aggregated like row.
     */
    private Drawable likeDrawable = null;
    private Gson gson = new Gson();

    /**
     * Format that wraps an escaped name in a font colour tag, for use with Html.fromHtml.
     */
    private static final String textColor = "<font color=\"#65a0a0\">%s</font>";

    private SimpleDateFormat dateFormat;
    private CommentSendIP commentSendIP;
    private CommentDelIP commentDelIP;
    private FragmentActivity activity;
    private LayoutInflater mInflater = null;
    private TalkingDelIP talkingDelIP;

    /**
     * Content longer than this (151 characters or more) goes to the expandable view; shorter
     * content uses the plain text view.
     */
    private static final int talkDefaultMaxLength = 150;
    private DisplayImageOptions roundedAvatarOptios;
    private DisplayImageOptions talkImgOptions;
    private int default_image_width;
    private int default_image_height;

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView ivAvatar;
        public TextView tvNickName;
        public ExpandableTextView tvTalkContent_long;
        public TextView tvTalkContent_short;
        public TextView tvTalkContentShow;
        public ImageView ivTalkImg;
        public GridView gv_images;
        public TextView tvTime;
        public TextView tvDelete;
        public ImageView ivComment;
        public LinearLayout ll_lvitem_main;
        public LinearLayout llComments;
    }

    /**
     * 设置当前用户信息
     */
    public void setIndividualInfo(IndividualInfo individualInfo) {
        this.individualInfo = individualInfo;
    }

    /**
     * 设置说说数据
     */
    public void setTalks(List<Talking> talks) {


        // A null list is ignored and leaves the current rows unchanged; posts with null content or
        // content containing "askQuestion" are dropped.
        if (talks != null) {
            List<Talking> newtalks = new ArrayList<Talking>();
            for (int i = 0; i < talks.size(); i++) {
                Talking talking = talks.get(i);
                if (talking.getTalkContent() == null
                        || talking.getTalkContent().contains("askQuestion")) {
                    continue;
                }
                newtalks.add(talking);
            }
            // Clearing and refilling the existing list, rather than replacing it, keeps the list
            // that getTalks handed out in step with the adapter.
            this.talks.clear();
            this.talks.addAll(newtalks);
            notifyDataSetChanged();
        }
    }

    /**
     * With is_clear_old true this replaces the list through the filtering setTalks; otherwise the
     * new posts are appended without that filter.
     */
    public void setTalks(List<Talking> talks, boolean is_clear_old) {
        if (is_clear_old) {
            setTalks(talks);
        } else {
            this.talks.addAll(talks);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 获取列表说说数据
     */
    public List<Talking> getTalks() {
        return talks;
    }

    public AC_FriendMomentsLvAdapter(FragmentActivity activity) {
        this.activity = activity;

        // setCompoundDrawables draws a drawable at its own bounds, so the 45x45 px bounds set here
        // decide the like icon's size.
        likeDrawable = activity.getResources()
                .getDrawable(R.drawable.friendactivity_likeicon);
        likeDrawable.setBounds(0, 0, 45, 45);

        dateFormat = ModelFinalData.getSimpleDateFormat();

        // Each presenter gets this adapter as its view, so its results come back through the
        // callback methods further down.
        commentSendIP = new CommentSendIP(this,
                activity.getSupportLoaderManager());

        commentDelIP = new CommentDelIP(this);

        talkingDelIP = new TalkingDelIP(this);

        quanwen = activity.getResources().getString(
                R.string.ac_friendmoments_quanwen);
        shouqi = activity.getResources().getString(
                R.string.ac_friendmoments_shouqi);
        huifu = activity.getResources().getString(
                R.string.ac_friendmoments_huifu);
        delete = activity.getResources().getString(
                R.string.ac_friendmoments_shanchu); // 删除
        mInflater = LayoutInflater.from(activity);

        talks = new ArrayList<Talking>();

        roundedAvatarOptios = ImageLoaderUtil.createRoundedOptions(
                R.drawable.icon_dft_avatar, 26);
        talkImgOptions = ImageLoaderUtil
                .createNoRoundedOptions(R.drawable.default_img);

        // Screen width minus 64dp twice (128dp in all); the height is the screen width minus
        // 144dp.
        default_image_width = MeasureUtil.getInstance().getScreenWidth()
                - MeasureUtil.getInstance().dip2px(64)
                - MeasureUtil.getInstance().dip2px(64);
        default_image_height = MeasureUtil.getInstance().getScreenWidth()
                - MeasureUtil.getInstance().dip2px(144);
    }

    @Override
    public int getCount() {
        return talks.size();
    }

    @Override
    public Object getItem(int position) {
        return talks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Together with isEnabled this makes rows neither selectable nor clickable as list items; all
     * interaction goes through the child views' own listeners.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;

        // A new row is inflated and its views cached only when there is no recycled view;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ac_friendmoments_lvitem, null);
            vh = new ViewHolder();

            vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            vh.tvNickName = (TextView) convertView.findViewById(R.id.tv_nickname);
            vh.tvTalkContent_long = (ExpandableTextView) convertView.findViewById(R.id.tv_talkContent_long);
            vh.tvTalkContent_short = (TextView) convertView.findViewById(R.id.tv_talkContent_short);
            vh.tvTalkContentShow = (TextView) convertView.findViewById(R.id.tv_talkContent_showAll);
            vh.ivTalkImg = (ImageView) convertView.findViewById(R.id.iv_talk_img);
            vh.gv_images = (GridView) convertView.findViewById(R.id.gv_images);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            vh.ivComment = (ImageView) convertView.findViewById(R.id.iv_talk_comment);
            vh.llComments = (LinearLayout) convertView.findViewById(R.id.ll_comments);
            vh.ll_lvitem_main = (LinearLayout) convertView.findViewById(R.id.ll_lvitem_main);

            convertView.setTag(vh);
        } else {
            // Before a recycled row is bound again, its expandable text view gets a fresh object
            // under the reuse tag key.
            vh = (ViewHolder) convertView.getTag();

            // 标记为复用的视图
            vh.tvTalkContent_long.setTag(R.id.tag_expandable_text_view_reused, new Object());
        }

        final Talking talk = talks.get(position);

        // 显示头像
        String url = talk.getAvatarUrl();
        ImageLoader.getInstance().displayImage(url, vh.ivAvatar,
                roundedAvatarOptios);

        // 显示昵称
        vh.tvNickName.setText(talk.getNickName());

        // 显示删除
        if (talk.getUserId().equals(individualInfo.getUserId())) {
            // The delete label and its dialog appear only when the post's author id equals the
            // current user's id; other rows get empty text.
            vh.tvDelete.setText(delete);

            vh.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Confirmation dialog that closes on outside touch or back; the delete request
                    // is sent only from its tv_comment_delete view.
                    final Dialog dialog = new Dialog(activity, R.style.dialog_style);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View view = inflater.inflate(
                            R.layout.ac_friendmoments_dialog, null);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.setContentView(view);

                    WindowManager.LayoutParams lp = dialog.getWindow()
                            .getAttributes();
                    // The dialog is four fifths of the screen width, for example 864 px on a 1080
                    // px screen.
                    lp.width = MeasureUtil.getInstance().getScreenWidth()
                            * 4 / 5;
                    dialog.getWindow().setAttributes(lp);
                    dialog.show();

                    TextView tv_comment_delete = (TextView) view.findViewById(R.id.tv_comment_delete);

                    tv_comment_delete
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // The outcome arrives in delTalkingHttpCallBack, which removes
                                    // the post only on success.
                                    talkingDelIP.delHttpTalk(activity.getSupportLoaderManager(),
                                            talk);
                                }
                            });
                }
            });
        } else {
            vh.tvDelete.setText("");
        }

        vh.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The toggle label is set from mExpanded on every bind, because a recycled row may still
        // show another position's label.
        if (mExpanded.get(position)) {
            vh.tvTalkContentShow.setText(shouqi);
        } else {
            vh.tvTalkContentShow.setText(quanwen);
        }
        // 显示内容
        if (!TextUtils.isEmpty(talk.getTalkContent())
                && talk.getTalkContent().length() > talkDefaultMaxLength) {
            // For long content the collapsed or expanded state comes from mExpanded, so it
            // survives scrolling and recycling.
            vh.tvTalkContentShow.setVisibility(View.VISIBLE);
            vh.tvTalkContent_short.setVisibility(View.GONE);
            vh.tvTalkContent_long.setVisibility(View.VISIBLE);

            // Tags the expandable view with its position before its state and text are set.
            vh.tvTalkContent_long.setTag(position);
            vh.tvTalkContent_long.setExpanded(mExpanded.get(position));
            vh.tvTalkContent_long.setText(talk.getTalkContent());
        } else {
            // Short or empty content hides both the expandable view and its toggle label; empty
            // content also hides the short text view.
            vh.tvTalkContent_long.setVisibility(View.GONE);
            vh.tvTalkContentShow.setVisibility(View.GONE);
            if (TextUtils.isEmpty(talk.getTalkContent())) {
                vh.tvTalkContent_short.setVisibility(View.GONE);
            } else {
                vh.tvTalkContent_short.setVisibility(View.VISIBLE);
                vh.tvTalkContent_short.setText(talk.getTalkContent());
            }
        }

        final ViewHolder holder = vh;
        vh.tvTalkContentShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag first, then updates the label from the new value and
                // toggles the view, so label, view and map stay in agreement.
                boolean isExpanded = mExpanded.get(position);
                mExpanded.put(position, !isExpanded);

                if (mExpanded.get(position)) {
                    holder.tvTalkContentShow.setText(shouqi);
                } else {
                    holder.tvTalkContentShow.setText(quanwen);
                }
                holder.tvTalkContent_long.toggle();

            }
        });

        // 显示图片
        boolean isNeedShow = !TextUtils.isEmpty(talk.getCompressimgurl())
                && !talk.getCompressimgurl().startsWith("http");

        // The grid path runs only for a non-empty value that does not start with "http"; such a
        // value is treated as Base64 text holding UTF-8 JSON.
        if (isNeedShow) {
            String realData = "";
            try {
                // If decoding fails, realData stays empty, and with no JSON to parse the list
                // below stays null.
                realData = new String(Base64.decode(talk.getCompressimgurl(), Base64.DEFAULT), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            List<CompressImgModel> compressImgModels = null;
            try {
                // The JSON is parsed as ImageListModel and its talkPhotos list is taken; bad JSON
                // is logged and leaves compressImgModels null.
                ImageListModel imageListModel = gson.fromJson(realData, ImageListModel.class);
                if (imageListModel != null) {
                    compressImgModels = imageListModel.getTalkPhotos();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // With no photos the grid stays hidden, and the raw value falls through to the
            // single-image branch below.
            if (compressImgModels == null || compressImgModels.isEmpty()) {
                isNeedShow = false;
            } else {
                // 根据图片数量，重新设置尺度
                int p_num = compressImgModels.size();
                int num_linearlayout;
                // The grid is treated as three columns: 1 to 3 photos give one row, 4 to 6 give
                // two, and 7 or more give three.
                if (p_num <= 3) {
                    num_linearlayout = 1;
                } else if (p_num <= 6) {
                    num_linearlayout = 2;
                } else {
                    num_linearlayout = 3;
                }

                int layout_params_width = MeasureUtil.getInstance().getScreenWidth() - MeasureUtil.getInstance().dip2px(72);
                // The width is the screen width minus 72dp and each row is a third of it; for
                // example, with a width of 900 px and 5 photos the grid is 900 by 600 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout_params_width, layout_params_width * num_linearlayout / 3);
                vh.gv_images.setLayoutParams(params);

                // A recycled grid keeps its NineGridAdapter and only gets new data; a grid with no
                // adapter yet gets one.
                ListAdapter listAdapter = vh.gv_images.getAdapter();
                if (listAdapter == null) {
                    NineGridAdapter gridAdapter = new NineGridAdapter(vh.gv_images);
                    vh.gv_images.setAdapter(gridAdapter);
                    gridAdapter.setData(compressImgModels);
                } else if (listAdapter instanceof NineGridAdapter) {
                    NineGridAdapter ninegrid_adapter = (NineGridAdapter) listAdapter;
                    ninegrid_adapter.setData(compressImgModels);
                }
            }
        }

        // Visibility is set on every bind so a recycled row does not keep a previous post's grid.
        vh.gv_images.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(talk.getCompressimgurl())
                && !isNeedShow) {
            // Runs when the value is an http URL or a payload that yielded no photos; the value is
            // then loaded as one image.
            vh.ivTalkImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(talk.getCompressimgurl(),
                    vh.ivTalkImg, talkImgOptions);

            vh.ivTalkImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the single image opens the large-image screen for the same value.
                    Intent it = AC_BigImgWatcher.createIntent(talk.getCompressimgurl());
                    activity.startActivity(it);
                }
            });
        } else {
            vh.ivTalkImg.setVisibility(View.GONE);
        }

        // 显示时间
        vh.tvTime.setText(talk.getSendTime());

        // A recycled row still holds the previous post's comment views, so they are removed before
        // this post's are added.
        vh.llComments.removeAllViews();
        // 显示评论
        if (talk.commentList != null && talk.commentList.size() > 0) {
            vh.llComments.setVisibility(View.VISIBLE);

            // Starts with one space, so a length above 2 later means at least one like was
            // appended.
            StringBuffer sbuffer = new StringBuffer(" ");
            boolean zanContainSelf = false;
            // 赞汇总在第一行，其余为评论
            for (int i = 0; i < talk.commentList.size(); i++) {
                final Comment comment = talk.commentList.get(i);
                final TextView tv = createTextview();

                // Comment tag 0 is a like: it adds no view of its own but appends the colored name
                // and a comma to the aggregated like text.
                if (comment.getCommentTag() == 0) {
                    String s = String.format(textColor, htmlText(comment.getCommentFrom()));
                    sbuffer.append(s).append(",");

                    // Records whether the current user already liked this post; the flag is stored
                    // on the like row's tag.
                    if (comment.getCommentFromUserId().equals(individualInfo.getUserId())) {
                        zanContainSelf = true;
                    }
                } else if (comment.getCommentTag() == 1) {
                    // Tag 1 rows read as "name:content", with the name colored and both parts
                    // HTML-escaped.
                    String strLeft = String.format(textColor, htmlText(comment.getCommentFrom()));
                    String strRight = ":" + htmlText(comment.getCommentContent());

                    tv.setText(Html.fromHtml(String.format("%s%s", strLeft, strRight)));
                    tv.setTag(comment);

                    vh.llComments.addView(tv);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // 过滤自己
                            if (comment.getCommentFromUserId().equals(individualInfo.getUserId())) {
                                // Tapping your own comment offers deletion; tapping someone else's
                                // opens a reply addressed to that comment's author.
                                commentDel(talk, comment, holder.llComments, tv);
                            } else {
                                commentReply(tv, talk, 2, comment.getCommentFrom(), comment.getCommentFromUserId()
                                        , individualInfo.getNickName(), individualInfo.getUserId());
                            }
                        }
                    });
                } else if (comment.getCommentTag() == 2) {
                    // Tag 2 rows read as "from huifu to:content", with both names colored.
                    String strLeft = String.format(textColor, htmlText(comment.getCommentFrom()));
                    String strMiddle = String.format(textColor, htmlText(comment.getCommentTo()));
                    String strRight = ":" + htmlText(comment.getCommentContent());

                    tv.setText(Html.fromHtml(String.format("%s %s %s%s", strLeft, huifu, strMiddle, strRight)));
                    vh.llComments.addView(tv);

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // 过滤自己
                            if (individualInfo.getUserId().equals(comment.getCommentFromUserId())) {
                                commentDel(talk, comment, holder.llComments, tv);
                            } else {
                                commentReply(tv, talk, 2, comment.getCommentFrom(), comment.getCommentFromUserId()
                                        , individualInfo.getNickName(), individualInfo.getUserId());
                            }
                        }
                    });
                }
            }

            // 显示赞和新添加一条赞回复的tag为点赞
            if (sbuffer.length() > 2) {
                // Built after the loop so every like has been gathered; for likes from X and Y the
                // text is " X,Y," before trimming.
                final TextView tv = createTextview();
                tv.setTag(zanContainSelf);
                // Removing the last character drops the trailing comma, leaving " X,Y".
                tv.setText(Html.fromHtml(sbuffer.deleteCharAt(sbuffer.length() - 1).toString()));
                tv.setCompoundDrawables(likeDrawable, null, null, null);
                tv.setCompoundDrawablePadding(10);
                // Inserted at index 0 so the like row sits above the comments and is the child the
                // like handler reads.
                vh.llComments.addView(tv, 0);
            }

        } else {
            vh.llComments.setVisibility(View.GONE);
        }

        vh.ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View contentView = LayoutInflater.from(activity).inflate(R.layout.ac_friendmoments_commentpopwindow, null);
                // Action popup with the like and comment entries, 70% of the screen width and 40dp
                // high.
                final PopupWindow popupWindow = new PopupWindow(activity);
                popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_zan_ping_bg));
                popupWindow.setWidth((int) (MeasureUtil.getInstance().getScreenWidth() * 0.7));
                popupWindow.setHeight(MeasureUtil.getInstance().dip2px(40));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setContentView(contentView);
                popupWindow.setAnimationStyle(R.style.popwindow_anim_style);


                int[] location = new int[2];
                holder.ivComment.getLocationOnScreen(location);

                // The popup's right edge meets the icon's left edge and it is centered on the icon
                // vertically; for example, with the icon at x=900 and a popup 756 px wide, x
                // becomes 144.
                popupWindow.showAtLocation(holder.ivComment, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(),
                        location[1] + holder.ivComment.getHeight() / 2 - popupWindow.getHeight() / 2);

                contentView.findViewById(R.id.ll_comment_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        boolean zanContainSelf = false;
                        try {
                            // Only a like row carries a Boolean tag; a comment row's tag, a
                            // missing tag or an empty comment area throws, which is caught and
                            // read as not liked.
                            zanContainSelf = (Boolean) holder.llComments.getChildAt(0).getTag();
                        } catch (Exception e) {

                        }

                        // A user who already liked the post cannot like it again.
                        if (zanContainSelf) {
                            return;
                        }

                        // A like is sent with tag 0 and empty content, addressed to the post's
                        // author.
                        sendComment(talk, 0, "", talk.getNickName(), talk.getUserId(),
                                individualInfo.getNickName(), individualInfo.getUserId());

                    }
                });

                contentView.findViewById(R.id.ll_comment_ping).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                        // A top-level comment uses tag 1 and is addressed to the post's author;
                        // the text is entered in the popup that commentReply opens.
                        commentReply(holder.ivComment, talk, 1, talk.getNickName(), talk.getUserId(),
                                individualInfo.getNickName(), individualInfo.getUserId());
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Sent comments are already in the list and on screen, so nothing here changes the list when
     * the send result arrives.
     */
    @Override
    public void sendCommentHttpCallBack(String talkid, String commentID,
                                        int isSendSuccess) {
    }

    @Override
    public void delHttpCommentCallBack(String talkid, String commentId,
                                       int isDelSuccess) {
        // 删除对应的评论
        Talking targetTalk = null;

        // Finds the post by id; if none matches, the comment list is left as it is.
        for (Talking talk : talks) {
            if (talkid.equals(talk.getTalkId())) {
                targetTalk = talk;
                break;
            }
        }

        if (targetTalk != null && targetTalk.commentList != null) {
            for (Comment cm : targetTalk.commentList) {
                if (commentId.equals(cm.getCommentId())) {
                    // Breaks right after removing, so the for-each loop does not go on over the
                    // list it just changed.
                    targetTalk.commentList.remove(cm);
                    break;
                }
            }
        }

        // The local comment is removed whatever isDelSuccess is; only the toast differs, with -1
        // meaning failure.
        if (isDelSuccess == -1) {
            Toast.makeText(activity,
                    R.string.ac_friendmoments_deletecomment_fail,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity,
                    R.string.ac_friendmoments_deletecomment_success,
                    Toast.LENGTH_SHORT).show();
        }

        notifyDataSetChanged();
    }

    @Override
    public void delTalkingHttpCallBack(String talkID, int isDelSuccess) {
        // Any value other than -1 counts as success; only then is the post removed from the list.
        if (isDelSuccess != -1) {
            for (Talking talk : talks) {
                if (talkID.equals(talk.getTalkId())) {
                    // The break ends the loop straight after the removal, so iteration does not
                    // resume over the changed list.
                    talks.remove(talk);
                    break;
                }
            }

            Toast.makeText(activity,
                    R.string.ac_friendmoments_deletetalk_success,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity,
                    R.string.ac_friendmoments_deletetalk_fail,
                    Toast.LENGTH_SHORT).show();
        }

        notifyDataSetChanged();
    }

    /**
     * Shows the same confirmation dialog as post deletion; the request is sent only when the user
     * confirms.
     */
    private void commentDel(Talking mTalking, final Comment comment, final LinearLayout ll_comment_detail, final TextView tv) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_style);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(
                R.layout.ac_friendmoments_dialog, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        lp.width = MeasureUtil.getInstance().getScreenWidth()
                * 4 / 5;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        TextView tv_comment_delete = (TextView) view.findViewById(R.id.tv_comment_delete);

        tv_comment_delete
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The result comes back in delHttpCommentCallBack, which updates the list
                        // and redraws it.
                        commentDelIP.delComment(activity.getSupportLoaderManager(), comment);
                    }
                });
    }

    /**
     * Escapes names and content before they are embedded in the HTML given to Html.fromHtml; null
     * is passed through as null.
     */
    private static String htmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Builds one comment or like row with fixed padding, vertical centering and 15sp text.
     */
    private TextView createTextview() {
        TextView tv = new TextView(activity);
        tv.setPadding(10, 5, 10, 5);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        return tv;
    }

    /**
     * Opens a full-width input bar 55dp high at the bottom of the window; the arguments are passed
     * unchanged to sendComment when the user sends.
     */
    private void commentReply(View v, final Talking mTalking, final int commenttag,
                              final String commentTo, final String commentToId,
                              final String commentFrom, final String commentFromId) {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.ac_friendmoments_commentop_popwindow, null);
        final PopupWindow popupWindow = new PopupWindow(activity);
        ColorDrawable colorDrawable = new ColorDrawable(activity.getResources().getColor(R.color.transaction));
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setWidth(MeasureUtil.getInstance().getScreenWidth());
        popupWindow.setHeight(MeasureUtil.getInstance().dip2px(55));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // The popup is focusable, so the EditText can take input while it is shown.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        final EditText editComment = (EditText) contentView.findViewById(R.id.edit_input_comment);

        contentView.findViewById(R.id.btn_send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input shows a prompt and keeps the popup open; otherwise the popup closes
                // and the comment is sent.
                if (editComment.getText().length() == 0) {
                    Toast.makeText(activity, R.string.ac_friendmoments_sendcommentfirst, Toast.LENGTH_SHORT).show();
                } else {
                    popupWindow.dismiss();
                    sendComment(mTalking, commenttag, editComment.getText().toString(),
                            commentTo, commentToId, commentFrom, commentFromId);
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Adds the comment to the post before any server reply: it is saved locally, sent over HTTP,
     * appended to the post's commentList and redrawn.
     */
    private void sendComment(Talking mTalking, int commenttag, String commentContent, String commentTo,
                             String commentToId, String commentFrom, String commentFromId) {

        // 点赞可无内容，评论必须有内容
        if (commenttag != 0 && TextUtils.isEmpty(commentContent)) {
            // Only likes (tag 0) may have no content; any other tag with empty content is dropped
            // before anything is saved or sent.
            return;
        }

        // The id is the decimal string of a random UUID's hash code.
        String commentid = String.valueOf(UUID.randomUUID().hashCode());
        // The comment is saved through CommentDaoImpl and sent through commentSendIP before it is
        // added to the post.
        Comment comment = new Comment(null, commenttag, 0, commentTo, commentToId, "",
                commentFrom, commentFromId, "", commentContent,
                mTalking.getTalkId(), commentid,
                dateFormat.format(new Date()), individualInfo.getUserId());

        // 保存到本地
        CommentDaoImpl.save(comment);

        // HTTP发送
        commentSendIP.sendComment(comment);

        // A post with no comments yet gets a new list, so the first like or comment can be
        // appended.
        if (mTalking.commentList == null) {
            mTalking.commentList = new ArrayList<Comment>();
        }

        mTalking.commentList.add(comment);

        // The redraw puts the new entry on screen; a new like also becomes part of the like row at
        // index 0.
        notifyDataSetChanged();
    }

    /**
     * Registers all three presenters; pair it with unregisterEventBus on the same host.
     */
    public void registerEventBus() {
        commentSendIP.registerBus();
        commentDelIP.registerBus();
        talkingDelIP.registerBus();
    }

    /**
     * Unregisters the same three presenters that registerEventBus registered.
     */
    public void unregisterEventBus() {
        commentSendIP.unregisterBus();
        commentDelIP.unregisterBus();
        talkingDelIP.unregisterBus();
    }
}
