/*
 * Serializable group of parsed questions with its correction results, type, index and exam id.
 */
package net.fenrezo.xuelets.exam.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试题，所有解析过的
 */

public class M_QuestionGroupListDTO implements Serializable {

    public List<M_QuestionListDTO> questionDTOs;
    public List<RE_GetCorrectResult.WrapperBean.ResultListBean> resultList;
    public int qType;
    public int qIndex;
    public String examId;

    public M_QuestionGroupListDTO() {
        // Only questionDTOs starts non-null, so callers can add questions at once; resultList
        // stays null until it is assigned.
        questionDTOs = new ArrayList<>();
    }

}
