/*
 * Extends RE_Result with one public M_CircleRegisterDetail object named wrapper.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_CircleRegisterDetail;
import net.fenrezo.android.core.http.RE_Result;

public class RE_CircleRegisterDetail extends RE_Result {

    public M_CircleRegisterDetail wrapper;

}
