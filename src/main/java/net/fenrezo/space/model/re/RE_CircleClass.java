/*
 * Class-list response made of RE_Result plus the M_CircleClass entries it returned.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_CircleClass;

public class RE_CircleClass extends RE_Result {
    public ArrayList<M_CircleClass> classList;
}
