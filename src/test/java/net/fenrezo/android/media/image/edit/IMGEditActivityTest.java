package net.fenrezo.android.media.image.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.image.edit.core.IMGMode;
import net.fenrezo.android.media.image.edit.model.M_HomeWorkImageResource;
import net.fenrezo.android.media.image.edit.view.IMGView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Marking a student's answer picture: lines drawn on it are saved into the picture, which is
 * uploaded and replaces the old one through teacherWork/v3/correctAnswerPic.
 */
@RunWith(RobolectricTestRunner.class)
public class IMGEditActivityTest {

    private MediaTestServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.start("tch1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void drag(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static IMGView layout(IMGView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        return view;
    }

    @Test
    public void markedPictureIsUploadedAndReplacesTheAnswer() throws Exception {
        M_Resource picture = new M_Resource();
        picture.setFileKey("answers/ans1.jpg");
        picture.setUrl(server.origin + "/files/answers/ans1.jpg");
        Intent intent = new Intent().putExtra(IMGEditActivity.PARAM_IMAGE_RESOURCE, new M_HomeWorkImageResource(picture, "ans1"));
        IMGEditActivity activity = Robolectric.buildActivity(IMGEditActivity.class, intent).setup().get();

        IMGView imgView = layout((IMGView) activity.findViewById(R.id.img_edit_view));
        imgView.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertEquals(IMGMode.DOODLE, imgView.getMode());
        drag(imgView, 20, 180, 100);
        activity.findViewById(R.id.img_edit_done).performClick();

        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleUploadActivity.class.getName(), upload.getComponent().getClassName());
        M_Resource saved = ((List<M_Resource>) upload.getSerializableExtra(SimpleUploadActivity.PARAM_FIRST_ATTACH_LIST)).get(0);
        assertTrue(new File(saved.getPath()).length() > 0);

        M_Resource uploaded = new M_Resource();
        uploaded.setPath(saved.getPath());
        uploaded.setFileKey("answers/ans1-marked.jpg");
        List<M_Resource> uploadedList = new ArrayList<>();
        uploadedList.add(uploaded);
        shadowOf(activity).receiveResult(upload, Activity.RESULT_OK,
                new Intent().putExtra(SimpleUploadActivity.PARAM_FIRST_ATTACH_LIST, (Serializable) uploadedList));

        MediaTestServer.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("answers/ans1-marked.jpg",
                server.server.store().find("answerPics", "answerId", "ans1").getString("fileKey"));
    }
}
