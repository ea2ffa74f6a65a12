/*
 * Serializable group of questions of one type, with its total score, question count, type name,
 * correction results, inner questions and a single group image.
 */
package net.fenrezo.xuelets.exam.model;

import java.io.Serializable;
import java.util.List;

public class QuestionGroupDTO implements Serializable {
    //   "totalScore": 20,
    //      "qType": 1,
    //        "qNum": 20,
    //          "qTypeName": "选择题",
    public int totalScore;
    public int qType;
    public int qNum;
    public String qTypeName;
    public List<RE_GetCorrectResult.WrapperBean.ResultListBean> resultList;
    public List<QuestionInnerDTO> questions;
    public ImageInfoBean imageInfo;

    /**
     * Image file reference made of key, suffix, name, size, type and sort order, plus a load
     * failure state.
     */
    public static class ImageInfoBean implements Serializable {
        public String fileKey;
        public String fileSuffix;
        public String fileName;
        public int fileSize;
        public int imgType;
        public int sort;
        public int failType;//0正常，1未找到，-1无法连接
    }
}
