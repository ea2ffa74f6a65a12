/*
 * Checks that the million formatter prints values below ten thousand as plain numbers and, from
 * ten thousand on, as one-decimal 万 amounts.
 */
package net.fenrezo.android.ui.widget.chart;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChartValueFormatterTest {

    @Test
    public void millionFormatterSwitchesToWanAtTenThousand() {
        ChartValueFormatter formatter = new ChartValueFormatter.MillionFormatter();
        assertEquals("9999", formatter.format(9999f));
        assertEquals("1.0万", formatter.format(10000f));
        // 12345 divided by 10000 is 1.2345, which is shown to one decimal as 1.2万.
        assertEquals("1.2万", formatter.format(12345f));
    }
}
