package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Classes of a school (or a grade of it).
 */
public class RE_Class extends RE_Result {
    public List<M_ClassLite> classInfoList;
}
