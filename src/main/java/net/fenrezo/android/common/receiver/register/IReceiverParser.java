/*
 * Declares how to read the receivers of an APK's manifest. It adds a factory that gives the
 * binary-manifest parser, the checked error that parsing throws, and an entity that pairs a
 * receiver's ActivityInfo with its filters and can create the receiver.
 */
package net.fenrezo.android.common.receiver.register;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析APK中AndroidManifest配置的广播接收器。
 */
public interface IReceiverParser {

    Creator CREATE = new Creator();

    /**
     * @param apkFile 安装包文件（其中的AndroidManifest.xml为编译后的二进制XML）
     * @return 清单中声明的广播接收器及其intent-filter
     */
    List<ReceiverEntity> parseReceiverFromMenifest(File apkFile) throws ParseException;

    class Creator {
        public IReceiverParser create() {
            // A new parser on each call.
            return new ApkReceiverParser();
        }
    }

    class ParseException extends Exception {
        public ParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * 一个清单中的receiver：类名等信息在activityInfo中，filters为其intent-filter。
     */
    class ReceiverEntity {
        public final ActivityInfo activityInfo;
        /**
         * Filled by the parser as intent-filter elements are met; empty when the receiver declares
         * none.
         */
        public final List<IntentFilter> filters = new ArrayList<>();

        public ReceiverEntity(ActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

        /**
         * 创建该广播接收器的实例，类不存在或无法创建时返回null。
         */
        public BroadcastReceiver generateReceiver() {
            try {
                // Needs a public no-argument constructor, and the class must be reachable from the
                // class loader that loaded this interface.
                return (BroadcastReceiver) Class.forName(activityInfo.name).newInstance();
            } catch (Exception e) {
                // Missing classes, classes that are not receivers and failing constructors all end
                // as null.
                return null;
            }
        }
    }
}
