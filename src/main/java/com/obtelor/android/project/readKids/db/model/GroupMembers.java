/*
 * Holds one member of a group: the group's JID, the member's name and the member's JID, keyed by a
 * primitive long id.
 */
package com.obtelor.android.project.readKids.db.model;

/**
 * 群成员信息表
 * 
 */
public class GroupMembers
{
    /**
     * Defaults to 0 when built with the no-arg constructor, since a long cannot be null.
     */
    private long id;
    private String groupJID;
    private String groupMembName;
    private String groupMembJID;
    
    public GroupMembers()
    {
    }
    
    public GroupMembers(long id)
    {
        this.id = id;
    }
    
    /**
     * Sets all four fields at once; the setters below change them one by one without any checks.
     */
    public GroupMembers(long id, String groupJID, String groupMembName, String groupMembJID)
    {
        this.id = id;
        this.groupJID = groupJID;
        this.groupMembName = groupMembName;
        this.groupMembJID = groupMembJID;
    }
    
    public long getId()
    {
        return id;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public String getGroupJID()
    {
        return groupJID;
    }
    
    public void setGroupJID(String groupJID)
    {
        this.groupJID = groupJID;
    }
    
    public String getGroupMembName()
    {
        return groupMembName;
    }
    
    public void setGroupMembName(String groupMembName)
    {
        this.groupMembName = groupMembName;
    }
    
    public String getGroupMembJID()
    {
        return groupMembJID;
    }
    
    public void setGroupMembJID(String groupMembJID)
    {
        this.groupMembJID = groupMembJID;
    }
}
