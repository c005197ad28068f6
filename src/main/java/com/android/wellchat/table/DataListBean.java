package com.android.wellchat.table;

/**
 * One row of the timetable reply: the lessons of one lesson period for each day of the week, and
 * the grade and class they belong to. An empty or null day name means no lesson that day.
 */
public class DataListBean {
	private int lessonperiodid;
	private String gradename;
	private String classname;
	private String mondaylessonname;
	private String tuesdaylessonname;
	private String wednesdaylessonname;
	private String thursdaylessonname;
	private String fridaylessonname;
	private String saturdaylessonname;
	private String sundaylessonname;

	public int getLessonperiodid() {
		return lessonperiodid;
	}

	public String getGradename() {
		return gradename;
	}

	public String getClassname() {
		return classname;
	}

	public String getMondaylessonname() {
		return mondaylessonname;
	}

	public String getTuesdaylessonname() {
		return tuesdaylessonname;
	}

	public String getWednesdaylessonname() {
		return wednesdaylessonname;
	}

	public String getThursdaylessonname() {
		return thursdaylessonname;
	}

	public String getFridaylessonname() {
		return fridaylessonname;
	}

	public String getSaturdaylessonname() {
		return saturdaylessonname;
	}

	public String getSundaylessonname() {
		return sundaylessonname;
	}
}
