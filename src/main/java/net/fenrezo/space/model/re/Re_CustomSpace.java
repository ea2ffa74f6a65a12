/*
 * Response whose wrapper is a list of ServerSpaceInfo entries, exposed by a getter and setter that
 * share the one list reference.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.ServerSpaceInfo;
import net.fenrezo.android.core.http.RE_Result;

public class Re_CustomSpace extends RE_Result {

    private java.util.List<ServerSpaceInfo> wrapper;

    public java.util.List<ServerSpaceInfo> getWrapper() {
        return wrapper;
    }

    public void setWrapper(java.util.List<ServerSpaceInfo> wrapper) {
        this.wrapper = wrapper;
    }
}
