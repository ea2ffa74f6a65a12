package net.fenrezo.android.common.webview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import net.fenrezo.android.common.CommonTestServer;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewJobTest {

    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void opens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class);
        intent.putExtra("PARAM_URL", mServer.url("page"));
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        assertEquals(false, activity.isFinishing());
    }
}
