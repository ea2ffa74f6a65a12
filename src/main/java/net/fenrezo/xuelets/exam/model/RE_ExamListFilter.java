/*
 * Response for the exam list filters. Its wrapper carries six option lists: subjects, grades,
 * statuses, source types, classes and exam types. Each to*List method turns one of them into a new
 * ArrayList of IdNameModel id and name pairs in the original order. If CommonUtil.isEmpty reports
 * the source empty, the method returns an empty list rather than null. Every method reads wrapper
 * directly, so wrapper must be populated before any of them is called.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.homework.model.IdNameModel;

public class RE_ExamListFilter extends RE_Result {

    public WrapperDTO wrapper;

    /**
     * Uses classId and className only; the gradeNum on ClassDTO is not carried over.
     */
    public ArrayList<IdNameModel> toClassList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.classList)) {
            return result;
        }
        for (ClassDTO classDTO : wrapper.classList) {
            result.add(new IdNameModel(classDTO.classId, classDTO.className));
        }
        return result;
    }

    /**
     * Pairs subjectId with subjectName; the sample id "000000004" stays a String, with its leading
     * zeros kept.
     */
    public ArrayList<IdNameModel> toSubjectList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.subjectList)) {
            return result;
        }
        for (WrapperDTO.SubjectListBean subjectIdName : wrapper.subjectList) {
            result.add(new IdNameModel(subjectIdName.subjectId, subjectIdName.subjectName));
        }
        return result;
    }

    /**
     * eType becomes the id and eTypeName the name, in server order.
     */
    public ArrayList<IdNameModel> toExamTypeList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.examTypeList)) {
            return result;
        }
        for (WrapperDTO.ExamTypeListBean eTypeIdName : wrapper.examTypeList) {
            result.add(new IdNameModel(eTypeIdName.eType, eTypeIdName.eTypeName));
        }
        return result;
    }

    /**
     * gradeNum is a String in GradeListBean, so the sample grade 9 becomes the id "9" beside its
     * grade name.
     */
    public ArrayList<IdNameModel> toGradeList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.gradeList)) {
            return result;
        }
        for (WrapperDTO.GradeListBean gradeNumIdName : wrapper.gradeList) {
            result.add(new IdNameModel(gradeNumIdName.gradeNum, gradeNumIdName.gradeName));
        }
        return result;
    }

    /**
     * Server order is kept, so with the sample data the nType "0" entry stays first in the result.
     */
    public ArrayList<IdNameModel> toNTypeList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.nTypeList)) {
            return result;
        }
        for (WrapperDTO.NTypeListBean nTypeIdName : wrapper.nTypeList) {
            result.add(new IdNameModel(nTypeIdName.nType, nTypeIdName.nTypeName));
        }
        return result;
    }

    /**
     * Pairs sourceType with sourceTypeName, so the sample gives ids "1" and "2".
     */
    public ArrayList<IdNameModel> toSourceTypeList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.sourceTypeList)) {
            return result;
        }
        for (WrapperDTO.SourceTypeListBean sourceTypeIdName : wrapper.sourceTypeList) {
            result.add(new IdNameModel(sourceTypeIdName.sourceType, sourceTypeIdName.sourceTypeName));
        }
        return result;
    }

    /**
     * Plain holder for the six lists. Each converter checks its list with CommonUtil.isEmpty
     * before iterating.
     */
    public static class WrapperDTO {
        /**
         * subjectList : [{"subjectId":"000000004","subjectName":"英语"}]
         * gradeList : [{"gradeName":"初中三年级","gradeNum":9}]
         * nTypeList : [{"nType":0,"nTypeName":"全部"},{"nType":1,"nTypeName":"待考试"},{"nType":2,"nTypeName":"待提交"},{"nType":3,"nTypeName":"待阅卷"},{"nType":4,"nTypeName":"待批改"},{"nType":5,"nTypeName":"已结束"}]
         * sourceTypeList : [{"sourceType":1,"sourceTypeName":"公办"},{"sourceType":2,"sourceTypeName":"民办"}]
         * classList : [{"classId":"adf4bc35-47ad-4a76-98d6-a1ffa766a1f8","className":"test1"}]
         * examTypeList : [{"eType":0,"eTypeName":"全部"},{"eType":1,"eTypeName":"期中"},{"eType":2,"eTypeName":"期末"},{"eType":3,"eTypeName":"月考"},{"eType":4,"eTypeName":"周练"},{"eType":6,"eTypeName":"模拟考试"},{"eType":10,"eTypeName":"其他"}]
         */

        public List<SubjectListBean> subjectList;
        public List<GradeListBean> gradeList;
        public List<NTypeListBean> nTypeList;
        public List<SourceTypeListBean> sourceTypeList;
        public List<ClassDTO> classList;
        public List<ExamTypeListBean> examTypeList;

        public static class SubjectListBean {
            /**
             * subjectId : 000000004
             * subjectName : 英语
             */

            public String subjectId;
            public String subjectName;
        }

        /**
         * Ids in these beans are all Strings, even where the sample shows numbers, so IdNameModel
         * always receives textual ids.
         */
        public static class GradeListBean {
            /**
             * gradeName : 初中三年级
             * gradeNum : 9
             */

            public String gradeName;
            public String gradeNum;
        }

        public static class NTypeListBean {
            /**
             * nType : 0
             * nTypeName : 全部
             */

            public String nType;
            public String nTypeName;
        }

        public static class SourceTypeListBean {
            /**
             * sourceType : 1
             * sourceTypeName : 公办
             */

            public String sourceType;
            public String sourceTypeName;
        }

        public static class ExamTypeListBean {
            /**
             * eType : 0
             * eTypeName : 全部
             */

            public String eType;
            public String eTypeName;
        }
    }
}
