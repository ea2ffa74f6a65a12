package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassRoomSubjectList extends RE_Result { // gen2
    public RE_ClassRoomSubjectList.WrapperBean wrapper;

    public static class WrapperBean {
        public String details;
    }
}
