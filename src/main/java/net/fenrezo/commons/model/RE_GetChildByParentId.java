/*
 * Result type that adds a list of M_Child entries to RE_Result; the list is null until set.
 */
package net.fenrezo.commons.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.login.model.M_Child;

public class RE_GetChildByParentId extends RE_Result {
    private List<M_Child> childs;

    public List<M_Child> getChilds() {
        return childs;
    }

    public void setChilds(List<M_Child> childs) {
        this.childs = childs;
    }
}
