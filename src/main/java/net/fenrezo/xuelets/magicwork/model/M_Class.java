/*
 * Describes one class entry (id, name, user count, grade, manager role, subjects and a selection
 * flag) and moves it three ways: Parcelable for Android bundles, Serializable, and a map built by
 * toJson. Only classid, classname, usercount and isChecked travel through a parcel, and the Parcel
 * constructor must read them in the same order writeToParcel writes them. toggle and setChecked
 * drive the isChecked flag, which the copy constructor carries over with the other scalar fields.
 */
package net.fenrezo.xuelets.magicwork.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class M_Class implements Parcelable, Serializable {

	/**
	 * Reads back in the exact order writeToParcel writes: three strings, then one byte where any
	 * non-zero value means checked.
	 */
	protected M_Class(Parcel in) {
		classid = in.readString();
		classname = in.readString();
		usercount = in.readString();
		isChecked = in.readByte() != 0;
	}

	public static final Creator<M_Class> CREATOR = new Creator<M_Class>() {
		@Override
		public M_Class createFromParcel(Parcel in) {
			return new M_Class(in);
		}

		@Override
		public M_Class[] newArray(int size) {
			return new M_Class[size];
		}
	};
	
	private String classid;
	private String classname;
	private String usercount;
	private String gradeNum;
	private boolean isChecked = false;
	private String isManager;// 当前用户在该班级的管理角色

	private List<M_Subject> mySubjects;

	public List<M_Subject> getMySubjects() {
		return mySubjects;
	}

	public void setMySubjects(List<M_Subject> mySubjects) {
		this.mySubjects = mySubjects;
	}

	public M_Class() {

	}

	/**
	 * Copies every field except mySubjects, which stays null in the new instance.
	 */
	public M_Class(M_Class mc) {
		classid = mc.getClassid();
		classname = mc.getClassname();
		gradeNum = mc.getGradeNum();
		usercount = mc.getUsercount();
		isChecked = mc.isChecked();
		isManager = mc.getIsManager();
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}
	

	public String getUsercount() {
		return usercount;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}
	

	public String getGradeNum() {
		return gradeNum;
	}

	public void setGradeNum(String gradeNum) {
		this.gradeNum = gradeNum;
	}

	/**
	 * A null or non-numeric usercount makes parseInt throw NumberFormatException, which is logged
	 * and leaves 0, so "25" gives 25 and "n/a" gives 0.
	 */
	public int getUserAmount() {
		int amount = 0;
		try {
			amount = Integer.parseInt(usercount);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}

		return amount;
	}

	public String getIsManager() {
		return isManager;
	}

	public void setIsManager(String isManager) {
		this.isManager = isManager;
	}

	public void toggle() {
		isChecked = !isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(classid);
		dest.writeString(classname);
		dest.writeString(usercount);
		dest.writeByte((byte) (isChecked ? 1 : 0));
	}

	/**
	 * Only classId, gradeNum and className go into the map, under keys whose case differs from the
	 * field names.
	 */
	public HashMap<String, Object> toJson() {
		HashMap<String, Object> modelMap = new HashMap<>();
		modelMap.put("classId", classid);
		modelMap.put("gradeNum", gradeNum);
		modelMap.put("className", classname);
		return modelMap;
	}
}
