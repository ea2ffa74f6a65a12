/*
 * A result type with a list of props, a VIP flag and an int count.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_EndlessBag extends RE_Result {
    public List<PropBean> wrapper;
    public boolean isVip;
    public int cloudNum;
}
