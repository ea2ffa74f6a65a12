/*
 * Groups questions under one type name with three flags for create, filter and edit permission.
 * Questions are added unsorted, and sort reorders the list in place using the comparator built in
 * the constructor.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class M_QType {
    private String name;
    private boolean creatable; //是否能创建该类型考题
    private boolean filterable;//是否能过滤该类型考题
    private boolean editable;//是否能编辑该类型考题
    private List<M_AssignHomeWorkQuestion> questions;

    /**
     * Package-private and assigned in the first constructor, which the second constructor also
     * runs.
     */
    Comparator<M_AssignHomeWorkQuestion> comp;

    public M_QType(String name, boolean creatable, boolean filterable, boolean editable) {
        this.name = name;
        this.creatable = creatable;
        this.filterable = filterable;
        this.editable = editable;
        questions = new ArrayList<M_AssignHomeWorkQuestion>();
        // Orders by getQueTypeFloat descending, then by getUpdateTimeLong descending. Types 12 and
        // 11 put 12 first; equal types updated at 200 and 100 put 200 first. A full tie returns 0,
        // and Collections.sort is stable, so such items keep their insertion order.
        comp = new Comparator<M_AssignHomeWorkQuestion>() {
            @Override
            public int compare(M_AssignHomeWorkQuestion lhs, M_AssignHomeWorkQuestion rhs) {
                // 按题型降序，题型相同按更新时间降序
                if (lhs.getQueTypeFloat() > rhs.getQueTypeFloat()) {
                    return -1;
                } else if (lhs.getQueTypeFloat() < rhs.getQueTypeFloat()) {
                    return 1;
                } else {
                    if (lhs.getUpdateTimeLong() > rhs.getUpdateTimeLong()) {
                        return -1;
                    } else if (lhs.getUpdateTimeLong() < rhs.getUpdateTimeLong()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        };
    }

    /**
     * Replaces the fresh list with the caller's list, so addQuestion and sort change that list. If
     * it is null, sort skips it but addQuestion throws.
     */
    public M_QType(String name, List<M_AssignHomeWorkQuestion> questions, boolean creatable, boolean filterable, boolean editable) {
        this(name, creatable, filterable, editable);
        this.questions = questions;
    }

    public void addQuestion(M_AssignHomeWorkQuestion qt) {
        this.questions.add(qt);
    }

    public void sort() {
        if (questions != null) {
            Collections.sort(questions, comp);
        }
    }

    public String getName() {
        return name;
    }

    public boolean isCreatable() {
        return creatable;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<M_AssignHomeWorkQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<M_AssignHomeWorkQuestion> questions) {
        this.questions = questions;
    }
}
