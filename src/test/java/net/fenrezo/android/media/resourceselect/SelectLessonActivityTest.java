package net.fenrezo.android.media.resourceselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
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
import org.robolectric.annotation.Config;

/**
 * Picking the lesson for the cloud resources: the book's units from teacherWork/v3/getUnits are
 * listed lesson by lesson, and the chosen lesson goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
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

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void listsTheBooksLessonsAndReturnsTheChosenOne() throws Exception {
        final SelectLessonActivity activity = Robolectric.buildActivity(SelectLessonActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_homework_units);
        MediaTestServer.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        assertEquals("语文三年级上册", ((TextView) activity.findViewById(R.id.tv_homework_book)).getText().toString());
        assertEquals("语", ((TextView) activity.findViewById(R.id.tv_homework_subject)).getText().toString());

        // The unit with no lessons adds no row; each unit's first lesson carries the unit name.
        assertEquals("第一单元", ((TextView) row(list, 0).findViewById(R.id.tv_unit_name)).getText().toString());
        assertEquals("第二单元", ((TextView) row(list, 2).findViewById(R.id.tv_unit_name)).getText().toString());

        row(list, 1).findViewById(R.id.tv_unit_lesson).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        M_LessonUnit lesson = (M_LessonUnit) result.getSerializableExtra("PARAM_LESSON");
        assertEquals("ls2", lesson.lessonId);
        assertEquals("2 花的学校", lesson.lessonName);
        assertEquals("语文", lesson.subjectName);
    }
}
