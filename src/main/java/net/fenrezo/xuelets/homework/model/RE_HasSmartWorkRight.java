package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/** Whether the teacher may assign smart homework. */
public class RE_HasSmartWorkRight extends RE_Result {
    public boolean wrapper;
}
