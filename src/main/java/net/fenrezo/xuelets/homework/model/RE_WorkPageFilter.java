/*
 * Result model that carries one WorkPageFilter in its wrapper field.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WorkPageFilter extends RE_Result {

    private WorkPageFilter wrapper;

    public WorkPageFilter getWrapper() {
        return wrapper;
    }

    public void setWrapper(WorkPageFilter wrapper) {
        this.wrapper = wrapper;
    }
}
