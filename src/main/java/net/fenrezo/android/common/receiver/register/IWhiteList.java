/*
 * Keeps the set of broadcast actions to leave out of dynamic registration, seeded with a fixed
 * list and open to additions at run time. The shared CREATE factory holds one instance, so actions
 * added through it are seen by every later isWhiteAction call made through CREATE.
 */
package net.fenrezo.android.common.receiver.register;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 不需要动态注册的广播action：Android 8.0起系统仍会发给清单中接收器的隐式广播，以及发给本应用的广播，
 * 动态注册会使接收器收到两次。
 */
public interface IWhiteList {

    Creator CREATE = new Creator();

    boolean isWhiteAction(String action);

    void addWhiteAction(String... actions);

    class Creator {
        private final IWhiteList whiteList = new IWhiteList() {
            // A synchronized set lets actions be added on one thread while registration checks
            // them on another.
            private final Set<String> actions = Collections.synchronizedSet(new HashSet<>(Arrays.asList(
                    "android.intent.action.BOOT_COMPLETED",
                    "android.intent.action.LOCKED_BOOT_COMPLETED",
                    "android.intent.action.USER_INITIALIZE",
                    "android.intent.action.TIME_SET",
                    "android.intent.action.TIMEZONE_CHANGED",
                    "android.intent.action.LOCALE_CHANGED",
                    "android.intent.action.PACKAGE_DATA_CLEARED",
                    "android.intent.action.PACKAGE_FULLY_REMOVED",
                    "android.intent.action.NEW_OUTGOING_CALL",
                    "android.intent.action.MEDIA_MOUNTED",
                    "android.intent.action.MEDIA_UNMOUNTED",
                    "android.intent.action.MEDIA_REMOVED",
                    "android.intent.action.MEDIA_EJECT",
                    "android.accounts.LOGIN_ACCOUNTS_CHANGED",
                    "android.provider.Telephony.SMS_RECEIVED",
                    // DownloadManager sends these to the downloading app itself.
                    "android.intent.action.DOWNLOAD_COMPLETE",
                    "android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED")));

            @Override
            public boolean isWhiteAction(String action) {
                // Exact, case-sensitive match of the whole action string.
                return actions.contains(action);
            }

            @Override
            public void addWhiteAction(String... added) {
                // A null array is ignored, and the set absorbs duplicates.
                if (added != null) {
                    actions.addAll(Arrays.asList(added));
                }
            }
        };

        /**
         * 同一个白名单：addWhiteAction加入的action在之后的注册中生效。
         */
        public IWhiteList create() {
            // The same instance on every call to this Creator; a separately constructed Creator
            // has its own list.
            return whiteList;
        }
    }
}
