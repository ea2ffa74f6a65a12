/*
 * Holds a reply's grade list and flattens it into one class list. The flat list joins each grade's
 * own toMClassList result, in grade order.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetClasses  extends RE_Result {


    private List<M_Grade> grades;

    public List<M_Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<M_Grade> grades) {
        this.grades = grades;
    }

    /**
     * Returns a new list on each call. When CommonUtil.isEmpty(grades) holds, the list is empty;
     * two grades with two classes each give four entries.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> classList = new ArrayList<>();
        if (!CommonUtil.isEmpty(grades)) {
            for (M_Grade grade : grades) {
                classList.addAll(grade.toMClassList());
            }
        }
        return classList;
    }
}
