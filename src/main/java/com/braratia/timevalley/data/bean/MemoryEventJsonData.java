/*
 * Read-only holder of one diary as the server sends it. Every field is kept as text, including the
 * date and the type, so parsing happens where the values are used.
 */
package com.braratia.timevalley.data.bean;

/**
 * One diary of the getNotesList reply. notetype is a numeric string: "0" is a text diary, any
 * other value means content holds the moments as a JSON array.
 */
public class MemoryEventJsonData {
    private String noteid;
    private String title;
    /**
     * Plain text or a JSON array, depending on notetype.
     */
    private String content;
    private String datetime;
    private String notetype;

    public String getNoteid() {
        return noteid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getNotetype() {
        return notetype;
    }
}
