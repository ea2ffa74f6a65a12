/*
 * Extends RE_Result with a public list of ActivateSpaceType entries and no logic.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.ActivateSpaceType;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ActivateSpaceType extends RE_Result {

    public List<ActivateSpaceType> wrapper;
}
