package com.android.wellchat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * Reply of mobileTrainingAction!selectList: the status ("true" on success) and the trainings under
 * resultData.trendslist.
 */
public class TrainModule {
    private String status;
    private TrainData resultData;

    public String getStatus() {
        return status;
    }

    public TrainData getResultData() {
        return resultData;
    }

    public static class TrainData {
        private List<TrainBean> trendslist;

        public List<TrainBean> getTrendslist() {
            return trendslist;
        }

        /**
         * One training. Its dates are "yyyy-MM-dd'T'HH:mm:ss"; type is not sent by the server but
         * set by the list from the dates ("1" open, "2" not started, "3" closed). It is also a row
         * of the local train table, keyed by product_id.
         */
        @DatabaseTable(tableName = "train")
        public static class TrainBean {
            @DatabaseField(generatedId = true, columnName = "product_id")
            private int id;
            @DatabaseField
            private String uuid;
            @DatabaseField
            private String title;
            @DatabaseField
            private String url;
            @DatabaseField
            private String startdate;
            @DatabaseField
            private String enddate;
            @DatabaseField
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

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
