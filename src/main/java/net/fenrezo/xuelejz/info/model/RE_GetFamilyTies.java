/*
 * Response model extending RE_Result that carries a list of M_FamilyTies through a plain getter
 * and setter; the list stays null until set.
 */
package net.fenrezo.xuelejz.info.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetFamilyTies extends RE_Result {
    private List<M_FamilyTies> familyTies;

    public List<M_FamilyTies> getFamilyTies() {
        return familyTies;
    }

    public void setFamilyTies(List<M_FamilyTies> familyTies) {
        this.familyTies = familyTies;
    }
}
