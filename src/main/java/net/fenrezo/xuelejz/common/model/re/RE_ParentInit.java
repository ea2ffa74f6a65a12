/*
 * Response result for parent initialization that adds one string flag about whether a valid child
 * exists.
 */
package net.fenrezo.xuelejz.common.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ParentInit extends RE_Result {

    private String isHaveValidChild;

    public String getIsHaveValidChild() {
        return isHaveValidChild;
    }

    public void setIsHaveValidChild(String isHaveValidChild) {
        this.isHaveValidChild = isHaveValidChild;
    }
}
