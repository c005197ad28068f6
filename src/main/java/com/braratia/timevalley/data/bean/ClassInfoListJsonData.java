/*
 * Wraps one list of class entries, matching a JSON object with a single "list" field.
 */
package com.braratia.timevalley.data.bean;

import java.util.List;

/**
 * 班级收集列表
 */
public class ClassInfoListJsonData {
    private List<ClassInfoJsonData> list;

    public List<ClassInfoJsonData> getList() {
        return list;
    }

    public void setList(List<ClassInfoJsonData> list) {
        this.list = list;
    }
}
