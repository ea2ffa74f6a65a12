package android.xuele.ui.swipeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackHelperTest {
    private Activity mActivity;
    private SwipeBackHelper mHelper;
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mActivity.setContentView(new FrameLayout(mActivity));
        // As XLBaseSwipeBackActivity does: the activity is the delegate and finishes through swipeBackward.
        mHelper = new SwipeBackHelper(mActivity, new SwipeBackHelper.Delegate() {
            @Override
            public void onSwipeBackLayoutSlide(float slideOffset) {
            }

            @Override
            public void onSwipeBackLayoutCancel() {
                mEvents.add("cancel");
            }

            @Override
            public void onSwipeBackLayoutExecuted() {
                mEvents.add("executed");
                mHelper.swipeBackward();
            }

            @Override
            public void bindPreviousActivityContent(WeakReference<ImageView> imageView) {
            }
        });
        mHelper.setSwipeBackEnable(true);
        mHelper.setOnlyTrackingLeftEdge(true);
        mHelper.setSwipeBackThreshold(0.35f);
        mHelper.updateNavigationBar(0, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A slow drag from the left edge to x, then release. */
    private void drag(float toX) {
        View decor = mActivity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 200, 0));
        for (int step = 1; step <= 10; step++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 200, MotionEvent.ACTION_MOVE,
                    5 + (toX - 5) * step / 10, 200, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 2200, MotionEvent.ACTION_UP, toX, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dragPastThresholdFinishesActivity() {
        int width = mActivity.getWindow().getDecorView().getWidth();
        assertTrue(width > 0);

        drag(width * 0.2f);
        assertEquals("[cancel]", mEvents.toString());
        assertFalse(mActivity.isFinishing());

        drag(width * 0.6f);
        assertEquals("[cancel, executed]", mEvents.toString());
        assertTrue(mActivity.isFinishing());
    }
}
