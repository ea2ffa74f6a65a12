/*
 * Response model that adds a subject list to the shared RE_Result fields.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SubjectList extends RE_Result {

    public List<M_Subject> subjectList;

}
