package net.fenrezo.xuelets.app.user.wallet.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The withdrawal fee: rate times the amount, kept between min and max. Serializable, as it goes in an Intent.
 */
public class RE_DrawFeeRate extends RE_Result implements Serializable {
    public float rate;
    public float min;
    public float max;
}
