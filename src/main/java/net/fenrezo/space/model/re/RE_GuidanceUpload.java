/*
 * Extends RE_Result with one M_GuidanceResource object named wrapper.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GuidanceUpload extends RE_Result {

    public M_GuidanceResource wrapper;
}
