package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.homework.activity.SmartWorkStudentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * View an AI smart homework (parent): cloudwork/intelligent/stu/{workSummary,workDetail} and
 * cloudwork/intelligent/nearest give the child's best right rate and the class's latest challenges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SmartWorkJobTest {
    private HomeworkTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = HomeworkTestEnv.startAsParent();
    }

    @After
    public void tearDown() {
        mEnv.stop();
    }

    @Test
    public void showsTheChildsBestRateAndTheLatestChallenges() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SmartWorkStudentActivity.start(host, "sw1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        SmartWorkStudentActivity activity = Robolectric.buildActivity(SmartWorkStudentActivity.class, intent).setup().get();
        // The summary header and the class's three challenges. The answer adds the other tabs,
        // which can lay the question tab out anew, so the list is looked up again each time.
        HomeworkTestEnv.waitUntil(() -> questionList(activity).getAdapter() != null && questionList(activity).getAdapter().getItemCount() == 4);
        RecyclerView list = questionList(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // stu1's best challenge: 10 of 12 right.
        assertEquals("我的：83%", ((TextView) list.findViewById(R.id.tv_my_correct_rate)).getText().toString());
        // Newest first: stu2's level 10.
        assertEquals("10级", ((TextView) list.getChildAt(1).findViewById(R.id.tv_smartQue_target)).getText().toString());
    }

    private static RecyclerView questionList(Activity activity) {
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.rc_rect_list)).getChildAt(0);
    }
}
