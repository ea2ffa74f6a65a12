/*
 * Base Activity that turns each incoming intent into a parameter map with XLRouteHelper.getParam.
 * It passes the TYPE entry and the whole map to the subclass's handleType. This happens for the
 * launch intent and again for each later onNewIntent.
 */
package net.fenrezo.android.common.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class XLBaseRouteMethodActivity extends Activity {

    public static final String TYPE = "TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated from saved state, so the launch intent is not
        // handled twice.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Map<String, String> map = XLRouteHelper.getParam(intent);
        // A null map means handleType is not called. map.get(TYPE) may still return null and is
        // passed on as is.
        if (map != null) {
            handleType(map.get(TYPE), map);
        }
    }

    protected abstract void handleType(String type, Map<String, String> map);

}
