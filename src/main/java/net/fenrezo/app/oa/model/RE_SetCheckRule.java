/*
 * Response model that adds no fields or methods of its own to RE_Result.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SetCheckRule extends RE_Result {
}
