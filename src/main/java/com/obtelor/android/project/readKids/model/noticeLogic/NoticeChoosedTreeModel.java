/*
 * Pairs a TreeModel with a selected flag, a selected count and a total count for a selection tree.
 * It is a plain holder with accessors.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import com.obtelor.android.project.readKids.db.model.TreeModel;

public class NoticeChoosedTreeModel
{
	private TreeModel gtm;
	private boolean isChoosed;
	private int choosedCount;
	private int allCount;

	public NoticeChoosedTreeModel()
	{
		super();
	}

	/**
	 * isChoosed keeps its default of false.
	 */
	public NoticeChoosedTreeModel(TreeModel gtm, int choosedCount, int allCount)
	{
		this.gtm = gtm;
		this.choosedCount = choosedCount;
		this.allCount = allCount;
	}

	/**
	 * allCount keeps its default of 0.
	 */
	public NoticeChoosedTreeModel(TreeModel gtm, boolean isChoosed, int choosedCount)
	{
		super();
		this.gtm = gtm;
		this.isChoosed = isChoosed;
		this.choosedCount = choosedCount;
	}
	public NoticeChoosedTreeModel(TreeModel gtm, boolean isChoosed, int choosedCount, int allCount)
	{
		super();
		this.gtm = gtm;
		this.isChoosed = isChoosed;
		this.choosedCount = choosedCount;
		this.allCount = allCount;
	}

	public TreeModel getGtm()
	{
		return gtm;
	}

	public void setGtm(TreeModel gtm)
	{
		this.gtm = gtm;
	}

	public boolean isChoosed()
	{
		return isChoosed;
	}

	public void setChoosed(boolean isChoosed)
	{
		this.isChoosed = isChoosed;
	}

	public int getChoosedCount()
	{
		return choosedCount;
	}

	public void setChoosedCount(int choosedCount)
	{
		this.choosedCount = choosedCount;
	}

	public int getAllCount()
	{
		return allCount;
	}

	public void setAllCount(int allCount)
	{
		this.allCount = allCount;
	}

	@Override
	public String toString()
	{
		// Includes the TreeModel's own toString output.
		return "NoticeChoosedTreeModel [gtm=" + gtm + ", isChoosed=" + isChoosed + ", choosedCount=" + choosedCount
				+ ", allCount=" + allCount + "]";
	}
	
}
