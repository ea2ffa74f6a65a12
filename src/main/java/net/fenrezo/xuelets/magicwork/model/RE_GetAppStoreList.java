/*
 * Response extending RE_Result with public lists of grades, subjects and store app infos, read and
 * set directly.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetAppStoreList extends RE_Result {

    public List<M_Grade> gradeinfos;
    public List<M_Subject> subjectinfos;
    public List<M_MagicStoreAppInfo> appInfos;

}
