/*
 * Response of the edition lookup by subject and grade: the standard result plus a list of Edition
 * entries behind a getter and setter.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReEdition extends RE_Result {
    private List<Edition> editions;

    public List<Edition> getEditions() {
        return editions;
    }

    public void setEditions(List<Edition> editions) {
        this.editions = editions;
    }
}
