/*
 * Response model holding a list of grades; toMClassList flattens every grade's classes into one
 * list, in grade order.
 */
package net.fenrezo.xuelejz.common.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.app.user.userinit.model.M_Grade;

public class RE_GetClasses extends RE_Result {

    private List<M_Grade> grades;

    public List<M_Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<M_Grade> grades) {
        this.grades = grades;
    }

    /**
     * A new list is built on each call, so the result is never null; when CommonUtil.isEmpty
     * reports grades empty, the list comes back empty.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> classes = new ArrayList<>();
        if (!CommonUtil.isEmpty(grades)) {
            for (M_Grade grade : grades) {
                classes.addAll(grade.toMClassList());
            }
        }
        return classes;
    }


}
