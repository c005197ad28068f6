/*
 * Board list payload carried by ResultBoardsData. baseindex starts at 0 and keeps that value until
 * it is set, while DataList stays null until setDataList.
 */
package com.obtelor.android.project.readKids.data.bean;

import java.util.List;

public class Boards {
	private List<BoardData> DataList;
	private int baseindex = 0;
	
	public int getBaseindex() {
		return baseindex;
	}

	public void setBaseindex(int baseindex) {
		this.baseindex = baseindex;
	}	
	
	public List<BoardData> getDataList() {
		return DataList;
	}

	public void setDataList(List<BoardData> dataList) {
		DataList = dataList;
	}
}
