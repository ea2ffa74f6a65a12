/*
 * Response whose wrapper is a list of ServerEducationSpace entries, null until set and passed by
 * reference through its getter and setter.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.ServerEducationSpace;
import net.fenrezo.android.core.http.RE_Result;

public class Re_SearchSpace extends RE_Result {

    private java.util.List<ServerEducationSpace> wrapper;

    public java.util.List<ServerEducationSpace> getWrapper() {
        return wrapper;
    }

    public void setWrapper(java.util.List<ServerEducationSpace> wrapper) {
        this.wrapper = wrapper;
    }
}
