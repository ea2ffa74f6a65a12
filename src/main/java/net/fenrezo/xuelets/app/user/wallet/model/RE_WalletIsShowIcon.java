package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Whether the wallet shows its red-envelope icon.
 */
public class RE_WalletIsShowIcon extends RE_Result {
    public boolean show;
}
