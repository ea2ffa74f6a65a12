/*
 * Debounces search input. searchKey stores the latest key and cancels any pending run. An empty
 * key calls searchEmpty at once; any other key posts one shared runnable, either now or after the
 * delay. That runnable reads mSearchKey when it runs, not when it was posted, so it searches with
 * the newest key. Subclasses supply searchActual and searchEmpty. The optional LifecycleOwner is
 * passed to the executor only for delayed runs.
 */
package net.fenrezo.android.extension.search;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import net.fenrezo.android.core.concurrent.XLExecutor;

public interface SearchListener {
    /**
     * immediate chooses between running the search on the next UI-thread turn and waiting for the
     * debounce delay.
     */
    void searchKey(@Nullable String key,boolean immediate);

    void initSearchResultView(@NonNull SearchContentView resultContainer);

    abstract class SimpleListener implements SearchListener {
        protected String mSearchKey;
        private static final int DELAY_TIME_SHORT = 500;
        /**
         * Debounce delay in milliseconds, nothing in this class reassigns it.
         */
        private long mDelayMs = DELAY_TIME_SHORT;
        @Nullable
        protected final LifecycleOwner mLifecycleOwner;

        public SimpleListener(@Nullable LifecycleOwner lifecycleOwner) {
            mLifecycleOwner = lifecycleOwner;
        }

        public SimpleListener() {
            this(null);
        }

        @Override
        public final void searchKey(@Nullable String key,boolean immediate) {
            mSearchKey = key;
            // Removing the pending run first turns a burst of keystrokes into one search. For
            // example, "a", "ab" and "abc" typed 100 ms apart run once, 500 ms after "abc", with
            // key "abc".
            XLExecutor.removeCallback(mSearchRun);
            if (TextUtils.isEmpty(key)) {
                searchEmpty();
            } else {
                if (immediate) {
                    XLExecutor.runOnUiThread(mSearchRun);
                }else{
                    if (mLifecycleOwner == null) {
                        XLExecutor.runOnUiThread(mSearchRun, mDelayMs);
                    }else {
                        XLExecutor.runOnUiThread(mSearchRun, mDelayMs,mLifecycleOwner);
                    }
                }
            }
        }

        private final Runnable mSearchRun = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mSearchKey)) {
                    searchEmpty();
                } else {
                    searchActual(mSearchKey);
                }
            }
        };

        protected abstract void searchActual(@NonNull String key);

        protected abstract void searchEmpty();
    }
}
