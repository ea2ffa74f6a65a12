package net.fenrezo.xuelejz.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.IntroUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The intro: shown once, its last slide's button closes it, and it doesn't come again.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroJobTest {

    @Test
    public void introShowsOnceAndItsLastSlideClosesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntroUtils.startIntro(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(IntroSlidePageActivity.class.getName(), started.getComponent().getClassName());

        IntroSlidePageActivity intro = Robolectric.buildActivity(IntroSlidePageActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        intro.findViewById(R.id.btn_intro_start).performClick();
        assertTrue(intro.isFinishing());

        IntroUtils.startIntro(host);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
