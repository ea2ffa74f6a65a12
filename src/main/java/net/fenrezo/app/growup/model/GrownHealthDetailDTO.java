package net.fenrezo.app.growup.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A health record's history for its chart (data against the standard), or, for vital capacity,
 * the classmates' values.
 */
public class GrownHealthDetailDTO extends RE_Result {
    public float standard;
    public ArrayList<DataBean> data;
    public ArrayList<OtherUserBean> otherUser;

    public static class DataBean {
        public String xAxis;
        public float yAxis;
    }

    public static class OtherUserBean {
        public String icon;
        public String name;
        public String capacity;
    }
}
