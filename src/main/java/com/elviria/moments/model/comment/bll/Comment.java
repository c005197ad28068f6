/*
 * Stores one comment record: its type (like, comment or reply), sender and target user details,
 * text, owning talk and send status. For most values the accessor names differ from the fields
 * they wrap, such as getCommentTag for posttype, getTalkId for topicid and getCommentId for
 * postid. CommentDaoImpl filters stored rows by owner, talk id and comment id.
 */
package com.elviria.moments.model.comment.bll;

/**
 * 单条评论
 */

public class Comment {

    /**
     * 0 赞 ，1 评论，2 回复
     */
    public static final int comment_type_zan = 0;
    public static final int comment_type_ping = 1;
    public static final int comment_type_reply = 2;

    /**
     * id,主键
     */
    private Long id;
    /**
     * 0 赞 ，1 评论，2 回复
     */
    private Integer posttype;
    /**
     * 当前拥有者的ID
     */
    private String ownerid;
    /**
     * 是否发送成功
     */
    private Integer isSendSuccess;
    /**
     * 被评论者昵称
     */
    private String replynickname;
    /**
     * 被评论者id
     */
    private String replyuserid;
    /**
     * 被评论者头像地址
     */
    private String replyavatarurl;

    /**
     * 评论者昵称
     */
    private String nickname;

    /**
     * 评论者id
     */
    private String userid;
    /**
     * 评论者头像地址
     */
    private String avatarurl;
    /**
     * 评论内容
     */
    private String posttext;
    /**
     * 被评论组的id
     */
    private String topicid;
    /**
     * 本评论的id
     */
    private String postid;

    /**
     * 评论时间
     */
    private String posttime;

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    /**
     * Backed by replyavatarurl, the avatar of the user being commented on.
     */
    public String getCommentToAvatarUrl() {
        return replyavatarurl;
    }

    public void setCommentToAvatarUrl(String commentToAvatarUrl) {
        this.replyavatarurl = commentToAvatarUrl;
    }

    /**
     * Backed by avatarurl, the avatar of the user who wrote the comment.
     */
    public String getCommentFromAvatarUrl() {
        return avatarurl;
    }

    public void setCommentFromAvatarUrl(String commentFromAvatarUrl) {
        this.avatarurl = commentFromAvatarUrl;
    }

    /**
     * The time is kept as the raw posttime String; no parsing or format check happens here.
     */
    public String getCommentTime() {
        return posttime;
    }

    public void setCommentTime(String commentTime) {
        this.posttime = commentTime;
    }

    public Integer getIsSendSuccess() {
        return isSendSuccess;
    }

    public void setIsSendSuccess(Integer isSendSuccess) {
        this.isSendSuccess = isSendSuccess;
    }

    /**
     * Backed by postid, this comment's own id.
     */
    public String getCommentId() {
        return postid;
    }

    public void setCommentId(String commentId) {
        this.postid = commentId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Backed by posttype; setCommentTag accepts any Integer, not only the three comment_type
     * values.
     */
    public Integer getCommentTag() {
        return posttype;
    }

    public void setCommentTag(Integer commentTag) {
        this.posttype = commentTag;
    }

    /**
     * Backed by replynickname; together with getCommentToUserId and getCommentToAvatarUrl, it
     * describes the user being replied to.
     */
    public String getCommentTo() {
        return replynickname;
    }

    public void setCommentTo(String commentTo) {
        this.replynickname = commentTo;
    }

    public String getCommentToUserId() {
        return replyuserid;
    }

    public void setCommentToUserId(String commentToUserId) {
        this.replyuserid = commentToUserId;
    }

    /**
     * Backed by nickname; the From accessors describe the user who wrote the comment.
     */
    public String getCommentFrom() {
        return nickname;
    }

    public void setCommentFrom(String commentFrom) {
        this.nickname = commentFrom;
    }

    public String getCommentFromUserId() {
        return userid;
    }

    public void setCommentFromUserId(String commentFromUserId) {
        this.userid = commentFromUserId;
    }

    public String getCommentContent() {
        return posttext;
    }

    public void setCommentContent(String commentContent) {
        this.posttext = commentContent;
    }

    /**
     * Backed by topicid, the id of the talk this comment belongs to.
     */
    public String getTalkId() {
        return topicid;
    }

    public void setTalkId(String talkId) {
        this.topicid = talkId;
    }

    public Comment() {
    }

    public Comment(Long id) {
        this.id = id;
    }

    /**
     * The parameter order differs from the field declaration order, with ownerid last. Each
     * argument is stored in its renamed field, for example commentTo into replynickname and
     * CommentId into postid.
     */
    public Comment(Long id, Integer commentTag, Integer isSendSuccess, String commentTo, String commentToUserId, String commentToAvatarUrl, String commentFrom, String commentFromUserId, String commentFromAvatarUrl, String commentContent, String talkId, String CommentId, String CommentTime, String ownerid) {
        this.id = id;
        this.posttype = commentTag;
        this.isSendSuccess = isSendSuccess;
        this.replynickname = commentTo;
        this.replyuserid = commentToUserId;
        this.replyavatarurl = commentToAvatarUrl;
        this.nickname = commentFrom;
        this.userid = commentFromUserId;
        this.avatarurl = commentFromAvatarUrl;
        this.posttext = commentContent;
        this.topicid = talkId;
        this.postid = CommentId;
        this.posttime = CommentTime;
        this.ownerid = ownerid;
    }
}
