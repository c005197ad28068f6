/*
 * Plain data holder for one account-check response: a flat set of String fields plus one list,
 * each with a getter and a setter. There is no logic, no validation and no default other than
 * null. Nothing is shared between instances, and a field stays null until its setter is called.
 * Several accessor names differ from the fields they touch, and two accessor pairs write the same
 * field, so go by the accessors rather than assuming names line up.
 */
package com.obtelor.android.project.readKids.service.login;

import java.util.List;

public class CheckAccountGetJIDData {

    /**
     * The upload and download URL fields are stored exactly as given. No format or emptiness check
     * is made on set or get.
     */
    private String avataruploadurl;

    private String avatardownloadurl;

    private String uploadurl;

    private String otv;

    private String privacy;
    
    /**
     * Exposed as getSecurityhttpserver/setSecurityhttpserver, not under a name matching the field.
     */
    private String securityhttpurl;

    /**
     * updateflag, updatecontent and updateurl are reached through getUpdateFlag, getUpdateContent
     * and getUpdateUrl (and their setters), whose capitalisation differs from the field names.
     */
    private String updateflag;

    private String updatecontent;

    private String updateurl;

    /**
     * Read and written through getStudyOnlineVideoUrl/setStudyOnlineVideoUrl.
     */
    private String onlinevideourl;
    
    /**
     * Read and written through getTimeValleyUrl/setTimeValleyUrl. The accessor name does not
     * follow the field name.
     */
    private String timeshareurl;
    
    private String playrecyleurl;
    
    private String excellentlearningurl;
    
    private String familyeducationurl;
    
    private String trainingurl;
    
    private String studyabroadurl;
    
    private String bytalkcrowdid;

    private String icag;

    private String icsn;
    
    private String loginid;
    
    private String userStatus;
    
    private String downloadurl;
    
    private String secretkey;

    /**
     * Reached through getIscharge/setIscharge. No accessor is named after the field itself.
     */
    private String icharge;

    private String expired;
    
    /**
     * Single backing field for both getJid/setJid and getBytalkjid/setBytalkjid. A value set
     * through either pair is what both getters return.
     */
    private String jid;
    
    private String icantalk;

    public String getIcantalk() {
        return icantalk;
    }

    public void setIcantalk(String icantalk) {
        this.icantalk = icantalk;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    /**
     * The list reference is stored and returned as is. Changes made to the list passed in, or to
     * the list the getter returns, show up here, and the field is null until set.
     */
    private List<String> grouppics;
    
    public List<String> getGrouppics() {
        return grouppics;
    }

    public void setGrouppics(List<String> grouppics) {
        this.grouppics = grouppics;
    }

    /**
     * Returns the icharge field. The setter below writes that same field despite its parameter
     * name.
     */
    public String getIscharge() {
        return icharge;
    }

    public void setIscharge(String ischarge) {
        this.icharge = ischarge;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getOtv() {
        return otv;
    }

    public void setOtv(String otv) {
        this.otv = otv;
    }

    /**
     * The chat server domain, IP and port are all kept as Strings, including the port. Anyone
     * reading the port must parse it and handle null or non-numeric text.
     */
    private String chatServerDomain;

    private String chatServerIP;

    private String chatServerPort;

    /**
     * Alias of getJid: reads the same jid field.
     */
    public String getBytalkjid() {
        return jid;
    }

    /**
     * Overwrites any value set through setJid, since both write jid.
     */
    public void setBytalkjid(String bytalkjid) {
        this.jid = bytalkjid;
    }

    public String getChatServerDomain() {
        return chatServerDomain;
    }

    public void setChatServerDomain(String chatServerDomain) {
        this.chatServerDomain = chatServerDomain;
    }

    public String getChatServerIP() {
        
        return chatServerIP;
    }

    public void setChatServerIP(String chatServerIP) {
        this.chatServerIP = chatServerIP;
    }

    public String getChatServerPort() {
        return chatServerPort;
    }

    public void setChatServerPort(String chatServerPort) {
        this.chatServerPort = chatServerPort;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getBytalkcrowdid() {
        return bytalkcrowdid;
    }

    public void setBytalkcrowdid(String bytalkcrowdid) {
        this.bytalkcrowdid = bytalkcrowdid;
    }

    public String getIcag() {
        return icag;
    }

    public void setIcag(String icag) {
        this.icag = icag;
    }

    public String getIcsn() {
        return icsn;
    }

    public void setIcsn(String icsn) {
        this.icsn = icsn;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
    public String getAvataruploadurl() {
        return avataruploadurl;
    }

    public void setAvataruploadurl(String avataruploadurl) {
        this.avataruploadurl = avataruploadurl;
    }

    public String getAvatardownloadurl() {
        return avatardownloadurl;
    }

    public void setAvatardownloadurl(String avatardownloadurl) {
        this.avatardownloadurl = avatardownloadurl;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getUploadurl() {
        return uploadurl;
    }

    public void setUploadurl(String uploadurl) {
        this.uploadurl = uploadurl;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getUpdateFlag() {
        return updateflag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateflag = updateFlag;
    }

    public String getUpdateContent() {
        return updatecontent;
    }

    public void setUpdateContent(String updateContent) {
        this.updatecontent = updateContent;
    }

    public String getUpdateUrl() {
        return updateurl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateurl = updateUrl;
    }

    public String getStudyOnlineVideoUrl() {
        return onlinevideourl;
    }

    public void setStudyOnlineVideoUrl(String onlineVideoUrl) {
        this.onlinevideourl = onlineVideoUrl;
    }

    public String getTimeValleyUrl() {
        return timeshareurl;
    }

    public void setTimeValleyUrl(String timeShareUrl) {
        this.timeshareurl = timeShareUrl;
    }
    
    public String getSecurityhttpserver() {
        return securityhttpurl;
    }

    public void setSecurityhttpserver(String securityhttpurl) {
        this.securityhttpurl = securityhttpurl;
    }
    
    public String getPlayrecyleurl() {
        return playrecyleurl;
    }

    public void setPlayrecyleurl(String playrecyleurl) {
        this.playrecyleurl = playrecyleurl;
    }

    public String getExcellentlearningurl() {
        return excellentlearningurl;
    }

    public void setExcellentlearningurl(String excellentlearningurl) {
        this.excellentlearningurl = excellentlearningurl;
    }

    public String getFamilyeducationurl() {
        return familyeducationurl;
    }

    public void setFamilyeducationurl(String familyeducationurl) {
        this.familyeducationurl = familyeducationurl;
    }

    public String getTrainingurl() {
        return trainingurl;
    }

    public void setTrainingurl(String trainingurl) {
        this.trainingurl = trainingurl;
    }

    public String getStudyabroadurl() {
        return studyabroadurl;
    }

    public void setStudyabroadurl(String studyabroadurl) {
        this.studyabroadurl = studyabroadurl;
    }
    
    /**
     * The VIP fields come after the other members but behave the same way: raw Strings, null until
     * set. The end date is not parsed.
     */
    private String vipstatus;
    private String vipenddate;

    public String getVipstatus() {
        return vipstatus;
    }

    public void setVipstatus(String vipstatus) {
        this.vipstatus = vipstatus;
    }

    public String getVipenddate() {
        return vipenddate;
    }

    public void setVipenddate(String vipenddate) {
        this.vipenddate = vipenddate;
    }
}
