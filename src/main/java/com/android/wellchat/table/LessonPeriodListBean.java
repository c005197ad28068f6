/*
 * Holds the data for one lesson period: an int id, a name, and start and end times kept as
 * strings. It has getters, setters and a toString that prints all four fields. CourseDao matches
 * this id against each row's period id. The period's position in its list, not its id, becomes the
 * period number in the built models.
 */
package com.android.wellchat.table;

public class LessonPeriodListBean {
	/**
	 * Compared with == against row period ids in CourseDao, so periods sharing an id would pick
	 * the same row.
	 */
	private int lessonperiodid;
	private String lessonperiodname;
	private String lessonperiodtimefrom;
	private String lessonperiodtimeto;

	public LessonPeriodListBean() {
		super();
	}

	public LessonPeriodListBean(int lessonperiodid, String lessonperiodname,
			String lessonperiodtimefrom, String lessonperiodtimeto) {
		super();
		this.lessonperiodid = lessonperiodid;
		this.lessonperiodname = lessonperiodname;
		this.lessonperiodtimefrom = lessonperiodtimefrom;
		this.lessonperiodtimeto = lessonperiodtimeto;
	}

	public int getLessonperiodid() {
		return lessonperiodid;
	}

	public void setLessonperiodid(int lessonperiodid) {
		this.lessonperiodid = lessonperiodid;
	}

	public String getLessonperiodname() {
		return lessonperiodname;
	}

	public void setLessonperiodname(String lessonperiodname) {
		this.lessonperiodname = lessonperiodname;
	}

	public String getLessonperiodtimefrom() {
		return lessonperiodtimefrom;
	}

	public void setLessonperiodtimefrom(String lessonperiodtimefrom) {
		this.lessonperiodtimefrom = lessonperiodtimefrom;
	}

	public String getLessonperiodtimeto() {
		return lessonperiodtimeto;
	}

	public void setLessonperiodtimeto(String lessonperiodtimeto) {
		this.lessonperiodtimeto = lessonperiodtimeto;
	}

	@Override
	public String toString() {
		return "LessonPeriodListBean [lessonperiodid=" + lessonperiodid
				+ ", lessonperiodname=" + lessonperiodname
				+ ", lessonperiodtimefrom=" + lessonperiodtimefrom
				+ ", lessonperiodtimeto=" + lessonperiodtimeto + "]";
	}

}
