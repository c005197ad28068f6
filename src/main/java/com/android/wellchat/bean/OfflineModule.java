/*
 * Read-only beans matching the offline activity list reply. The only mutable field is the
 * activity's type, which the list screen fills after parsing.
 */
package com.android.wellchat.bean;

import java.util.List;

/**
 * Reply of mobileOfflineAction!selectList: the status ("true" on success) and the offline
 * activities under resultData.trendslist.
 */
public class OfflineModule {
    private String status;
    private ResultDataBean resultData;

    public String getStatus() {
        return status;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {
        /**
         * May be null or empty when there are no activities.
         */
        private List<OfferlineBean> trendslist;

        public List<OfferlineBean> getTrendslist() {
            return trendslist;
        }

        /**
         * One offline activity. isFull is 1 when no place is left; dates are
         * "yyyy-MM-dd'T'HH:mm:ss". type is set by the list ("1" open, "2" not started, "3" closed,
         * "4" full).
         */
        public static class OfferlineBean {
            private String uuid;
            private String title;
            private String url;
            /**
             * Start and end dates stay strings; callers parse them in the format above before
             * comparing.
             */
            private String startdate;
            private String enddate;
            /**
             * Primitive, so a missing value reads as 0, meaning places are left.
             */
            private int isFull;
            /**
             * Not read from the reply's fields by any code here; setType stores the status the
             * list computes.
             */
            private String type;

            public String getUuid() {
                return uuid;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getStartdate() {
                return startdate;
            }

            public String getEnddate() {
                return enddate;
            }

            public int getIsFull() {
                return isFull;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
