/*
 * Extends RE_Result with lists of M_BannerList and M_GradeList, the challengeTimes and totalTimes
 * counters, an area name and a video URL. The two list fields carry an m prefix that their
 * accessors drop (getBannerList, setGradeList and so on), and the getters return the stored lists
 * themselves, so changes a caller makes to them show up in this object.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetChallengeBanner extends RE_Result{
	
	private ArrayList<M_BannerList> mBannerList;
	private ArrayList<M_GradeList> mGradeList;
	private int challengeTimes;
	private int totalTimes;
	private String areaName;
	private String videoUrl;
	
	public ArrayList<M_GradeList> getGradeList() {
		return mGradeList;
	}

	public void setGradeList(ArrayList<M_GradeList> gradeList) {
		this.mGradeList = gradeList;
	}

	public ArrayList<M_BannerList> getBannerList() {
		return mBannerList;
	}

	public void setBannerList(ArrayList<M_BannerList> bannerList) {
		this.mBannerList = bannerList;
	}

	public int getChallengeTimes() {
		return challengeTimes;
	}

	public void setChallengeTimes(int challengeTimes) {
		this.challengeTimes = challengeTimes;
	}

	public int getTotalTimes() {
		return totalTimes;
	}

	public void setTotalTimes(int totalTimes) {
		this.totalTimes = totalTimes;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	
	

}
