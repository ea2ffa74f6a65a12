/*
 * Extends RE_Result with one M_GuidanceResource object named wrapper, and no logic.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_GuidanceResource;

public class RE_GuidanceView extends RE_Result {

    public M_GuidanceResource wrapper;
}
