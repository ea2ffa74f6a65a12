/*
 * Response for ExamApi.getSingleExamDetail whose wrapper reuses RE_ExamIndexList's list item type.
 */
package net.fenrezo.xuelets.exam.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_OneExamDetail extends RE_Result {
    
    public RE_ExamIndexList.ExamIndexListBean wrapper;
    
}
