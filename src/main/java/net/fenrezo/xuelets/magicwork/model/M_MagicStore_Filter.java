/*
 * Represents one selectable filter item with an id, a name, a parent or child type, a grade or
 * subject category and a checked flag, and can be passed in a Parcel.
 */
package net.fenrezo.xuelets.magicwork.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_MagicStore_Filter implements Parcelable {

    public static final int PARENT = 1;
    public static final int CHILD = 2;
    /**
     * PARENT equals CATEGORY_GRADE and CHILD equals CATEGORY_SUBJECT numerically, so a stored 1 or
     * 2 has meaning only next to the field it came from. The no-argument constructor leaves both
     * fields at 0, which matches none of these constants.
     */
    public static final int CATEGORY_GRADE = 1;
    public static final int CATEGORY_SUBJECT = 2;

    public M_MagicStore_Filter() {

    }

    public M_MagicStore_Filter(String id, String name, int type, int category, boolean isChecked) {
        this.id = id;
        this.isChecked = isChecked;
        this.name = name;
        this.type = type;
        this.category = category;
    }

    /**
     * Reads id, name, type, category and the flag byte in the order that writeToParcel writes
     * them.
     */
    protected M_MagicStore_Filter(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        category = in.readInt();
        isChecked = in.readByte() != 0;
    }

    public String id;
    public String name;
    public int type;
    public int category;
    public boolean isChecked;

    public static final Creator<M_MagicStore_Filter> CREATOR = new Creator<M_MagicStore_Filter>() {
        @Override
        public M_MagicStore_Filter createFromParcel(Parcel in) {
            return new M_MagicStore_Filter(in);
        }

        @Override
        public M_MagicStore_Filter[] newArray(int size) {
            return new M_MagicStore_Filter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(category);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
