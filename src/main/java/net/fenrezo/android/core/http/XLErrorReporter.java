/*
 * Filters reported throwables and passes the rest to an optional Monitor. handle runs a chain of
 * Intercepters on the shared XLExecutor.DEFAULT. Each one receives the previous one's result and
 * may drop it by returning null or hand on a different throwable. The two built-in filters are
 * added in the constructor, so they run first, and they drop common network failures by type and
 * by message text. Anything left goes to the Monitor set through setMonitor, or is logged as an
 * error when none is set.
 */
package net.fenrezo.android.core.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLPeerUnverifiedException;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.exception.ApiNetworkException;

/**
 * 过滤掉不必要报异常，比如网络错误，剩下的交给Monitor处理。
 */
public class XLErrorReporter {
    private static final XLErrorReporter instance = new XLErrorReporter();

    public static XLErrorReporter get() {
        return instance;
    }

    private Monitor mMonitor;
    /**
     * Copy-on-write, so addIntercepter can run while a background task iterates; each iteration
     * works on a snapshot, and interceptors run in insertion order.
     */
    private List<Intercepter> mIntercepters = new CopyOnWriteArrayList<>();

    private XLErrorReporter() {
        mIntercepters.add(new BlackListIntercepter());
        mIntercepters.add(new KeywordBlackListIntercepter());
    }

    public void setMonitor(Monitor monitor) {
        mMonitor = monitor;
    }

    public void addIntercepter(Intercepter intercepter) {
        mIntercepters.add(intercepter);
    }

    public void handle(@NonNull final Throwable throwable) {
        // In debug builds this rethrows every throwable on the caller's thread, except
        // SocketTimeoutException and SocketException with its subclasses such as ConnectException,
        // so those throwables are never filtered or monitored.
        if (XLLibCoreUtils.isAppDebug() && !(throwable instanceof SocketTimeoutException) && !(throwable instanceof SocketException)) {
            throw new RuntimeException(throwable);
        }
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Throwable t = throwable;

                    Iterator<Intercepter> iterator = mIntercepters.iterator();
                    while (iterator.hasNext()) {
                        // Each interceptor gets the previous result, so a replacement, such as an
                        // unwrapped cause, is what later interceptors and the monitor see.
                        t = iterator.next().intercept(t);
                        if (t == null) {
                            break;
                        }
                    }

                    monitor(t);
                } catch (Throwable throwable1) {
                    LogManager.w("XLErrorReporter", throwable1);
                }
            }
        });
    }

    private void monitor(@Nullable Throwable throwable) {
        if (throwable == null) return;

        // Read once into a local so the null check and the call use the same Monitor even if
        // setMonitor runs meanwhile.
        Monitor monitor = mMonitor;
        if (monitor != null) {
            try {
                monitor.handle(throwable);
            } catch (Throwable throwable1) {
                // A failing Monitor is logged and swallowed here, so it does not reach the outer
                // catch.
                XLHttpUtils.log(throwable1);
            }
        } else {
            LogManager.e("XLErrorReporter", "an exception happend but no monitor process.", throwable);
        }
    }

    public interface Monitor {
        void handle(@NonNull Throwable throwable);
    }

    public interface Intercepter {
        @Nullable
        Throwable intercept(@Nullable Throwable throwable);
    }

    private static class BlackListIntercepter implements Intercepter {
        private final Set<Class<? extends Throwable>> mBlackList = new HashSet<>();

        private BlackListIntercepter() {
            mBlackList.add(SocketTimeoutException.class);
            mBlackList.add(UnknownHostException.class);
            mBlackList.add(ConnectException.class);
            mBlackList.add(NoRouteToHostException.class);
            mBlackList.add(SocketException.class);
            mBlackList.add(EOFException.class);
            mBlackList.add(ProtocolException.class);
            mBlackList.add(SSLPeerUnverifiedException.class);
        }

        @Nullable
        @Override
        public Throwable intercept(@Nullable Throwable throwable) {
            if (throwable == null) return null;

            // An ApiNetworkException that has a cause is judged as that cause, and the cause is
            // what gets returned if kept.
            if (throwable instanceof ApiNetworkException && throwable.getCause() != null) {
                throwable = throwable.getCause();
            }

            if (mBlackList.contains(throwable.getClass())) {
                return null;
            }

            // The exact-class lookup above covers listed types; this loop also drops subclasses of
            // listed types that are not themselves in the set.
            for (Class<? extends Throwable> aClass : mBlackList) {
                if (aClass.isInstance(throwable)) {
                    return null;
                }
            }

            return throwable;
        }
    }

    /**
     * 根据关键词拦截异常
     */
    private static class KeywordBlackListIntercepter implements Intercepter {
        private final Set<String> mKeywords = new HashSet<>();

        private KeywordBlackListIntercepter() {
            mKeywords.add("unexpected end of stream on Connection");
        }

        @Nullable
        @Override
        public Throwable intercept(@Nullable Throwable throwable) {
            if (throwable == null) return null;

            Iterator<String> iterator = mKeywords.iterator();
            while (iterator.hasNext()) {
                // Matches against Throwable.toString(), which holds the class name and message, so
                // a keyword can hit either.
                if (throwable.toString().contains(iterator.next())) {
                    return null;
                }
            }

            return throwable;
        }
    }
}
