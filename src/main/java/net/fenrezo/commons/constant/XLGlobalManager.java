/*
 * A process-wide singleton that holds a string-keyed map of temporary objects passed between
 * callers, plus a static exit that finishes all activities and kills the process.
 */
package net.fenrezo.commons.constant;

import java.util.HashMap;

import net.fenrezo.android.common.tools.ActivityCollector;

public class XLGlobalManager {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static volatile XLGlobalManager mInstance = new XLGlobalManager();

    /**
     * A plain public HashMap shared by every caller with no synchronization; a missing key reads
     * as null.
     */
    public HashMap<String, Object> mTempVariable = new HashMap<String, Object>();

    public static XLGlobalManager getInstance() {
        return mInstance;
    }

    public void putTempVariable(String tag, Object object) {
        mTempVariable.put(tag, object);
    }

    /**
     * Unchecked cast: a stored value of another type throws ClassCastException where the caller
     * assigns it, not here.
     */
    public <T> T getTempVariable(String tag) {
        return (T) mTempVariable.get(tag);
    }

    /**
     * 用于临时变量的移除
     */
    public void removeVariable(String tag) {
        mTempVariable.remove(tag);
    }

    public void clearVariable() {
        mTempVariable.clear();
    }


    public static void quitApp() {
        // 关闭所有Activity
        ActivityCollector.finishAll();
        // 杀死该应用进程
        android.os.Process.killProcess(android.os.Process.myPid());
        // Runs after the process kill request, as a second step to end the JVM.
        System.exit(0);

    }
}
