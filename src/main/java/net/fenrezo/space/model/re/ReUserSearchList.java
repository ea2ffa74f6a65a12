package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReUserSearchList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements java.io.Serializable {

        public java.util.List<String> grades;

        public java.util.List<String> subjects;

        public String extTypes;
}
}
