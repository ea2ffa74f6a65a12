/*
 * Extends RE_Result with a public list of M_CircleClassMemberParent entries and no logic.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_CircleClassMemberParent;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_CircleClassMemberParent extends RE_Result {

    public List<M_CircleClassMemberParent> parentList;
}
