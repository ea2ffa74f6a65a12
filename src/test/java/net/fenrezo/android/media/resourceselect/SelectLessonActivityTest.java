package net.fenrezo.android.media.resourceselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.activity.SelectLessonActivity;
import net.fenrezo.android.media.resourceselect.model.M_LessonUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking the lesson for the cloud resources: the book's units from teacherWork/v3/getUnits are
 * listed lesson by lesson, and the chosen lesson goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLessonActivityTest {

    private MediaTestServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.start("tch1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheBooksLessonsAndReturnsTheChosenOne() throws Exception {
        final SelectLessonActivity activity = Robolectric.buildActivity(SelectLessonActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_homework_units);
        MediaTestServer.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        assertEquals("语文三年级上册", ((TextView) activity.findViewById(R.id.tv_homework_book)).getText().toString());
        assertEquals("语", ((TextView) activity.findViewById(R.id.tv_homework_subject)).getText().toString());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The unit with no lessons adds no row; each unit's first lesson carries the unit name.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第一单元", ((TextView) first.findViewById(R.id.tv_unit_name)).getText().toString());
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("第二单元", ((TextView) third.findViewById(R.id.tv_unit_name)).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        M_LessonUnit lesson = (M_LessonUnit) result.getSerializableExtra("PARAM_LESSON");
        assertEquals("ls2", lesson.lessonId);
        assertEquals("2 花的学校", lesson.lessonName);
        assertEquals("语文", lesson.subjectName);
    }
}
