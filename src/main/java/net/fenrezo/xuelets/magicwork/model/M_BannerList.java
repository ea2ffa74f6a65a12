/*
 * Carries one banner row: a subject's id and name, the grade and class, the top student's icon and
 * name, and the class rank, each kept as a String with a plain getter and setter. Unlike the
 * neighbouring M_Activities and M_Class it implements no serialization interface.
 */
package net.fenrezo.xuelets.magicwork.model;

public class M_BannerList {

	private String subjectId;//科目id
	private String subjectName;//科目名称
	private String gradeNum;//年级
	private String className;//班级
	private String topStuIcon;//冠军头像
	private String topStuName;//冠军名字
	/**
	 * Kept as text like gradeNum; nothing here parses it into a number, so any numeric ordering is
	 * up to the reader of the value.
	 */
	private String rank;//班级排名
	
	
	
	
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getGradeNum() {
		return gradeNum;
	}
	public void setGradeNum(String gradeNum) {
		this.gradeNum = gradeNum;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getTopStuIcon() {
		return topStuIcon;
	}
	public void setTopStuIcon(String topStuIcon) {
		this.topStuIcon = topStuIcon;
	}
	public String getTopStuName() {
		return topStuName;
	}
	public void setTopStuName(String topStuName) {
		this.topStuName = topStuName;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	
	
	

}
