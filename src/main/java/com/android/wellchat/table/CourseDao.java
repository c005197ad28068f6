/*
 * Turns timetable rows into one day's list of course cells, with one cell per lesson period. For
 * each period in lessonPeriodList, in order, getCourseData finds the first row in dataList with
 * the same lesson period id and a non-empty lesson name for the chosen weekday. It builds a
 * CourseModel from that row, or a blank one when no row matches, and appends it. The seven weekday
 * branches differ only in which getter supplies the lesson name.
 */
package com.android.wellchat.table;

import java.util.ArrayList;
import java.util.List;

public class CourseDao {
	// week is 0-based starting with Monday; one model per lesson period
	public static List<CourseModel> getCourseData(List<DataListBean> dataList,
			int week, List<LessonPeriodListBean> lessonPeriodList) {
		CourseModel cm = null;
		List<CourseModel> cmList = new ArrayList<CourseModel>();
		// Null or empty rows give an empty list even when periods exist. A null lessonPeriodList
		// also gives an empty list, because the loop condition checks it.
		if (dataList == null || dataList.size() == 0)
			return cmList;
		// Every model built here gets course type 1.
		int courseType = 1;
		for (int i = 0; lessonPeriodList != null && i < lessonPeriodList.size(); i++) {
			// Reset for each period. Without it, the previous period's model would skip the blank
			// fallback and be added again for a period with no match.
			cm = null;
			if (week == 0) {

				for (int ii = 0; ii < dataList.size(); ii++) {
					DataListBean dd = dataList.get(ii);
					if (lessonPeriodList.get(i).getLessonperiodid() == dd
							.getLessonperiodid() && dd.getMondaylessonname() != null && dd.getMondaylessonname().length() != 0) {
						cm = new CourseModel(0, dd.getMondaylessonname(),
								i + 1, courseType, week + 1, dd.getClassname(),
								(int) (Math.random() * 10));
						// The first matching row wins, and later rows with the same period id are
						// ignored.
						break;
					}
				}

				// A period with no usable row still gets a cell, with empty lesson and class
				// names. This keeps the list aligned with the periods.
				if (cm == null)
					cm = new CourseModel(0, "", i + 1, courseType, week + 1,
							"", (int) (Math.random() * 10));

			} else if (week == 1) {
				
				for (int ii = 0; ii < dataList.size(); ii++) {
					DataListBean dd = dataList.get(ii);
					if (lessonPeriodList.get(i).getLessonperiodid() == dd
							.getLessonperiodid()  && dd.getTuesdaylessonname() != null && dd.getTuesdaylessonname().length() != 0) {
						cm = new CourseModel(0, dd.getTuesdaylessonname(),
								i + 1, courseType, week + 1, dd.getClassname(),
								(int) (Math.random() * 10));
						break;
					}
				}

				if (cm == null)
					cm = new CourseModel(0, "", i + 1, courseType, week + 1,
							"", (int) (Math.random() * 10));

			} else if (week == 2) {
				for (int ii = 0; ii < dataList.size(); ii++) {
					DataListBean dd = dataList.get(ii);
					if (lessonPeriodList.get(i).getLessonperiodid() == dd
							.getLessonperiodid() && dd.getWednesdaylessonname() != null && dd.getWednesdaylessonname().length() != 0) {
						// Example: week 2, period ids [5, 7], and one row with id 7, Wednesday
						// name Math and class 3A. Index 0 gets (0, "", 1, 1, 3, "", r) and index 1
						// gets (0, Math, 2, 1, 3, 3A, r), where r is a random int from 0 to 9.
						cm = new CourseModel(0, dd.getWednesdaylessonname(),
								i + 1, courseType, week + 1, dd.getClassname(),
								(int) (Math.random() * 10));
						break;
					}
				}

				if (cm == null)
					cm = new CourseModel(0, "", i + 1, courseType, week + 1,
							"", (int) (Math.random() * 10));
			} else if (week == 3) {
				for (int ii = 0; ii < dataList.size(); ii++) {
					DataListBean dd = dataList.get(ii);
					if (lessonPeriodList.get(i).getLessonperiodid() == dd
							.getLessonperiodid() && dd.getThursdaylessonname() != null && dd.getThursdaylessonname().length() != 0) {
						cm = new CourseModel(0, dd.getThursdaylessonname(), i + 1,
								courseType, week + 1, dd.getClassname(),
								(int) (Math.random() * 10));
						break;
					}
				}

				if (cm == null)
					cm = new CourseModel(0, "", i + 1, courseType, week + 1,
							"", (int) (Math.random() * 10));
			} else if (week == 4) {
				for (int ii = 0; ii < dataList.size(); ii++) {
					DataListBean dd = dataList.get(ii);
					if (lessonPeriodList.get(i).getLessonperiodid() == dd
							.getLessonperiodid() && dd.getFridaylessonname() != null && dd.getFridaylessonname().length() != 0) {
						cm = new CourseModel(0, dd.getFridaylessonname(), i + 1,
								courseType, week + 1, dd.getClassname(),
								(int) (Math.random() * 10));
						break;
					}
				}

				if (cm == null)
					cm = new CourseModel(0, "", i + 1, courseType, week + 1,
							"", (int) (Math.random() * 10));
			} else if (week == 5) {
				for (int ii = 0; ii < dataList.size(); ii++) {
					DataListBean dd = dataList.get(ii);
					if (lessonPeriodList.get(i).getLessonperiodid() == dd
							.getLessonperiodid()  && dd.getSaturdaylessonname() != null && dd.getSaturdaylessonname().length() != 0) {
						cm = new CourseModel(0, dd.getSaturdaylessonname(),
								i + 1, courseType, week + 1, dd.getClassname(),
								(int) (Math.random() * 10));
						break;
					}
				}

				if (cm == null)
					cm = new CourseModel(0, "", i + 1, courseType, week + 1,
							"", (int) (Math.random() * 10));
			} else if (week == 6) {
				for (int ii = 0; ii < dataList.size(); ii++) {
					DataListBean dd = dataList.get(ii);
					if (lessonPeriodList.get(i).getLessonperiodid() == dd
							.getLessonperiodid()  && dd.getSundaylessonname() != null && dd.getSundaylessonname().length() != 0) {
						cm = new CourseModel(0, dd.getSundaylessonname(), i + 1,
								courseType, week + 1, dd.getClassname(),
								(int) (Math.random() * 10));
						break;
					}
				}

				if (cm == null)
					cm = new CourseModel(0, "", i + 1, courseType, week + 1,
							"", (int) (Math.random() * 10));
			}
			// For a week outside 0 to 6, no branch runs and cm is still null, so a null entry is
			// added for each period.
			cmList.add(cm);
		}
		return cmList;
	}
}
