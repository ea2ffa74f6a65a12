/*
 * Serializable result-style payload that names an exam record, class, student, question number and
 * item type, and carries the correction results for them.
 */
package net.fenrezo.xuelets.exam.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class CorrectionSubmitDTO extends RE_Result implements Serializable {
    public String eeId;
    public String classId;
    public String studentId;
    public int typeSort;//题目序号，重要参数
    public int itemType;

    public List<RE_GetCorrectResult.WrapperBean.ResultListBean> resultList;
}
