package net.fenrezo.im.util.helper;

import java.util.HashSet;
import java.util.Set;

import io.rong.imlib.model.Message;

import net.fenrezo.android.common.event.RedPointEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.im.event.MessageEvent;

/**
 * Tells the screens about new messages. The message list's screens register themselves: while one
 * of them is on top a new IM message reloads its list, and no red point is raised for it (the
 * user sees the list); on any other screen the red point shows.
 */
public class XLUnReadMessageHelper {

    private static final XLUnReadMessageHelper INSTANCE = new XLUnReadMessageHelper();

    private final Set<Class> mRedPointTopActivities = new HashSet<>();
    private final Set<Class> mMessageTopActivities = new HashSet<>();

    public static XLUnReadMessageHelper getInstance() {
        return INSTANCE;
    }

    public void registerRedPointEventTopActivity(Class cls) {
        mRedPointTopActivities.add(cls);
    }

    public void registerMessageEventTopActivity(Class cls) {
        mMessageTopActivities.add(cls);
    }

    public void notifyMessageEvent(Message message) {
        if (mMessageTopActivities.contains(ActivityCollector.getTopActivityClass())) {
            EventBusManager.post(new MessageEvent(message));
        }
    }

    public void notifyRedPointEvent() {
        if (!mRedPointTopActivities.contains(ActivityCollector.getTopActivityClass())) {
            EventBusManager.post(new RedPointEvent(true));
        }
    }
}
