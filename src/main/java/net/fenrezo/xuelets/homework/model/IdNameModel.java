/*
 * Builds the entries of a filter grid. Subjects, classes and period types are each mapped through
 * the two-string constructor, which takes the source's id and name. Head rows come from the
 * type-and-title constructor. Choice entries keep type 0, and check starts false until setCheck
 * changes it.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;

/**
 * One entry of a filter grid: a choice (id and name, checked or not), or a head row (type 1)
 * that shows its title.
 */
public class IdNameModel implements Serializable {
    private String id;
    private String name;
    private String title;
    private int type;
    private boolean check;

    /**
     * Leaves every field at its default: type 0, check false, and id, name and title null.
     */
    public IdNameModel() {
    }

    /**
     * Builds a head row: only type and title are set, so getId and getName return null for it.
     */
    public IdNameModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public IdNameModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public IdNameModel(M_Subject subject) {
        this(subject.getSubjectId(), subject.getSubjectName());
    }

    public IdNameModel(M_Class aClass) {
        this(aClass.getClassid(), aClass.getClassname());
    }

    /**
     * A period's periodType becomes the id and its periodName the name, so a period of type "2"
     * yields an entry whose id is "2".
     */
    public IdNameModel(RE_PeriodType.WrapperBean.DetailsBean period) {
        this(period.periodType, period.periodName);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * title has no setter, so only the head-row constructor can give it a value.
     */
    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
