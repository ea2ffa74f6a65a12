package net.fenrezo.xuelets.app.user.userinit.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Class extends RE_Result {
}
