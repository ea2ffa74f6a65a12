/*
 * Singleton that takes screenshots of activities keyed by class name, keeps the latest one in
 * memory and writes each one to the Temp data store on a background executor. Reads check the
 * in-memory last capture first and fall back to the stored bitmap. loadCapture and
 * loadPreviousActivity put the result into a RippleAnimationView. Classes registered through
 * registerRgbActivity are captured in ARGB_8888, and all others in RGB_565.
 */
package net.fenrezo.android.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.Set;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.ui.widget.RippleAnimationView;

/**
 * 保存慎用，有OOM风险
 */
@SuppressWarnings({"unused", "WeakerAccess", "ConstantConditions"})
public class ActivityCaptureManager {

    private static final ActivityCaptureManager ourInstance = new ActivityCaptureManager();

    public static ActivityCaptureManager getInstance() {
        return ourInstance;
    }

    private ActivityCaptureManager() {
    }

    // Holds exact class names, so a subclass of a registered class is still captured in RGB_565.
    private Set<String> mRgbActivity = new HashSet<>();

    private LastCapture mLastCapture = new LastCapture();

    // Two instances of one activity class share an identity, so a later capture replaces the
    // earlier one.
    public static String generateIdentity(Context context) {
        if (context == null) {
            return null;
        }
        return context.getClass().getName();
    }

    public void registerRgbActivity(Class cls) {
        mRgbActivity.add(cls.getName());
    }

    public Bitmap captureActivity(Activity activity) {
        if (activity == null) {
            return null;
        }

        final String activityName = generateIdentity(activity);
        // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, halving memory but dropping
        // alpha.
        Bitmap.Config bitmapConfig = mRgbActivity.contains(activityName)
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        final Bitmap bitmap = ViewCaptureUtil.captureScreen(activity, bitmapConfig);
        if (bitmap == null) {
            return null;
        }

        // 先设置到缓存里方便快速读取
        mLastCapture.setInfo(activityName, bitmap);

        // 再存到文件硬盘上
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                // Stored under the same name that getCapture reads back.
                XLDataManager.put(XLDataType.Temp, activityName, bitmap);
            }
        });

        // 最后返回调用方
        return bitmap;
    }

    // Memory holds only the most recent capture, so any other name is read from the data store.
    public Bitmap getCapture(String activityName) {
        Bitmap bitmap = mLastCapture.get(activityName);
        if (bitmap != null) {
            return bitmap;
        } else {
            return XLDataManager.getAsBitmap(XLDataType.Temp, activityName);
        }
    }

    public Bitmap getCapture(Activity activity) {
        return getCapture(generateIdentity(activity));
    }

    /**
     * 加载之前的缓存
     *
     * @param activityName 哪个Activity的
     */
    public void loadCapture(RippleAnimationView rav, String activityName) {
        Bitmap bitmap = getCapture(activityName);
        if (bitmap == null) {
            return;
        }

        rav.setImageBitmap(bitmap);
    }

    public void clearCache() {
        mLastCapture.clear();
    }

    public void loadPreviousActivity(String currentIdentity, RippleAnimationView rav) {
        Activity previousActivity = ActivityCollector.getPreviousActivity();
        if (previousActivity == null) {
            return;
        }

        String previousIdentity = generateIdentity(previousActivity);
        // Compared ignoring case, the same way LastCapture matches names.
        if (CommonUtil.equalsIgnoreCase(currentIdentity, previousIdentity)) {
            // 传入的identity就是前一个activity的，那肯定不是预加载前一个activity
            return;
        }

        loadCapture(rav, previousIdentity);
    }

    /**
     * 只缓存上一个Activity的截图
     */
    public static class LastCapture {

        private String mActivityIdentity;
        private Bitmap mActivityBitmap;

        public void setInfo(String identity, Bitmap bmp) {
            mActivityIdentity = identity;
            mActivityBitmap = bmp;
        }

        public Bitmap get(String identity) {
            if (CommonUtil.equalsIgnoreCase(mActivityIdentity, identity)) {
                return mActivityBitmap;
            }
            return null;
        }

        public void clear() {
            // Dropping both references leaves the stored copy in the data store untouched.
            mActivityIdentity = null;
            mActivityBitmap = null;
        }

    }

}
