package com.braratia.votesdk.data.bean;

import com.google.gson.Gson;

/**
 * One uploaded file of a questionnaire: type "0" image, "1" voice with its length in seconds.
 * SubmitClientQuestionTask sends the list's toString(), so toString gives the file as a JSON
 * object; an unset length is left out.
 */
public class ClientQuestionFileBean {

    private String type;
    private String resourcesurl;
    private String length;

    public void setType(String type) {
        this.type = type;
    }

    public void setResourcesurl(String resourcesurl) {
        this.resourcesurl = resourcesurl;
    }

    public void setLength(String length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
