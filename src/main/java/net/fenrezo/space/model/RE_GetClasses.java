/*
 * Result type whose grades are flattened into one M_Class list: toMClassList walks the grades in
 * order and appends each grade's own class list, passing the teacher flag on to every grade.
 */
package net.fenrezo.space.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

/**
 * 服务器返回班级列表(按年级分组)
 */
public class RE_GetClasses extends RE_Result {


    private List<M_Grade> grades;

    public List<M_Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<M_Grade> grades) {
        this.grades = grades;
    }

    /** The classes outside a teaching-group selection: walking classes left out. */
    @NonNull
    public List<M_Class> toMClassList() {
        // Delegates with the teacher flag set to false.
        return toMClassList(false);
    }

    /**
     * Never returns null: when CommonUtil.isEmpty reports the grades empty, the result is a new
     * empty list. If two grades return 3 and 2 classes for the given flag, the result holds 5, in
     * grade order.
     */
    @NonNull
    public List<M_Class> toMClassList(boolean isTeacher) {
        List<M_Class> mClassList = new ArrayList<>();
        if (!CommonUtil.isEmpty(grades)) {
            for (M_Grade grade : grades) {
                mClassList.addAll(grade.toMClassList(isTeacher));
            }
        }
        return mClassList;
    }
}
