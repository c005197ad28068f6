package com.android.wellchat.bean;

/**
 * A person to be added to a group node, carried as JSON between the add screen and the member
 * manager.
 */
public class TreePeopleModel {
    private String name;

    public String getName() {
        return name;
    }
}
