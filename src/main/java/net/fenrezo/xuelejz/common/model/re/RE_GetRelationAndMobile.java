package net.fenrezo.xuelejz.common.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The parent's relation to the child and the bound mobile number.
 */
public class RE_GetRelationAndMobile extends RE_Result {

    private String relationName;
    private String mobile;

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
