/*
 * Response whose wrapper is a String array; the getter and setter share the same array, not a
 * copy.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetArgument extends RE_Result {

    private String[] wrapper;

    public String[] getWrapper() {
        return wrapper;
    }

    public void setWrapper(String[] wrapper) {
        this.wrapper = wrapper;
    }
}
