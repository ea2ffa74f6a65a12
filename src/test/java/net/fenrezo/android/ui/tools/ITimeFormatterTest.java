/*
 * Checks that MinuteSecondFormatter prints milliseconds as zero-padded mm:ss, dropping partial
 * seconds (65000 gives 01:05, 999 gives 00:00) and printing negative input as 00:00.
 */
package net.fenrezo.android.ui.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ITimeFormatterTest {

    @Test
    public void minuteSecondFormatterShowsMinutesAndSeconds() {
        ITimeFormatter formatter = new ITimeFormatter.MinuteSecondFormatter();
        assertEquals("01:05", formatter.format(65000));
        assertEquals("00:00", formatter.format(999));
        assertEquals("00:00", formatter.format(-5000));
    }
}
