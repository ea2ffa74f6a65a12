/*
 * Response type that adds a single boolean, wrapper, to the fields inherited from RE_Result.
 */
package net.fenrezo.app.learnrecord.view;

import net.fenrezo.android.core.http.RE_Result;

public class RE_isAchieve extends RE_Result {
    public boolean wrapper;
}
