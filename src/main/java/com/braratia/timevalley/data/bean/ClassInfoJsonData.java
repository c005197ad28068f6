/*
 * Read-only pair of a class id and its name. Either stays null when the reply lacks that key.
 */
package com.braratia.timevalley.data.bean;

/**
 * One class of the user, as listed by getUserClassInfo.
 */
public class ClassInfoJsonData {
    private String classid;
    private String classname;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }
}
