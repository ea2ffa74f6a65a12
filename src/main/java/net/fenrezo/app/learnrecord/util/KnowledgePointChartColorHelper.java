/*
 * Parses the chart colours once into static int constants that callers read directly.
 */
package net.fenrezo.app.learnrecord.util;

import android.graphics.Color;

/** Bar colours of the knowledge-mastery charts: mastered green, weak yellow, all blue. */
public class KnowledgePointChartColorHelper {

    /**
     * Green and yellow each come as a selected shade plus a start and end pair; blue is a single
     * colour.
     */
    public static final int COLOR_GREEN_SELECTED = Color.parseColor("#00C853");
    public static final int COLOR_GREEN_START = Color.parseColor("#69F0AE");
    public static final int COLOR_GREEN_END = Color.parseColor("#00A844");
    public static final int COLOR_YELLOW_SELECTED = Color.parseColor("#FFB300");
    public static final int COLOR_YELLOW_START = Color.parseColor("#FEE16C");
    public static final int COLOR_YELLOW_END = Color.parseColor("#F5A623");
    public static final int COLOR_BLUE = Color.parseColor("#01B2F4");
}
