/*
 * Extends RE_Result with a public list of M_CircleStar entries, named activityList.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_CircleStar;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_CircleStar extends RE_Result {

    public List<M_CircleStar> activityList;
}
