package net.fenrezo.xuelets.app.user.util;

import net.fenrezo.android.core.http.XLApiManager;

public interface Api {
    Api ready = XLApiManager.ready().getApi(Api.class);
}
