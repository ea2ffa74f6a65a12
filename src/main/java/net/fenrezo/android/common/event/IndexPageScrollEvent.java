package net.fenrezo.android.common.event;

import android.text.TextUtils;

/**
 * Asks the index page at position to scroll to its top.
 */
public class IndexPageScrollEvent {
    private final int position;

    public IndexPageScrollEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /** True when indexPosition names this event's page. */
    public boolean ruleEquals(String indexPosition) {
        return !TextUtils.isEmpty(indexPosition) && TextUtils.equals(String.valueOf(position), indexPosition);
    }
}
