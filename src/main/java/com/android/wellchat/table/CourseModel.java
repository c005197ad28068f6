package com.android.wellchat.table;

/**
 * One cell of the week table: a course in a lesson period (section, counted from 1) lasting
 * sectionSpan periods on a day of the week (1 = Monday), with the class room shown under it.
 */
public class CourseModel {
	private int id;
	private String courseName;
	private int section;
	private int sectionSpan;
	private int week;
	private String classRoom;
	private int colorIndex;

	public CourseModel(int id, String courseName, int section, int sectionSpan,
			int week, String classRoom, int colorIndex) {
		this.id = id;
		this.courseName = courseName;
		this.section = section;
		this.sectionSpan = sectionSpan;
		this.week = week;
		this.classRoom = classRoom;
		this.colorIndex = colorIndex;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getSection() {
		return section;
	}

	public int getSectionSpan() {
		return sectionSpan;
	}

	public String getClassRoom() {
		return classRoom;
	}
}
