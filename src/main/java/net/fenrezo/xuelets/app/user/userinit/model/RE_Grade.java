package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The grades of a school.
 */
public class RE_Grade extends RE_Result {
    public List<M_GradeLite> wrapper;
}
