/*
 * Response type that adds no fields, so only RE_Result's own fields apply.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReClasses extends RE_Result {
}
