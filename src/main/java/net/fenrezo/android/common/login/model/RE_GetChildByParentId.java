/*
 * Adds a parent's children to RE_Result; the list stays null until set, so check it before
 * iterating.
 */
package net.fenrezo.android.common.login.model;

import net.fenrezo.android.core.http.RE_Result;

import java.util.List;

/**
 * Answer of member/getChildByParentId: a parent's children.
 */
public class RE_GetChildByParentId extends RE_Result {
    private List<M_Child> childs;

    public List<M_Child> getChilds() {
        return childs;
    }

    public void setChilds(List<M_Child> childs) {
        this.childs = childs;
    }
}
