/*
 * Holds the reply to submitting a smart homework, with the result in wrapper as an
 * M_SmartWorkResult.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class Re_SubmitSmartWork extends RE_Result {


    public M_SmartWorkResult wrapper;
}
