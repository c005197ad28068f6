package com.braratia.votesdk.data.bean;

import com.google.gson.Gson;

/**
 * One item of a questionnaire. SubmitClientQuestionTask sends the list's toString(), so toString
 * gives the item as a JSON object, e.g. {"itemid":"1","itemname":"A"}.
 */
public class ClientQuestionItemBean {

    private String itemid;
    private String itemname;

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
