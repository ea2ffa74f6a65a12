package net.fenrezo.xuelets.app.user.userinit.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetMaterials extends RE_Result {
}
