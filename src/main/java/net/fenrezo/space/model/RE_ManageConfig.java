/*
 * Extends RE_Result with one ManageConfig object, read and replaced through a plain getter and
 * setter.
 */
package net.fenrezo.space.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ManageConfig extends RE_Result {

    private ManageConfig space;

    public ManageConfig getSpace() {
        return space;
    }

    public void setSpace(ManageConfig space) {
        this.space = space;
    }
}
