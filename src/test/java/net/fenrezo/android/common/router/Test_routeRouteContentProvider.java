package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;

import java.util.Map;

/**
 * A route table of the test module "test.route", found by name as the app's tables are.
 */
public class Test_routeRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> routeContent) {
        routeContent.put("common/simpleUpload", SimpleUploadActivity.class);
    }
}
