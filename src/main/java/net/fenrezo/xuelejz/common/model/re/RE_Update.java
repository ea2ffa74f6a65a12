package net.fenrezo.xuelejz.common.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelejz.common.model.M_UpDetail;

/**
 * Response result that carries one M_UpDetail with the update information.
 */
public class RE_Update extends RE_Result {

    private M_UpDetail upDetail;

    /**
     * Sets the same field as setUpDetail, so either name stores the detail.
     */
    public void setUpDatail(M_UpDetail upDetail){
        this.upDetail = upDetail;
    }

    public M_UpDetail getUpDetail() {
        return upDetail;
    }

    public void setUpDetail(M_UpDetail upDetail) {
        this.upDetail = upDetail;
    }
}
