/*
 * Response carrying a student's family members as M_FamilyTies in a private list behind a getter
 * and setter.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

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
