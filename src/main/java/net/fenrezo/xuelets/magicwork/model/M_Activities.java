/*
 * Plain holder for one activity: a title, a root URL, two picture URLs and two int flags, isVaild
 * and isVideo, each with a getter and setter that store or return the value with no checks. It is
 * Serializable, and every field is a String or int, so all of them go along when the object is
 * serialized.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_Activities implements Serializable{

	private String rootPicUrl;
	private String title;
	private String innerPicUrl;
	private int isVaild;//是否在活动区间内
	private int isVideo;//是否视频页
	private String rootUrl;
	public String getRootPicUrl() {
		return rootPicUrl;
	}
	public void setRootPicUrl(String rootPicUrl) {
		this.rootPicUrl = rootPicUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getIsVaild() {
		return isVaild;
	}
	public void setIsVaild(int isVaild) {
		this.isVaild = isVaild;
	}
	public int getIsVideo() {
		return isVideo;
	}
	public void setIsVideo(int isVideo) {
		this.isVideo = isVideo;
	}
	public String getRootUrl() {
		return rootUrl;
	}
	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}
	public String getInnerPicUrl() {
		return innerPicUrl;
	}
	public void setInnerPicUrl(String innerPicUrl) {
		this.innerPicUrl = innerPicUrl;
	}
	
	
}
