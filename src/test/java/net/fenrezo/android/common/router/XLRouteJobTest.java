/*
 * Checks XLRouteHelper's routing against a route table built fresh for each test. setUp clears
 * XLRouteManager and loads only the local module "test.route", which maps common/simpleUpload to
 * SimpleUploadActivity, so any other path is unknown. A bare Activity hosts each go() call, and
 * its shadow's next started intent shows where the route led. The cases cover params carried in
 * extras, case-insensitive paths with a query, web urls, unknown paths with and without the toast,
 * and the push-type table in XLRouteConfig.
 */
package net.fenrezo.android.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.common.XLApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Route to a screen: XLRouteHelper.want(path).go() through XLRouteManager's tables, web urls to
 * the web page, unknown paths to the update prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class XLRouteJobTest {
    private Activity mHost;

    @Before
    public void setUp() {
        // XLApp gets the application before any route is built.
        XLApp.init(RuntimeEnvironment.getApplication());
        // XLRouteManager is a singleton, so tables from earlier tests are cleared before the test
        // module is loaded.
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule("test.route");
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void registeredPathOpensItsScreenWithItsParams() {
        // The title mixes a space, an ampersand and non-ASCII text, so the value must come back
        // whole through getParam.
        assertTrue(XLRouteHelper.want("common/simpleUpload").param("PARAM_TITLE", "上传 作业&1").go(mHost));

        Intent started = shadowOf(mHost).getNextStartedActivity();
        assertEquals(SimpleUploadActivity.class.getName(), started.getComponent().getClassName());
        Map<String, String> params = XLRouteHelper.getParam(started);
        assertEquals("上传 作业&1", params.get("PARAM_TITLE"));
    }

    @Test
    public void pathMatchesWithoutCaseAndWithAQuery() {
        // Mixed case still matches the registered path, and the query's from=push comes back as a
        // param.
        assertTrue(XLRouteHelper.want("Common/SimpleUpload?from=push").go(mHost));
        Intent started = shadowOf(mHost).getNextStartedActivity();
        assertEquals(SimpleUploadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("push", XLRouteHelper.getParam(started).get("from"));
    }

    @Test
    public void webUrlOpensTheWebPage() {
        // An upper-case scheme still counts as a web url, and the url is passed unchanged in
        // PARAM_URL.
        assertTrue(XLRouteHelper.want("HTTPS://schoolcloud.example/help?id=3").go(mHost));
        Intent started = shadowOf(mHost).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("HTTPS://schoolcloud.example/help?id=3", started.getStringExtra("PARAM_URL"));
    }

    @Test
    public void unknownPathAsksForAnUpdate() {
        // go() returns false for an unknown path, yet it still starts the update prompt.
        assertFalse(XLRouteHelper.want("nosuch/page").go(mHost));
        Intent started = shadowOf(mHost).getNextStartedActivity();
        assertEquals(AppUpdateAskActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void unknownPathWithoutToastStartsNothing() {
        // With noToast the unknown path starts no prompt at all.
        assertFalse(XLRouteHelper.want("nosuch/page").noToast().go(mHost));
        assertNull(shadowOf(mHost).getNextStartedActivity());
    }

    @Test
    public void pushTypesMapToRoutePaths() {
        assertEquals("circle/circleDetail", XLRouteConfig.getPath("202"));
        // A leading zero is not ignored: "0202" has no entry and gets an empty string, not null.
        assertEquals("", XLRouteConfig.getPath("0202"));
    }
}
