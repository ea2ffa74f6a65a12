/*
 * Server response for the sub-center's extra rows: wrapper holds one entry per row, with app type,
 * forbidden flag, toast, url, name and description.
 */
package net.fenrezo.xuelets.magicwork.v3.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSubCenterEnglishItem extends RE_Result {
    public static class WrapperBean {
        public String appType;
        public int forbidden;
        public String toast;
        public String url;
        public String name;
        public String describe;
    }

    public ArrayList<WrapperBean> wrapper;
}
