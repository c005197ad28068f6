/*
 * Pairs the timetable rows with the lesson periods they refer to. These are the same two lists
 * that CourseDao.getCourseData takes alongside a weekday index. Both stay null after the
 * no-argument constructor until set. The two-argument constructor and the setters store the given
 * list references as they are.
 */
package com.android.wellchat.table;

import java.util.List;

public class ResultDataBean {
	private List<DataListBean> dataList;
	private List<LessonPeriodListBean> lessonPeriodList;

	public ResultDataBean() {
		super();
	}

	public ResultDataBean(List<DataListBean> dataList,
			List<LessonPeriodListBean> lessonPeriodList) {
		super();
		this.dataList = dataList;
		this.lessonPeriodList = lessonPeriodList;
	}

	public List<DataListBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<DataListBean> dataList) {
		this.dataList = dataList;
	}

	public List<LessonPeriodListBean> getLessonPeriodList() {
		return lessonPeriodList;
	}

	public void setLessonPeriodList(List<LessonPeriodListBean> lessonPeriodList) {
		this.lessonPeriodList = lessonPeriodList;
	}

	@Override
	public String toString() {
		return "TimeTableEntity [dataList=" + dataList
				+ ", lessonPeriodList=" + lessonPeriodList + "]";
	}

}
