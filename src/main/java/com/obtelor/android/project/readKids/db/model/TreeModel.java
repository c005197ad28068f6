/*
 * Holds one node of a tree as plain fields: its own node id, its parent's node id, a path, a level
 * and several flags kept as strings, plus an optional list of direct child nodes. Nothing here
 * builds or checks the tree. Callers fill the fields through the constructors or setters and link
 * children with setDirectChildren. toString renders the node together with its children.
 */
package com.obtelor.android.project.readKids.db.model;

import java.util.List;

/**
 * 树实体对象
 * */

public class TreeModel {
	private Long id;
	private String bytalkjid;
	private String isparent;
	private String nodeid;
	private String nodename;
	private String nodepath;
	private String parentnodeid;
	private String icantalk;
	/**
	 * Boxed Integer, so it may be null; callers that unbox it into an int must check for null
	 * first.
	 */
	private Integer level;
	private String ownerJID;
	private String version;
	private String treeName;
	private String pyCode;
	private String searchKey;

	/**
	 * Child nodes one level down. It stays null after every constructor and is filled only through
	 * setDirectChildren, so readers must handle null as well as an empty list.
	 */
	private List<TreeModel> directChildren;

	public TreeModel() {
	}

	public TreeModel(Long id) {
		this.id = id;
	}

	/**
	 * Sets every field except directChildren, which keeps its null default. The argument order
	 * follows the field order, so swapping two adjacent String arguments still compiles but stores
	 * values in the wrong fields.
	 */
	public TreeModel(Long id, String bytalkjid, String isparent, String nodeid,
			String nodename, String nodepath, String parentnodeid,
			String icantalk, Integer level, String ownerJID, String version,
			String treeName, String pyCode, String searchKey) {
		this.id = id;
		this.bytalkjid = bytalkjid;
		this.isparent = isparent;
		this.nodeid = nodeid;
		this.nodename = nodename;
		this.nodepath = nodepath;
		this.parentnodeid = parentnodeid;
		this.icantalk = icantalk;
		this.level = level;
		this.ownerJID = ownerJID;
		this.version = version;
		this.treeName = treeName;
		this.pyCode = pyCode;
		this.searchKey = searchKey;
	}

	public List<TreeModel> getDirectChildren() {
		return directChildren;
	}

	public void setDirectChildren(List<TreeModel> directChildren) {
		this.directChildren = directChildren;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getBytalkjid() {
		return bytalkjid;
	}

	public void setBytalkjid(String bytalkjid) {
		this.bytalkjid = bytalkjid;
	}

	public String getIsparent() {
		return isparent;
	}

	public void setIsparent(String isparent) {
		this.isparent = isparent;
	}

	public String getNodeid() {
		return nodeid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public String getNodename() {
		return nodename;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	public String getNodepath() {
		return nodepath;
	}

	public void setNodepath(String nodepath) {
		this.nodepath = nodepath;
	}

	public String getParentnodeid() {
		return parentnodeid;
	}

	public void setParentnodeid(String parentnodeid) {
		this.parentnodeid = parentnodeid;
	}

	public String getIcantalk() {
		return icantalk;
	}

	public void setIcantalk(String icantalk) {
		this.icantalk = icantalk;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getOwnerJID() {
		return ownerJID;
	}

	public void setOwnerJID(String ownerJID) {
		this.ownerJID = ownerJID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTreeName() {
		return treeName;
	}

	public void setTreeName(String treeName) {
		this.treeName = treeName;
	}

	public String getPyCode() {
		return pyCode;
	}

	public void setPyCode(String pyCode) {
		this.pyCode = pyCode;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	@Override
	public String toString() {
		// Prints directChildren through List.toString, which calls toString on each child in turn.
		// The text therefore covers the whole subtree below this node and grows with its size; a
		// null list prints as null.
		return "TreeModel [id=" + id + ", bytalkjid=" + bytalkjid
				+ ", isparent=" + isparent + ", nodeid=" + nodeid
				+ ", nodename=" + nodename + ", nodepath=" + nodepath
				+ ", parentnodeid=" + parentnodeid + ", icantalk=" + icantalk
				+ ", level=" + level + ", ownerJID=" + ownerJID + ", version="
				+ version + ", treeName=" + treeName + ", pyCode=" + pyCode
				+ ", searchKey=" + searchKey + ", directChildren="
				+ directChildren + "]";
	}

}
