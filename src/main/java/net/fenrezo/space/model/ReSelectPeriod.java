/*
 * Extends RE_Result with one list of M_Period entries, reached through a plain getter and setter.
 */
package net.fenrezo.space.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReSelectPeriod extends RE_Result {

    private java.util.List<M_Period> wrapper;

    public java.util.List<M_Period> getWrapper() {
        return wrapper;
    }

    public void setWrapper(java.util.List<M_Period> wrapper) {
        this.wrapper = wrapper;
    }
}
