/*
 * Response result that extends RE_Result and adds the list of children returned for a parent,
 * under the field childs.
 */
package net.fenrezo.xuelejz.common.model.re;

import java.util.List;

import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetChildByParentId extends RE_Result {
    private List<M_Child> childs;

    public List<M_Child> getChilds() {
        return childs;
    }

    public void setChilds(List<M_Child> childs) {
        this.childs = childs;
    }
}
