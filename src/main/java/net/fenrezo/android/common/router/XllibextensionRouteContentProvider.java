/*
 * Route table for the extension module. handleRoute adds fixed path-to-Activity entries to the map
 * that XLRouteManager.initLocalRouteModule passes in, replacing any entry already stored under the
 * same path.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.android.extension.aiclass.AIClassWebViewActivity;
import net.fenrezo.android.extension.file.DocumentPreviewActivity;
import net.fenrezo.android.extension.resource.SingleImageSelectActivity;
import net.fenrezo.android.extension.shortcut.XLShortMenuActivity;

public class XllibextensionRouteContentProvider implements IRouteContentProvider {

    @Override
    public void handleRoute(Map<String, Class<?>> routeContent) {
        // Keys carry no scheme or leading slash, matching the form selectReceiver builds, and are
        // compared ignoring case.
        routeContent.put("cloudTeach/aiClassHelper", AIClassWebViewActivity.class);
        routeContent.put("short/shortMenu", XLShortMenuActivity.class);
        routeContent.put("resource/pickSingleImage", SingleImageSelectActivity.class);
        routeContent.put("common/documentPreview", DocumentPreviewActivity.class);

    }
}
