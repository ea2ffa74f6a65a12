/*
 * A result type whose wrapper is a bare int count, 0 until set.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CoachTaskCount extends RE_Result {
    public int wrapper;
}
