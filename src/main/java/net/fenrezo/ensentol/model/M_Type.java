/*
 * Parcelable record for a category entry: code, name, description, parent code, child count,
 * percent, image URL, new flag and an int download state. The two boolean checks compare that
 * state against the two constants. The Parcel constructor and writeToParcel move exactly the same
 * eight strings in the same order.
 */
package net.fenrezo.ensentol.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Type implements Parcelable {

    /**
     * Download state values held in isDownload; any other value, including the default 0, matches
     * neither check.
     */
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_SUCCESS = 4;

    private String ekCode;
    private String ekName;
    private String ekDesc;
    private String ekParentCode;
    private String childNum;
    private String percent;
    private String smallUrl;
    private String isNew;

    /**
     * Not written to or read from the Parcel, so a copy rebuilt from a Parcel has 0 and reports
     * neither downloaded nor downloading.
     */
    private int isDownload;

    public M_Type() {

    }

    /**
     * Must read in the same order writeToParcel writes, since Parcel values are positional; a
     * mismatch would shift every later field.
     */
    protected M_Type(Parcel in) {
        ekCode = in.readString();
        ekName = in.readString();
        ekDesc = in.readString();
        ekParentCode = in.readString();
        childNum = in.readString();
        percent = in.readString();
        smallUrl = in.readString();
        isNew = in.readString();
    }

    public static final Creator<M_Type> CREATOR = new Creator<M_Type>() {
        @Override
        public M_Type createFromParcel(Parcel in) {
            return new M_Type(in);
        }

        @Override
        public M_Type[] newArray(int size) {
            return new M_Type[size];
        }
    };

    public String getEkCode() {
        return ekCode;
    }

    public void setEkCode(String ekCode) {
        this.ekCode = ekCode;
    }

    public String getEkName() {
        return ekName;
    }

    public void setEkName(String ekName) {
        this.ekName = ekName;
    }

    public String getEkDesc() {
        return ekDesc;
    }

    public void setEkDesc(String ekDesc) {
        this.ekDesc = ekDesc;
    }

    public String getEkParentCode() {
        return ekParentCode;
    }

    public void setEkParentCode(String ekParentCode) {
        this.ekParentCode = ekParentCode;
    }

    public String getChildNum() {
        return childNum;
    }

    public void setChildNum(String childNum) {
        this.childNum = childNum;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public boolean isDownload() {
        // True only when the state equals STATE_SUCCESS (4).
        return isDownload == STATE_SUCCESS;
    }

    public boolean isDownloading() {
        // True only when the state equals STATE_DOWNLOADING (2).
        return isDownload == STATE_DOWNLOADING;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the read order in the Parcel constructor; adding a field
        // requires the same change in both places.
        dest.writeString(ekCode);
        dest.writeString(ekName);
        dest.writeString(ekDesc);
        dest.writeString(ekParentCode);
        dest.writeString(childNum);
        dest.writeString(percent);
        dest.writeString(smallUrl);
        dest.writeString(isNew);
    }
}
