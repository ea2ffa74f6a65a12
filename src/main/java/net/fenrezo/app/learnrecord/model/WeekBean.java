/*
 * Holds a week's start and end times and renders them as one "start — end" string through
 * DateTimeUtil.
 */
package net.fenrezo.app.learnrecord.model;

import android.text.TextUtils;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class WeekBean {
    public static final String FORMAT = "MM月dd日";

    public long startDateMs;
    public long endDateMs;

    private String mToString;

    public WeekBean() {
    }

    public WeekBean(long startDateMs, long endDateMs) {
        this.startDateMs = startDateMs;
        this.endDateMs = endDateMs;
    }

    @Override
    public String toString() {
        return toString(FORMAT);
    }

    public String toString(String format) {
        // A null or empty format falls back to FORMAT.
        if (TextUtils.isEmpty(format)) {
            format = FORMAT;
        }
        // The first call fixes the text: later calls return it even with another format or changed
        // startDateMs/endDateMs, so toString("yyyy") followed by toString() still gives the yyyy
        // form.
        if (mToString == null) {
            mToString = DateTimeUtil.longToDateStr(startDateMs, format) + " — " + DateTimeUtil.longToDateStr(endDateMs, format);
        }
        return mToString;
    }
}
