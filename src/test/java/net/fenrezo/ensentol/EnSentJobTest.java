/*
 * Runs two Robolectric tests of XLEnSentActivity against a StandInServer that each test starts and
 * stops. The first seeds the server store with a practice and a class-space post sharing it, then
 * logs in as a parent and opens the space tab. It clicks the share card once its text shows,
 * follows the started intent into the practice screen, and waits there for the result heading. The
 * second opens the screen directly with a one-word lesson and taps the guide until it is gone.
 * Every wait is a poll with a deadline that lets AppJobs.nextStarted run between checks, and
 * shown() is the depth-first text search both tests use.
 */
package net.fenrezo.ensentol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.ensentol.activity.XLEnSentActivity;
import net.fenrezo.ensentol.model.M_TagWord;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.common.util.MainTabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

/**
 * English listen and speak practice: a practice shared into the child's class space, tapped in the
 * space tab's feed, opens XLEnSentActivity on the practice's result (listenEnglish/showPracticeResult).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class EnSentJobTest {
    /**
     * One server per test, created in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        // The URL is built from the port the server reports after start(0). tearDown clears the
        // property, so a later test does not inherit this address.
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
        XLApiManager.ready().baseUrl(null);
        // Clears activities that earlier tests left in ActivityCollector, so this test's stack
        // starts empty.
        ActivityCollector.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        // Pending answers are awaited before the property is cleared and the server is stopped.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void aSharedPracticeInTheSpaceFeedOpensItsResult() throws Exception {
        // studentId stu1 and studentName come back later: the assertion checks getStudentId(), and
        // the awaited heading is built from the name.
        server.store().list("englishPractices").add(JSON.parseObject("{\"practiceId\": \"pr7\", \"studentId\": \"stu1\","
                + " \"studentName\": \"王小明\", \"unitId\": \"u1\", \"tagName\": \"Lesson 1\", \"type\": \"0\", \"questionCount\": 2,"
                + " \"useTime\": 60000, \"doneQuestionCount\": 2, \"successQuestionCount\": 1, \"errorQuestionCount\": 1, \"tagWords\": []}"));
        // The share's pId pr7 ties the post to the practice above. Its content is the exact text
        // the feed search looks for, and createTime is now.
        server.store().list("posts").add(JSON.parseObject("{\"postId\": \"p7\", \"spaceId\": \"cls1\", \"userId\": \"par1\","
                + " \"content\": \"一起来练习\", \"createTime\": \"" + System.currentTimeMillis() + "\", \"postType\": \"4\", \"images\": [],"
                + " \"share\": {\"pId\": \"pr7\", \"content\": \"英语跟读：My family\", \"shareSchoolId\": \"sch1\"}}"));
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        // The space tab is found by its tag inside fl_main_tab and clicked like a user would.
        main.findViewById(R.id.fl_main_tab).findViewWithTag(MainTabHelper.PAGE_LABEL_CIRCLE).performClick();
        View root = main.getWindow().getDecorView();
        long until = System.currentTimeMillis() + 30000;
        // The loop polls for up to 30 s and stops as soon as the share text is shown. If the text
        // never shows, card stays null and the climb below fails the test with a
        // NullPointerException.
        while (shown(root, "英语跟读：My family") == null && System.currentTimeMillis() < until) {
            AppJobs.nextStarted(100);
        }
        View card = shown(root, "英语跟读：My family");
        // The text view itself has no click listener, so the climb walks up its parents to the
        // first one that has one, which is the card the feed made clickable.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();

        // Pops the intent the main screen started, so the practice screen is built from its
        // extras.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(XLEnSentActivity.class.getName(), started.getComponent().getClassName());
        XLEnSentActivity practice = Robolectric.buildActivity(XLEnSentActivity.class, started).setup().get();
        View page = practice.getWindow().getDecorView();
        until = System.currentTimeMillis() + 30000;
        // Same polling as the feed: up to 30 s for the result heading built from the student's
        // name.
        while (shown(page, "王小明的练习成绩") == null && System.currentTimeMillis() < until) {
            AppJobs.nextStarted(100);
        }
        assertTrue(shown(page, "王小明的练习成绩") != null);
        assertEquals("stu1", practice.getStudentId());
    }

    @Test
    public void aLessonOfOneWordShowsTheWordChoosersGuide() throws Exception {
        // Built with no intent; visible() attaches it to a window so isShown and drawing work on
        // its views.
        XLEnSentActivity practice = Robolectric.buildActivity(XLEnSentActivity.class).setup().visible().get();
        M_TagWord word = new M_TagWord();
        word.setEnWord("apple");
        word.setChWord("苹果");
        List<M_TagWord> words = new ArrayList<>();
        words.add(word);
        // A list of exactly one word is the case under test.
        practice.openQuestionsFragment(false, "u1", "Lesson 1", words);
        // the guide comes over the one-row list; the user taps through its pages, and it goes
        View guide = practice.findViewById(R.id.guide);
        // An off-screen 360×640 bitmap the guide is drawn into on each pass before it is clicked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        long until = System.currentTimeMillis() + 10000;
        // Each pass runs queued work, draws, then taps; the loop ends when the guide leaves
        // VISIBLE or 10 s pass, and the assertion below checks for GONE.
        while (guide.getVisibility() == View.VISIBLE && System.currentTimeMillis() < until) {
            AppJobs.nextStarted(200);
            guide.draw(canvas);
            guide.performClick();
        }
        assertEquals(View.GONE, guide.getVisibility());
    }

    /** The shown TextView with this text, or null. */
    private static View shown(View view, String text) {
        // Pre-order depth-first search. contentEquals compares characters, so a spanned text
        // matches too, and isShown also requires every ancestor to be visible and attached.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // Children are searched in index order, and the first match found is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returned when neither this view nor any descendant matches.
        return null;
    }
}
