package net.fenrezo.xuelets.app.user.userinit.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReEdition extends RE_Result {
}
