/*
 * Holds one person as ids, a name, an icon, a team, a role, a time and a checked flag. It can be
 * built empty, from a ReSearchRegister.WrapperBean, or from a Parcel. writeToParcel uses the same
 * field order that the Parcel constructor reads, so an object survives a round trip.
 */
package net.fenrezo.space.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.fenrezo.space.model.re.ReSearchRegister;

/**
 * A person that a manager may pick (a colleague, a member, a sign-up); screens hand picked ones on
 * to each other as a parcelable list.
 */
public class UserInfo implements Serializable, Parcelable {

    public UserInfo() {
    }

    /**
     * Only five fields are copied: icon becomes userIcon, userDescribe becomes userTeam and
     * createTime becomes time. check stays false and userRole stays null.
     */
    public UserInfo(ReSearchRegister.WrapperBean register) {
        userId = register.userId;
        userName = register.userName;
        userIcon = register.icon;
        userTeam = register.userDescribe;
        time = register.createTime;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding or moving a field in
     * one method but not the other shifts every later read.
     */
    protected UserInfo(Parcel in) {
        time = in.readString();
        userId = in.readString();
        // The flag travels as one byte: writeToParcel sends 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        check = in.readByte() != 0;
        userName = in.readString();
        userIcon = in.readString();
        userTeam = in.readString();
        userRole = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(userId);
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeString(userName);
        dest.writeString(userIcon);
        dest.writeString(userTeam);
        dest.writeString(userRole);
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are written, so this returns zero.
        return 0;
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * check is written to the parcel too, so its value survives the round trip.
     */
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userIcon;

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    private String userTeam;

    public String getUserTeam() {
        return userTeam;
    }

    public void setUserTeam(String userTeam) {
        this.userTeam = userTeam;
    }

    private String userRole;

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
