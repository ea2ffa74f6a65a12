/*
 * Installs itself as the process-wide uncaught-exception handler, remembering whichever handler
 * was installed before. On a crash it hands the stack trace and device details to a background
 * executor to be written as a timestamped log file. It then shows a toast from a helper thread,
 * waits two seconds, calls ActivityCollector.finishAll, and finally passes the exception to the
 * earlier handler.
 */
package net.fenrezo.android.common.tools;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;

public class CrashManager implements Thread.UncaughtExceptionHandler {

    private static CrashManager instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类
    private Application application;

    public static final String TAG = "CrashHandler";


    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashManager getInstance(Context context) {
        // Lazily created once; later calls ignore their context argument and return the same
        // instance.
        if (instance == null) {
            synchronized (CrashManager.class) {
                if (instance == null) {
                    instance = new CrashManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CrashManager(Context context) {
        //初始化变量
        application = (Application) context.getApplicationContext();
        // Captured before replacing it so that uncaughtException can still delegate to the
        // previous handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        //将当前实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        saveErrorLog(e);

        showCrashTipToast();

        // The crashing thread is blocked here so the toast has time to appear before the process
        // is handed back to the previous handler.
        SystemClock.sleep(2000);//延时让Toast正常显示
        ActivityCollector.finishAll();

        mDefaultHandler.uncaughtException(t, e);
    }

    private void showCrashTipToast() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Toast needs a Looper on the calling thread, and the new thread has none; loop()
                // then keeps the thread alive to process the toast.
                Looper.prepare();
                Toast.makeText(application, "发生未知错误，请重新启动应用", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }).start();
    }

    private <T> void saveErrorLog(Throwable ex) {
        SaveErrorRunnable runnable = new SaveErrorRunnable(ex);
        XLExecutor.DEFAULT.execute(runnable);
    }

    private static class SaveErrorRunnable implements Runnable {

        /**
         * Each runnable owns its formatter, so no SimpleDateFormat is shared between threads; the
         * same timestamp serves as both the file name and the "time" field.
         */
        private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        private Throwable ex;

        SaveErrorRunnable(Throwable ex) {
            this.ex = ex;
        }

        @Override
        public void run() {
            final StringWriter writer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(writer);
            // The top exception is printed first, and then each link of its getCause chain is
            // printed in turn until a null cause ends the loop.
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String errorStr = writer.toString();
            String time = formatter.format(new Date());
            String fileName = time + ".txt";
            StringBuilder sb = new StringBuilder();
            sb.append("\nsdkVersion：").append(DeviceUtil.getSDKVersion())
                    .append("\nmanufacturer：").append(DeviceUtil.getManufacturer())
                    .append("\nmodel：").append(DeviceUtil.getModel())
                    .append("\nversion").append(DeviceUtil.getVersionName())
                    .append("\nerrorStr：").append(errorStr)
                    .append("\ntime：").append(time);
            String error = sb.toString();
            CacheFileUtils.saveErrorStr(CacheFileUtils.getLogPath(fileName), error);
        }
    }

}
