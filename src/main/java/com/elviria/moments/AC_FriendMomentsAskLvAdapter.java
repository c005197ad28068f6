/*
 * Backs a list of question posts: it keeps only the posts whose content carries the "askQuestion"
 * marker and builds a row for each with avatar, name, question text, images, time, a delete action
 * and a likes/comments block. Images come either from a Base64-encoded JSON photo list, shown in a
 * grid, or from a single image view. Comment sending, comment deletion and post deletion go
 * through three presenter objects, and this adapter receives their results through the view
 * callbacks it implements, then updates the list in memory and refreshes. setIndividualInfo must
 * be called before rows are built, because getView reads the current user's id for every row.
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
 * Holds the shown posts in talks; every mutation of that list (setTalks, comment add or remove,
 * post removal) ends with notifyDataSetChanged so the ListView redraws.
 */
public class AC_FriendMomentsAskLvAdapter extends BaseAdapter implements CommentSendIView,CommentDelIView,TalkingDelIView {

    private FragmentActivity activity;

    private List<Talking> talks;
    private IndividualInfo individualInfo = null;

    private LayoutInflater mInflater;
    /**
     * Round-cornered avatar options; built once in the constructor and reused for every row.
     */
    private DisplayImageOptions roundedAvatarOptios;
    private DisplayImageOptions talkImgOptions;
    private final SparseBooleanArray mExpanded = new SparseBooleanArray();
    private String quanwen = null;//全文
    private String shouqi = null;//收起
    private String huifu = null;//回复
    private String delete = null;//删除
    private Drawable drawable_2 = null;//朋友圈点赞的小心心

    private SimpleDateFormat dateFormat;

    private CommentSendIP commentSendIP;
    private CommentDelIP commentDelIP;
    private TalkingDelIP talkingDelIP;

    private Gson gson = new Gson();//Gson解析帮助类，用来解析Json数据
    private int default_image_width;//默认发多图的图片宽度(单位：px)
    private int default_image_height;//默认发多图的图片高度(单位：px)

    /**
     * HTML template that wraps a user name in a colored font tag; it is combined with
     * Html.fromHtml, so the text substituted into it must be escaped first (see htmlText).
     */
    private static  final String textColor="<font color=\"#65a0a0\">%s</font>";//点赞者名称、评论者名称显示的颜色
    private static final int talkDefaultMaxLength =150; //说说正文展示的最大长度
    public AC_FriendMomentsAskLvAdapter(FragmentActivity activity) {
        this.activity = activity;
        //初始化"点赞"drawable对象。用来在点赞UI展示上使用
        drawable_2 = activity.getResources().getDrawable(R.drawable.friendactivity_likeicon);
        // Bounds are required because the like icon is later attached with setCompoundDrawables,
        // which does not size the drawable itself; without bounds the icon would not appear.
        drawable_2.setBounds(0, 0, drawable_2.getIntrinsicWidth(),drawable_2.getIntrinsicHeight());

        dateFormat = ModelFinalData.getSimpleDateFormat();
        // The comment-send presenter gets the activity's LoaderManager and this adapter as its
        // view, so send results come back to sendCommentHttpCallBack.
        commentSendIP = new CommentSendIP(AC_FriendMomentsAskLvAdapter.this,activity.getSupportLoaderManager());//回复或者发布评论相关的 IP类（管理model和view的交互）
        commentDelIP = new CommentDelIP(this);//删除评论相关的 IP类（管理model和view的交互）
        talkingDelIP = new TalkingDelIP(this);//删除说说相关的 IP类（管理model和view的交互）

        quanwen = activity.getResources().getString(R.string.ac_friendmoments_quanwen);
        shouqi = activity.getResources().getString(R.string.ac_friendmoments_shouqi);
        huifu = activity.getResources().getString(R.string.ac_friendmoments_huifu);
        delete = activity.getResources().getString(R.string.ac_friendmoments_shanchu);

        mInflater = LayoutInflater.from(activity);
        talks = new ArrayList<Talking>();
        roundedAvatarOptios= ImageLoaderUtil.createRoundedOptions(R.drawable.icon_dft_avatar, 26);//头像的展示参数
        talkImgOptions= ImageLoaderUtil.createNoRoundedOptions(R.drawable.default_img);//发布的图片的展示参数

        //设置默认发多图的图片宽度和高度
        default_image_width =MeasureUtil.getInstance().getScreenWidth()-MeasureUtil.getInstance().dip2px(64)-MeasureUtil.getInstance().dip2px(64);
        default_image_height =MeasureUtil.getInstance().getScreenWidth()-MeasureUtil.getInstance().dip2px(144);
    }

    /**
     * Must be set before the list is shown: getView compares each post's and comment's user id
     * with this object's id and would fail on null.
     */
    public void setIndividualInfo(IndividualInfo individualInfo) {
        this.individualInfo = individualInfo;
    }
    //只保留提问类型的说说
    public void setTalks(List<Talking> datas){
        // A null list is ignored and the current rows stay; otherwise matching posts are collected
        // first, and only then is the old list replaced.
        if(datas != null){
            List<Talking> dataTemp = new ArrayList<>();
            for (int i =0;i<datas.size();i++){
                Talking talk = datas.get(i);
                // Keeps a post only when its content contains the marker; posts with null content
                // are dropped.
                if(talk.getTalkContent()!=null&&talk.getTalkContent().contains("askQuestion")){
                    dataTemp.add(talk);
                }
            }
            talks.clear();
            talks.addAll(dataTemp);
            notifyDataSetChanged();
        }
    }
    //isClearOld，true：清空老的数据，然后添加新的数据；false：添加到正在展示的数据下面。
    public void setTalks(List<Talking> datas,boolean isClearOld){
        // With isClearOld true this delegates to the filtering replace above; with false the
        // matching posts are appended after the current ones, e.g. for loading another page.
        if(isClearOld){//需要清空旧的，
            setTalks(datas);
        }else{//只把提问类型的说说追加到集合下
            for (Talking talk : datas) {
                if(talk.getTalkContent()!=null&&talk.getTalkContent().contains("askQuestion")){
                    talks.add(talk);
                }
            }
            notifyDataSetChanged();
        }
    }
    public List<Talking> getTalks(){
        return talks;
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

        // Standard view-holder reuse: a new row is inflated and its child views cached only when
        // no recycled view is offered; otherwise the cached holder is read from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ac_friendmoments_ask_lvitem, null);
            vh = new ViewHolder();
            vh.ivAvatar  = (ImageView) convertView.findViewById(R.id.iv_avatar);
            vh.tvNickName = (TextView) convertView.findViewById(R.id.tv_nickname);
            vh.tvTalkContent_short = (TextView) convertView.findViewById(R.id.tv_talkContent_short);

            vh.ivTalkImg = (ImageView) convertView.findViewById(R.id.iv_talk_img);//单图
            vh.gv_images = (GridView) convertView.findViewById(R.id.gv_images);//多图
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            vh.llReply = (LinearLayout) convertView.findViewById(R.id.ll_talk_comment);
            vh.ivComment = (ImageView) convertView.findViewById(R.id.iv_talk_comment);
            vh.llComments = (LinearLayout) convertView.findViewById(R.id.ll_comments);
            vh.ll_lvitem_main = (LinearLayout) convertView.findViewById(R.id.ll_lvitem_main);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final Talking talk = talks.get(position);
        ImageLoader.getInstance().displayImage(talk.getAvatarUrl(), vh.ivAvatar, roundedAvatarOptios);
        vh.tvNickName.setText(talk.getNickName());
        vh.tvTalkContent_short.setVisibility(View.VISIBLE);
        // Shows the text between the first marker and the next one (or the end), e.g.
        // "askQuestionWhy?" splits into "" and "Why?", so "Why?" is shown.
        vh.tvTalkContent_short.setText(talk.getTalkContent().split("askQuestion")[1]);
        // Text and listener are both reset in the else branch because rows are recycled; otherwise
        // a reused row could keep a delete action from another user's post.
        if (talk.getUserId().equals(individualInfo.getUserId())) {//当前登录用户发布的说说才显示删除按钮
            vh.tvDelete.setText(delete);
            vh.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    talkingDelIP.delHttpTalk(activity.getSupportLoaderManager(),talk);
                }
            });
        } else {
            vh.tvDelete.setText("");
            vh.tvDelete.setOnClickListener(null);
        }
        vh.ivAvatar.setOnClickListener(new View.OnClickListener() {//头像的点击事件
            @Override
            public void onClick(View v) {

            }
        });
        //talk.getCompressimgurl()不为空且不是http地址时，是Base64编码的多图数据，需要展示多图片布局
        boolean needShowGridimages = true;
        // An empty field or one starting with "http" is treated as a plain image address and goes
        // to the single-image path below.
        if (TextUtils.isEmpty(talk.getCompressimgurl()) || talk.getCompressimgurl().startsWith("http")) {//字段为空 or 字段是正常的http图片地址 ，都不展示多图片布局
            needShowGridimages=false;
        }
        if(needShowGridimages){//显示多图片布局
            //1.解码talk.getCompressimgurl()，解析出 ImageListModel
            String realData = "";
            try {//talk.getCompressimgurl()是多图片被Base64编码过的数据
                // UTF-8 is always supported on the platform, so the UnsupportedEncodingException
                // catch only keeps the checked exception quiet.
                realData = new String(Base64.decode(talk.getCompressimgurl(), Base64.DEFAULT), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            List<CompressImgModel> talkPhotos = null;
            try {
                // Gson returns null for empty input, so a failed decode leads to imageListModel
                // being null and talkPhotos staying null.
                ImageListModel imageListModel = gson.fromJson(realData, ImageListModel.class);
                if (imageListModel != null) {
                    talkPhotos = imageListModel.getTalkPhotos();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            //2.判断图片列表是否为空，如果为空就走单张图片的加载模式
            if(talkPhotos == null||talkPhotos.isEmpty()){
                // With no decodable photos the row falls back to the single-image view, using the
                // same flag that decides the grid's visibility.
                needShowGridimages=false;
            }else{
                //3.根据图片数量设置GridView的大小，然后设置数据
                int imageCount = talkPhotos.size();//计算图片数量
                int lines=3;//行数
                // Rows of three: 1 to 3 images give one row, 4 to 6 two rows, anything larger
                // three rows.
                if(imageCount<=3){//针对1~3张图片设置单排的高度 。图片的总宽度/每行图片的数量 * 行数
                    lines = 1;
                }else if(imageCount<=6){//针对4~6张图片设置两排的高度
                    lines = 2;
                }else{//针对7~9张图片设置三排的高度
                    lines = 3;
                }
                int gvW = MeasureUtil.getInstance().getScreenWidth()-MeasureUtil.getInstance().dip2px(72);//显示多图Gridview的宽度
                // Each cell is a third of the grid width, so the height is width times rows over
                // three; e.g. with gvW 900px and 5 images, lines is 2 and gvH is 900*2/3 = 600px.
                int gvH = gvW*lines/3;//显示多图Gridview的总高度
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gvW, gvH);
                vh.gv_images.setLayoutParams(layoutParams);//给显示多图的Gridview设置对应的LayoutParams（宽度、高度）
                ListAdapter adapter = vh.gv_images.getAdapter();
                // The grid adapter is created only the first time a recycled grid is used;
                // afterwards the existing NineGridAdapter just receives the new photo list.
                if (adapter == null) {
                    NineGridAdapter nineAdapter = new NineGridAdapter(vh.gv_images);
                    vh.gv_images.setAdapter(nineAdapter);
                    nineAdapter.setData(talkPhotos);
                } else if (adapter instanceof NineGridAdapter) {
                    NineGridAdapter nineAdapter = (NineGridAdapter) adapter;
                    nineAdapter.setData(talkPhotos);
                }
            }
        }
        //根据是否展示多图设置GridView的可见性
        vh.gv_images.setVisibility(needShowGridimages?View.VISIBLE:View.GONE);
        // The single image is hidden when the post has no image address or when the grid is
        // already showing the photos, so the two are never visible together.
        if (TextUtils.isEmpty(talk.getImgUrl())||needShowGridimages){//没有图片 or 已显示多图片布局，都不显示普通的图片布局
            vh.ivTalkImg.setVisibility(View.GONE);
        }else{
            vh.ivTalkImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(talk.getCompressimgurl(), vh.ivTalkImg, talkImgOptions);
            vh.ivTalkImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击照片的时候查看照片
                    // Tapping the single image opens the full-size viewer on the same address the
                    // thumbnail was loaded from.
                    Intent it = AC_BigImgWatcher.createIntent(talk.getCompressimgurl());
                    activity.startActivity(it);
                }
            });
        }
        vh.tvTime.setText(talk.getSendTime());
        //评论 list
        vh.llComments.removeAllViews();
        if (talk.commentList != null && talk.commentList.size() > 0) {//有回复或者点赞的时候，所有点赞者压缩到一个TextView显示；评论和回复单独展示
            vh.llComments.setVisibility(View.VISIBLE);
            // Starts with one space so that the length check below can tell whether any like was
            // appended.
            StringBuffer sbuffer = new StringBuffer(" ");//用于点赞部分的压缩
            boolean zanContainSelf=false;//点赞中是否包含自己
            for (int i = 0; i < talk.commentList.size(); i++) {
                final Comment comment = talk.commentList.get(i);
                final TextView tv = createTextview();
                // Comment tag 0 is a like, 1 a comment on the post, 2 a reply to another user;
                // likes only add a colored name to the buffer, the other two get their own
                // TextView.
                if (comment.getCommentTag().intValue() == 0) {//点赞
                    String s =String.format(textColor,htmlText(comment.getCommentFrom()));
                    sbuffer.append(s).append(",");
                    if(comment.getCommentFromUserId().equals(individualInfo.getUserId())){//是不是包含自己
                        zanContainSelf=true;
                    }
                } else if (comment.getCommentTag().intValue() == 1) {//评论
                    tv.setText(Html.fromHtml(String.format(textColor+"%s",htmlText(comment.getCommentFrom()),htmlText(":"+comment.getCommentContent()))));
                    tv.setTag(comment);//为tv设置一个Tag
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping your own comment offers deletion; tapping someone else's
                            // opens a reply (tag 2) addressed to that comment's author, sent by
                            // the current user.
                            if (comment.getCommentFromUserId().equals(individualInfo.getUserId())) {
                                commentDel(talk, comment, vh.llComments, tv);
                            } else {
                                commentReply(tv, talk, 2, comment.getCommentFrom(), comment.getCommentFromUserId(), individualInfo.getNickName(), individualInfo.getUserId());//评论给对方回复的时候，追加评论，评论者依然是当前账户
                            }
                        }
                    });
                    vh.llComments.addView(tv);
                } else if (comment.getCommentTag().intValue() == 2) {//回复
                    // Renders "author reply-word target:content", with both names colored and
                    // every user-supplied part escaped.
                    tv.setText(Html.fromHtml(String.format(textColor+" %s "+textColor + "%s", htmlText(comment.getCommentFrom()), huifu,htmlText(comment.getCommentTo()),htmlText(":"+comment.getCommentContent()))));
                    vh.llComments.addView(tv);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (individualInfo.getUserId().equals(comment.getCommentFromUserId())) {//删除回复评论
                                commentDel(talk, comment, vh.llComments, tv);
                            } else {
                                commentReply(tv, talk, 2, comment.getCommentFrom(), comment.getCommentFromUserId(), individualInfo.getNickName(), individualInfo.getUserId());
                            }
                        }
                    });
                }
            }
            // Length above 2 means at least one name was appended after the leading space; the
            // trailing comma is then removed, and the like line is inserted at index 0 so it sits
            // above all comments.
            if(sbuffer.length()>2){
                final TextView tv = createTextview();
                // The tag records whether the current user is among the likers.
                tv.setTag(zanContainSelf);
                tv.setText(Html.fromHtml(sbuffer.deleteCharAt(sbuffer.length()-1).toString()));//将最后一个','移除
                tv.setCompoundDrawables(drawable_2,null,null,null);//设置drawable
                tv.setCompoundDrawablePadding(10);//设置padding
                vh.llComments.addView(tv,0);
            }
        } else {
            vh.llComments.setVisibility(View.GONE);
        }
        //发布评论，click处理
        vh.llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentReply(v, talk, 1, talk.getNickName(), talk.getUserId(),individualInfo.getNickName(), individualInfo.getUserId());
            }
        });
        return convertView;
    }

    //转义用户输入的文本，避免被当作HTML解析
    private static String htmlText(String s) {
        // Escapes user text such as names and comment bodies so it is shown literally inside the
        // HTML built for Html.fromHtml; null is passed through, which String.format prints as
        // "null".
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    @Override
    public void sendCommentHttpCallBack(String talkid, String commentID, int isSendSuccess) {

    }

    //Http删除评论的回调,在对应talk的评论中删除该评论，然后刷新列表
    @Override
    public void delHttpCommentCallBack(String talkid, String commentId, int successORfailed) {
        // Finds the post by id, then removes the first comment with the matching id; the break
        // right after remove ends the loop, so the for-each iterator is never advanced over the
        // changed list.
        Talking targetTalk = null;
        for(Talking talk:talks){
            if(talkid.equals(talk.getTalkId())){
                targetTalk=talk;
                break;
            }
        }
        for(Comment cm:targetTalk.commentList){
            if(commentId.equals(cm.getCommentId())){
                targetTalk.commentList.remove(cm);
                break;
            }
        }
        notifyDataSetChanged();
    }
    //Http删除说说的回调
    @Override
    public void delTalkingHttpCallBack(String talkID, int successORfailed) {//successORfailed=-1表示删除失败
        // -1 marks failure: the list is left unchanged but still refreshed. On success the post is
        // found first and removed outside the loop, avoiding modification during iteration.
        if(successORfailed != -1){
            Talking talkM = null;
            for(Talking talk:talks){
                if(talkID.equals(talk.getTalkId())){
                    talkM=talk;
                    break;
                }
            }
            if(talkM != null){
                talks.remove(talkM);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only shows a confirmation dialog; the comment is removed from memory later, when
     * delHttpCommentCallBack reports the server result.
     */
    private void commentDel(final Talking talk, final Comment comment, LinearLayout ll, final TextView tv) {//删除评论
        final Dialog dialog = new Dialog(activity, R.style.dialog_style);//样式在values-style中
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.ac_friendmoments_dialog, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dialog width is four fifths of the screen, e.g. 1080px wide gives 864px.
        lp.width = (MeasureUtil.getInstance().getScreenWidth()*4)/5; //宽度
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        TextView tv_comment_delete = (TextView) view.findViewById(R.id.tv_comment_delete);
        tv_comment_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                commentDelIP.delComment(activity.getSupportLoaderManager(),comment);//删除评论
            }
        });
    }

    /**
     * Builds one comment line: 15sp text, vertically centered, with small padding; created per
     * comment on every bind.
     */
    private TextView createTextview() {
        TextView tv = new TextView(activity);
        tv.setPadding(10, 5, 10, 5);//padding
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);//textsize设置为15sp
        return tv;
    }

    /**
     * Opens a full-width, 55dp-tall input bar at the bottom of the screen anchored to the tapped
     * view; commentTo and commentToId name the addressee, commentFrom and commentFromId the
     * current user.
     */
    private void commentReply(View v, final Talking talk, final int commentTag, final String commentTo , final String commentToId, final String commentFrom, final String commentFromId) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.ac_friendmoments_commentop_popwindow, null);//popwindow框的View
        final PopupWindow popupWindow = new PopupWindow(activity);
        ColorDrawable colorDrawable = new ColorDrawable(R.color.transaction);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setWidth(MeasureUtil.getInstance().getScreenWidth());
        popupWindow.setHeight(MeasureUtil.getInstance().dip2px(55));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        final EditText editComment = (EditText) contentView.findViewById(R.id.edit_input_comment);
        View start_focus_llayout = contentView.findViewById(R.id.btn_send_comment);
        start_focus_llayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is dismissed before sending; the typed text is read at click time and
                // validated in sendComment.
                popupWindow.dismiss();
                sendComment(talk, commentTag, editComment.getText().toString(), commentTo, commentToId, commentFrom, commentFromId);//发布或回复评论
            }
        });

         popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void sendComment(Talking talk, int commentTag, String commentContent, String commentTo, String commentToId,  String commentFrom, String commentFromId) {
        // Likes (tag 0) may have empty content; comments and replies with empty text are dropped
        // silently.
        if (commentTag == 0||(!TextUtils.isEmpty(commentContent))) {
            //1.更新数据
            String commentId = String.valueOf(UUID.randomUUID().hashCode());//1.本地插入的数据需要生成 commentId
            // The comment is saved locally, then handed to the send presenter, then appended to
            // the post in memory, so the UI shows it without waiting for the server result.
            Comment comment = new Comment(null,commentTag, 0, commentTo, commentToId, "", commentFrom, commentFromId, "", commentContent ,talk.getTalkId(),commentId , dateFormat.format(new Date()),individualInfo.getUserId());
            CommentDaoImpl.save(comment);
            //2.发送评论到服务端，并更新UI
            commentSendIP.sendComment(comment);
            // A post with no comments yet gets a fresh list before the add.
            if(talk.commentList ==null){
                talk.commentList = new ArrayList<>();
            }
            talk.commentList.add(comment);
            notifyDataSetChanged();
        }
    }
    /**
     * Forwards to each presenter's registerBus; unregisterEventBus undoes the same three
     * registrations in the same order, so the two calls should be paired with the host's
     * lifecycle.
     */
    public void registerEventBus(){
        commentSendIP.registerBus();
        commentDelIP.registerBus();
        talkingDelIP.registerBus();
    }
    public void unregisterEventBus(){
        commentSendIP.unregisterBus();
        commentDelIP.unregisterBus();
        talkingDelIP.unregisterBus();
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip repeated findViewById
     * lookups.
     */
    class ViewHolder {
        public ImageView ivAvatar;
        public TextView tvNickName;

        public TextView tvTalkContent_short;
        public ImageView ivTalkImg;//单图显示对应的Imageview
        public GridView gv_images;//多图显示对应的gridView
        public TextView tvTime;
        public TextView tvDelete;
        public LinearLayout llReply;
        public ImageView ivComment;
        public LinearLayout llComments;
        public LinearLayout ll_lvitem_main;//朋友圈概览子View的Root布局

        public ExpandableTextView tvTalkContent_long;
        public TextView tvTalkContentShow;
    }

}
