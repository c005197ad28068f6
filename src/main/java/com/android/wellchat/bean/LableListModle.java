/*
 * Models a server reply with a status string and a result whose label list is kept as one raw JSON
 * string. Callers parse that text themselves to get items shaped like LabelBean; this class never
 * fills LabelBean.
 */
package com.android.wellchat.bean;

public class LableListModle {
    private ResultDataBean resultData;
    private String status;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The label list stays as text here, so each element's fields are only reached after a
     * separate parse.
     */
    public static class ResultDataBean {
        /**
         * labelList : JSON array of labels, each with labelname, labelnumber and usernumber
         */

        private String labelList;

        public String getLabelList() {
            return labelList;
        }

        public void setLabelList(String labelList) {
            this.labelList = labelList;
        }
    }

    public static class LabelBean {
        private String labelname;
        private String labelnumber;
        private String usernumber;
    }
}
