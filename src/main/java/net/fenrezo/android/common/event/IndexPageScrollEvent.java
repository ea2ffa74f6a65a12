package net.fenrezo.android.common.event;

import android.text.TextUtils;

/**
 * Asks the index page at position to scroll to its top.
 */
public class IndexPageScrollEvent {
    public String position;

    public IndexPageScrollEvent(String position) {
        this.position = position;
    }

    public boolean ruleEquals(String indexPosition) {
        return !TextUtils.isEmpty(indexPosition) && TextUtils.equals(position, indexPosition);
    }
}
