/*
 * Represents one label tied to a user number, plus a boolean check flag.
 */
package com.android.wellchat.bean;

public class LableModle{
    private String usernumber;
    private String labelname;
    private String labelnumber;
    private boolean isCheck;

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public String getLabelname() {
        return labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }

    public String getLabelnumber() {
        return labelnumber;
    }

    public void setLabelnumber(String labelnumber) {
        this.labelnumber = labelnumber;
    }

    /**
     * Returns false on a new instance, because the primitive field starts at its default until
     * setCheck is called.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
