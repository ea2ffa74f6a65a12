package net.fenrezo.xuelets.fastwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetScantronQuestions extends RE_Result {
}
