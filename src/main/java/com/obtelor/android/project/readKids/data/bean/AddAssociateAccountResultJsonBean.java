/*
 * Gson result of the add-associate-account call; the top-level jid sits alongside the inherited
 * BaseJsonData fields.
 */
package com.obtelor.android.project.readKids.data.bean;

public class AddAssociateAccountResultJsonBean extends BaseJsonData<Void> {
    public String jid;
}
