/*
 * Registers twenty homework, exam and quality-evaluation screens in the caller's route map. Every
 * entry uses the homeWork prefix, though the classes come from three packages: homework, exam and
 * qualitywork. Map.put replaces any class already stored under the same key, so whichever provider
 * runs later wins for a shared key.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.xuelets.exam.activity.ExamInputScoreActivity;
import net.fenrezo.xuelets.exam.activity.ExamStuDetailActivity;
import net.fenrezo.xuelets.exam.activity.ExamTeachDetailActivity;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.ExamNoteActivity;
import net.fenrezo.xuelets.homework.activity.ExamQuestionActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.homework.activity.ParentHomeWorkActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.StudentIndexWorkActivity;
import net.fenrezo.xuelets.qualitywork.activity.EvalEachOtherActivity;
import net.fenrezo.xuelets.qualitywork.activity.EvalMyselfActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityEmptyNotifyActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityEvalActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryEnterActivity;

public class App_homeworkRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("homeWork/qualityEmptyNotify", QualityEmptyNotifyActivity.class);
        // The map compares keys exactly as written, so this one must be requested with its
        // Activity suffix and exact case.
        map.put("homeWork/smartWorkStudentActivity", SmartWorkStudentActivity.class);
        map.put("homeWork/smartWorkTeacherActivity", SmartWorkTeacherActivity.class);
        // examReview maps to ExamQuestionActivity from the homework package, while the
        // tchExamDetail and stuExamDetail keys point into the exam package.
        map.put("homeWork/examReview", ExamQuestionActivity.class);
        map.put("homeWork/tchExamDetail", ExamTeachDetailActivity.class);
        map.put("homeWork/qualityEvalEachOther", EvalEachOtherActivity.class);
        map.put("homeWork/stuExamDetail", ExamStuDetailActivity.class);
        map.put("homeWork/teacherHomeWorkPublish", AssignHomeworkActivity.class);
        map.put("homeWork/homeworkParentList", ParentHomeWorkActivity.class);
        map.put("homeWork/syncWeb", LessonSyncWebViewActivity.class);
        // Note the capital H in HomeWorkCommit, unlike the other keys; a lowercase spelling would
        // not match this entry.
        map.put("homeWork/HomeWorkCommit", HomeWorkCommunicateActivity.class);
        map.put("homeWork/studentHomeWorkList", StudentIndexWorkActivity.class);
        map.put("homeWork/stuExamNote", ExamNoteActivity.class);
        map.put("homeWork/studentAnswerDetailActivity", QuestionAnswerDetailActivity.class);
        // parentQualityEval opens QualityEvalActivity; the other quality keys map to
        // EvalEachOther, EvalMyself, QualityEmptyNotify and QualitySummaryEnter.
        map.put("homeWork/parentQualityEval", QualityEvalActivity.class);
        map.put("homeWork/qualitySummaryEnter", QualitySummaryEnterActivity.class);
        map.put("homeWork/examInputScore", ExamInputScoreActivity.class);
        // The student and teacher detail keys differ only in their first word and open separate
        // activities.
        map.put("homeWork/studentHomeWorkDetail", HomeWorkStudentActivity.class);
        map.put("homeWork/qualityEvalMySelf", EvalMyselfActivity.class);
        map.put("homeWork/teacherHomeWorkDetail", HomeWorkTeacherActivity.class);
    }
}
