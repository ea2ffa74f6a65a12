/*
 * A result type whose wrapper is a bare boolean, false until set.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_UserSign extends RE_Result {
    public boolean wrapper;
}
