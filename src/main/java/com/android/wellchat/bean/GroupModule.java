/*
 * Nested read-only beans matching the reply's JSON layout from the top level down to each group.
 * They have getters only, so any level may be null when the reply leaves it out.
 */
package com.android.wellchat.bean;

import java.util.List;

/**
 * Reply of getCrowdChartsByJidExAction: the status ("success" or "error") and the account's chat
 * groups under resultData.dataMap.list.
 */
public class GroupModule {
    private String status;
    private ResultDataBean resultData;

    public String getStatus() {
        return status;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    /**
     * Level holding dataMap; null when the reply has no resultData.
     */
    public static class ResultDataBean {
        private DataMapBean dataMap;

        public DataMapBean getDataMap() {
            return dataMap;
        }

        /**
         * Wraps the list; the list itself may be null or empty when there are no groups.
         */
        public static class DataMapBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One group: its JID, its name and the account's permission in it as a decimal string.
             */
            public static class ListBean {
                private String jid;
                private String name;
                /**
                 * Permission kept as text; callers must parse it to compare as a number.
                 */
                private String type;

                public String getJid() {
                    return jid;
                }

                public String getName() {
                    return name;
                }

                public String getType() {
                    return type;
                }
            }
        }
    }
}
