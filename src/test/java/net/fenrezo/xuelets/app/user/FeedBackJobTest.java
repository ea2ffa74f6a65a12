package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.app.user.feedback.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Send feedback: the text and the phone go to the server, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class FeedBackJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private FeedBackActivity submit(String text) {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback_post_text)).setText(text);
        ((EditText) activity.findViewById(R.id.et_feedback_post_phone)).setText("13800000001");
        activity.findViewById(R.id.tv_feedback_submit).performClick();
        return activity;
    }

    @Test
    public void feedbackIsStoredOnTheServer() throws Exception {
        final FeedBackActivity activity = submit("作业页面加载有点慢");
        UserJobs.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        JSONObject stored = (JSONObject) mServer.server.store().list("feedbacks").get(0);
        assertEquals("作业页面加载有点慢", stored.getString("content"));
        assertEquals("13800000001", stored.getString("mobile"));
        assertEquals("par1", stored.getString("userId"));
    }

    @Test
    public void textUnderFiveCharactersIsNotSent() throws Exception {
        FeedBackActivity activity = submit("太慢");
        assertEquals("字数不得低于5个字！", ShadowToast.getTextOfLatestToast());

        assertEquals(0, mServer.server.store().list("feedbacks").size());
        assertTrue(!activity.isFinishing());
    }
}
