package net.fenrezo.xuelets.jiaofuwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSupplementaryBooks extends RE_Result {
    public static class GetSupplementaryBooksDTO implements Serializable {
    }
}
