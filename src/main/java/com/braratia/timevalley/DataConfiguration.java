/*
 * Carries the SDK's runtime settings: web, download, upload and avatar download URLs, a jid, a
 * nickname and an update flag. Instances come from the nested Builder, which collects values
 * through chained calls and copies them in build; TimeValleySDK turns an instance into JSON for
 * preference storage and back. The setters stay public, so a built object can still be changed in
 * place.
 */
package com.braratia.timevalley;

public class DataConfiguration {

    private String webUrl;
    private String downloadUrl;
    private String uploadUrl;
    private String jid;
    private String nickname;
    private String avatarDownLoadUrl;//头像下载url
    private boolean canUpdate;

    /**
     * Private so code outside the class goes through Builder; Gson can still reach this
     * no-argument constructor by reflection when it rebuilds an instance from stored JSON.
     */
    private DataConfiguration(){}

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getAvatarDownLoadUrl() {
        return avatarDownLoadUrl;
    }

    public void setAvatarDownLoadUrl(String avatarDownLoadUrl) {
        this.avatarDownLoadUrl = avatarDownLoadUrl;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    /**
     * Each setter stores its value and returns this so calls can be chained; any value not set
     * stays null, and canUpdate stays false.
     */
    public static class Builder{

        private String webUrl;
        private String downloadUrl;
        private String uploadUrl;
        private String jid;
        private String nickname;
        private String avatarDownLoadUrl;
        private boolean canUpdate;

        public Builder webUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder downloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder uploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public Builder jid(String jid) {
            this.jid = jid;
            return this;
        }

        public Builder avatarDownLoadUrl(String avatarDownLoadUrl) {
            this.avatarDownLoadUrl= avatarDownLoadUrl;
            return this;
        }

        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder canUpdate(boolean canUpdate) {
            this.canUpdate = canUpdate;
            return this;
        }

        /**
         * Makes a new object on each call and copies every field through the setters, so one
         * builder can produce several independent instances, and later builder changes do not
         * alter ones already built.
         */
        public DataConfiguration build(){

            DataConfiguration dataConfiguration = new DataConfiguration();
            dataConfiguration.setWebUrl(webUrl);
            dataConfiguration.setDownloadUrl(downloadUrl);
            dataConfiguration.setUploadUrl(uploadUrl);
            dataConfiguration.setJid(jid);
            dataConfiguration.setNickname(nickname);
            dataConfiguration.setAvatarDownLoadUrl(avatarDownLoadUrl);
            dataConfiguration.setCanUpdate(canUpdate);
            return dataConfiguration;
        }
    }

}
