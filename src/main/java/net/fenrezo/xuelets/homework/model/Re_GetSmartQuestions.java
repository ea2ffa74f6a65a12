package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class Re_GetSmartQuestions extends RE_Result {
}
