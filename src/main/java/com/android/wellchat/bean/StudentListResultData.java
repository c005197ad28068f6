package com.android.wellchat.bean;

import java.util.List;

/**
 * Reply of mobileUserAction!getStudentList: the status ("true" on success) and the account's
 * children under resultData.dataList.
 */
public class StudentListResultData {
    private String status;
    private ResultDataBean resultData;

    public String getStatus() {
        return status;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {
        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {
            private String username;
            private int userid;

            public String getUsername() {
                return username;
            }

            public int getUserid() {
                return userid;
            }
        }
    }
}
