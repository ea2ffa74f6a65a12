/*
 * Exercises the image switcher under Robolectric. A view-built indicator gets one page per added
 * view and does not loop. An adapter subclass multiplies its real count so it can loop, and maps
 * any page position back to a real item.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfiniteIndicatorTest {

    @Test
    public void viewBuilderShowsOnePagePerViewWithoutLooping() {
        Application context = RuntimeEnvironment.getApplication();
        InfiniteIndicator indicator = new InfiniteIndicator(context);
        indicator.viewBuilder(context).addView(new View(context)).addView(new View(context)).go();
        // Two added views give two adapter pages and two indicator pages, and the pager starts on
        // the first.
        assertEquals(2, indicator.mViewPager.getAdapter().getCount());
        assertEquals(2, indicator.mIndicator.getPageCount());
        assertEquals(0, indicator.mViewPager.getCurrentItem());
    }

    @Test
    public void loopingAdapterMapsEveryPageBackToItsImage() {
        Application context = RuntimeEnvironment.getApplication();
        InfiniteIndicatorBaseAdapter adapter = new InfiniteIndicatorBaseAdapter(context) {
            @Override
            public int getRealCount() {
                return 3;
            }

            @Override
            public View getView(int position, View convertView, android.view.ViewGroup container) {
                return new View(mContext);
            }
        };
        // Three real items give 300 pages, which is one hundred laps of the real count.
        assertEquals(300, adapter.getCount());
        // Position 5 maps to 2 and position 150 maps to 0, the remainder by 3, so every lap
        // repeats the same three images.
        assertEquals(2, adapter.getPosition(5));
        assertEquals(0, adapter.getPosition(150));
    }
}
