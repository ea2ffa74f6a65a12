/*
 * Binds each student's avatar, name, class, elapsed time and two answer counts into a list row.
 * Which subjective and objective counts are shown depends on two label strings set through the
 * setters, defaulting to "正确" and "A". Changing a label affects only rows bound afterwards, so
 * rows already on screen keep their old counts until they are rebound.
 */
package net.fenrezo.xuelets.homework.adapter;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_Student;

public class SubmitStudentAdapter extends XLBaseAdapter<M_Student, XLBaseViewHolder> {
    private String mObjSelectType = "正确";
    private String mSubSelectType = "A";

    public SubmitStudentAdapter() {
        super(R.layout.item_teacher_submit_student);
    }

    public void setObjSelectType(String objSelectType) {
        mObjSelectType = objSelectType;
    }

    public void setSubSelectType(String subSelectType) {
        mSubSelectType = subSelectType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Student item) {
        helper.bindImage(R.id.iv_teacherClass_studentAvatar, item.stuIcon);
        helper.setText(R.id.tv_teacherClass_studentName, item.stuName);
        helper.setText(R.id.tv_teacherClass_studentClass, item.className);
        helper.setText(R.id.tv_teacherClass_studentTime, DateTimeUtil.smartFormatMillionForClock(item.useTime));
        // The counts are ints, so appending an empty string turns them into text for setText.
        helper.setText(R.id.tv_teacherClass_subjectCorrectCount, getSubjectiveCount(item) + "");
        helper.setText(R.id.tv_teacherClass_objectiveCorrectCount, getObjectiveCount(item) + "");
    }

    /**
     * Count of subjective answers matching the selected grade or state
     */
    private int getSubjectiveCount(M_Student item) {
        // Maps the current label to one M_Student counter. An unmatched label, such as one spelled
        // differently by a caller, shows 0 rather than failing.
        switch (mSubSelectType) {
            case "A":
                return item.sbjANum;
            case "B":
                return item.sbjBNum;
            case "C":
                return item.sbjCNum;
            case "D":
                return item.sbjDNum;
            case "未做":
                return item.sbjUndoNum;
            case "未改":
                return item.sbjUncorrNum;
            default:
                return 0;
        }
    }

    /**
     * Count of objective answers matching the selected result
     */
    private int getObjectiveCount(M_Student item) {
        // The same lookup for objective results: "正确" reads objRNum, "错误" reads objWNum, "未做"
        // reads objUndoNum, and anything else gives 0.
        switch (mObjSelectType) {
            case "正确":
                return item.objRNum;
            case "错误":
                return item.objWNum;
            case "未做":
                return item.objUndoNum;
            default:
                return 0;
        }
    }
}
