/*
 * Trends payload carried by ResultTrendsData. It holds a list plus two independent int indexes,
 * both starting at 0. The list stays null until setTrendslist is called.
 */
package com.obtelor.android.project.readKids.data.bean;

import java.util.List;

public class Trends {
	private List<TrendsData> trendslist;
	/**
	 * Both indexes default to 0 and change only through their setters.
	 */
	private int baseindex = 0;
	private int cityindex = 0;
	
	public int getBaseindex() {
		return baseindex;
	}

	public void setBaseindex(int baseindex) {
		this.baseindex = baseindex;
	}

	public int getCityindex() {
		return cityindex;
	}

	public void setCityindex(int cityindex) {
		this.cityindex = cityindex;
	}

	public List<TrendsData> getTrendslist() {
		return trendslist;
	}

	public void setTrendslist(List<TrendsData> trendslist) {
		this.trendslist = trendslist;
	}
}
