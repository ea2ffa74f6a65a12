/*
 * Response for ExamApi.getCorrectResult: one student's marked paper, with an image's file info and
 * a per-question result list of id, sort, score and per-index marks.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 试卷批改详情 服务端
 */
public class RE_GetCorrectResult extends RE_Result {

    public WrapperBean wrapper;


    public static class WrapperBean {

        public ImageInfoBean imageInfo;
        public List<ResultListBean> resultList;

        public static class ImageInfoBean {
            public String fileKey;
            public int fileSize;
            public int sort;
            public String fileName;
            public String fileSuffix;
            public int imgType;
            public int failType;
        }

        public static class ResultListBean {
            public String qId;
            public int sort;
            public String score;
            public List<ResultBean> result;

            public static class ResultBean {
                public int index;
                /**
                 * Starts at -1 when the object is built through its constructor, which keeps it
                 * apart from the int default of 0.
                 */
                public int rw = -1;
            }
        }


    }
}
