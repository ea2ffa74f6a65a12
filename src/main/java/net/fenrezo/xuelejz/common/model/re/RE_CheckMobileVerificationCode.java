package net.fenrezo.xuelejz.common.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of system/checkMobileCode: the base fields tell whether the code is right.
 */
public class RE_CheckMobileVerificationCode extends RE_Result {


}
