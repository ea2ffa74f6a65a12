package net.fenrezo.xuelets.app.user.vip.util;

import net.fenrezo.android.core.http.XLApiManager;

public interface VipApi {
    VipApi ready = XLApiManager.ready().getApi(VipApi.class);
}
