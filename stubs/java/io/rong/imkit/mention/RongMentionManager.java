// Stand-in for RongCloud IM 2.x: @-mentions typed in the chat input; none are collected here.
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** The mentions of the text being sent: none, as the stand-in's input offers no @-picker. */
    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
