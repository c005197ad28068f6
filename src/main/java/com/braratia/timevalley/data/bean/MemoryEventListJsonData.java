/*
 * Wraps one list of memory-event entries, matching a JSON object with a single "list" field.
 */
package com.braratia.timevalley.data.bean;

import java.util.List;

/**
 * 个人收集列表
 */
public class MemoryEventListJsonData {
    private List<MemoryEventJsonData> list;

    public List<MemoryEventJsonData> getList() {
        return list;
    }

    public void setList(List<MemoryEventJsonData> list) {
        this.list = list;
    }
}
