/*
 * A flat RE_Result subclass carrying two long values, currentDate and semesterBegin, with plain
 * accessors and no wrapper bean; nothing here fixes their unit or checks their order.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetTermRange extends RE_Result {
    private long currentDate;
    private long semesterBegin;

    public long getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
    }

    public long getSemesterBegin() {
        return semesterBegin;
    }

    public void setSemesterBegin(long semesterBegin) {
        this.semesterBegin = semesterBegin;
    }
}
