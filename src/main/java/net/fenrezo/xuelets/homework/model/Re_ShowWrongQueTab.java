package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/** Whether a homework shows its wrong-question tab ("1"). */
public class Re_ShowWrongQueTab extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String show;
    }
}
