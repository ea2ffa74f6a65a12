/*
 * Response model extending RE_Result that carries one M_RelationInfo through a plain getter and
 * setter; it stays null until set.
 */
package net.fenrezo.xuelejz.info.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetTargetUserInfo extends RE_Result {
    private M_RelationInfo relationInfo;

    public M_RelationInfo getRelationInfo() {
        return relationInfo;
    }

    public void setRelationInfo(M_RelationInfo relationInfo) {
        this.relationInfo = relationInfo;
    }
}
