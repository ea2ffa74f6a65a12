// Stand-in for RongCloud IM 2.x (ParcelUtils): writes and reads nullable values of a Parcel.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    private static final int EXIST = 1;
    private static final int NOT_EXIST = 0;

    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? NOT_EXIST : EXIST);
        if (value != null) {
            out.writeString(value);
        }
    }

    public static void writeToParcel(Parcel out, Long value) {
        out.writeInt(value == null ? NOT_EXIST : EXIST);
        if (value != null) {
            out.writeLong(value);
        }
    }

    public static void writeToParcel(Parcel out, Integer value) {
        out.writeInt(value == null ? NOT_EXIST : EXIST);
        if (value != null) {
            out.writeInt(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readString() : null;
    }

    public static Long readLongFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readLong() : null;
    }

    public static Integer readIntFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readInt() : null;
    }
}
