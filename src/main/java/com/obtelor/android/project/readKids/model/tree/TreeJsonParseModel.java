/*
 * Model for the compact tree JSON format: column names plus rows of values. Its KeyNM constants
 * name the keys that IQTree's parser matches, where "keyNm" holds the column list and each other
 * key names a tree. NEW_TREE_HANDLER is a fixed true flag.
 */
package com.obtelor.android.project.readKids.model.tree;

import java.util.List;

/**
 * json树格式所对应的model
 * 
 * @ClassName: TreeJsonParseModel
 * @Description: json树格式所对应的model
 * 
 */

public class TreeJsonParseModel {

    /**
     * key名字
     */
    private String[] keyNm;
    /**
     * 值列表
     */
    private List<String[]> valLst;
    /**
     * 是否使用新的树解析逻辑
     */
    public static final boolean NEW_TREE_HANDLER = true;

    public String[] getKeyNm() {
        return keyNm;
    }

    public void setKeyNm(String[] keyNm) {
        this.keyNm = keyNm;
    }

    public List<String[]> getValLst() {
        return valLst;
    }

    public void setValLst(List<String[]> valLst) {
        this.valLst = valLst;
    }

    public static final class TreeName {
        /**
         * JSON key name for the value list.
         */
        public static final String VALLST = "valLst";
    }

    public static final class KeyNM {
        /**
         * Key of the column-name array; IQTree skips it when collecting tree names.
         */
        public static final String KEYNM = "keyNm";
        /**
         * Column names matched against keyNm entries; a column not listed here is ignored by the
         * parser.
         */
        public static final String BYTALKJID = "bytalkjid";
        public static final String ISPARENT = "isparent";
        public static final String NODEID = "nodeid";
        public static final String NODENAME = "nodename";
        public static final String PARENTNODEID = "parentnodeid";
        public static final String ICANTALK = "icantalk";
    }
}
