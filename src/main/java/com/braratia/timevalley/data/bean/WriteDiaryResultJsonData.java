/*
 * Reply payload of a write call, carrying the id of the note it created.
 */
package com.braratia.timevalley.data.bean;

/**
 * 添加回忆事件返回值
 */
public class WriteDiaryResultJsonData {
    private String noteid;

    public String getNoteid() {
        return noteid;
    }

    public void setNoteid(String noteid) {
        this.noteid = noteid;
    }
}
