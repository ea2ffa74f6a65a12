package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReClassSummary extends RE_Result {
}
