package net.fenrezo.xuelejz.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.InfoJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/** The child's magic-work result: "parent/magicResult" shows the practice's questions from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicResultJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        InfoJobs.login("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    @Test
    public void resultShowsThePracticesQuestions() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("JUMP_ID", "mc1");
        params.put("holder", "{\"point\":\"10\",\"level\":\"优秀\",\"trainTime\":\"00:20\",\"correctCount\":1,\"wrongCount\":0,\"challengeScore\":\"100\",\"scoreContext\":\"全部答对\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("parent/magicResult").param(params).go(host));
        ParentResultMagicActivity result = Robolectric.buildActivity(ParentResultMagicActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The result shows (its loading indicator gives way) once the server's practice is in.
        View shown = result.findViewById(R.id.sv_magicWork_resultContainer);
        InfoJobs.await(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, shown.getVisibility());
    }
}
