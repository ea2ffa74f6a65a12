/*
 * Serializable minimal student record, built by static parse methods from two different server row
 * types. parse keeps only rows whose attendType is 1, while parse2 copies every student answer
 * row. Both keep the input order and return null, not an empty list, when CommonUtil.isEmpty
 * reports the input empty.
 */
package net.fenrezo.xuelets.exam.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;

public class LiteStudentEntity implements Serializable {
    public String studentId;
    public String studentName;
    public String studentIcon;
    public String classOrSchoolName;
    public String schoolId;

    public LiteStudentEntity(String studentId, String studentName, String studentIcon, String classOrSchoolName, String schoolId) {
        this.studentId = studentId;
        this.studentName = studentName;
        this.studentIcon = studentIcon;
        this.classOrSchoolName = classOrSchoolName;
        this.schoolId = schoolId;
    }

    //过滤缺考学生
    public static ArrayList<LiteStudentEntity> parse(ArrayList<RE_ExamResultStudent.WrapperDTO.RowsBean> rows) {
        if (CommonUtil.isEmpty(rows)) {
            return null;
        }
        ArrayList<LiteStudentEntity> entities = new ArrayList<>();
        for (RE_ExamResultStudent.WrapperDTO.RowsBean row : rows) {
            // Any attendType other than 1 is skipped, so a non-empty input can still yield an
            // empty list. For example, rows with attendType 1, 0, 1 give two entities.
            if (row.attendType != 1) {
                continue;
            }
            // The row's icon becomes studentIcon; the other fields copy across under the same
            // names.
            entities.add(new LiteStudentEntity(row.studentId, row.studentName, row.icon, row.classOrSchoolName, row.schoolId));
        }
        return entities;
    }

    public static ArrayList<LiteStudentEntity> parse2(ArrayList<RE_GetQuestionDetail.WrapperBean.StudentAnswerBean> students) {
        if (CommonUtil.isEmpty(students)) {
            return null;
        }
        ArrayList<LiteStudentEntity> entities = new ArrayList<>();
        for (RE_GetQuestionDetail.WrapperBean.StudentAnswerBean student : students) {
            // No filtering happens here: every answer row becomes one entity.
            entities.add(new LiteStudentEntity(student.studentId, student.studentName, student.icon, student.classOrSchoolName, student.schoolId));
        }
        return entities;
    }
}
