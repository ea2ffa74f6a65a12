package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class Re_V3GetWorkStudentSummary extends RE_Result {
}
