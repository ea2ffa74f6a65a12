/*
 * Fragment base that scrolls its content to the top when an IndexPageScrollEvent for its own index
 * arrives on the Rx bus. It subscribes in onCreate on the main thread and unregisters the same
 * observable in onDestroy. The index comes from setIndexPosition and defaults to 0.
 */
package net.fenrezo.commons.common;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.fenrezo.android.common.event.IndexPageScrollEvent;
import net.fenrezo.commons.manager.RxBusManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BaseIndexPageScrollFragment extends BaseMainFragment {
    public static final String ACTION_SCROLL_TOP = "ACTION_SCROLL_TOP";

    private Observable<IndexPageScrollEvent> mObservable;
    private int mIndexPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mObservable = RxBusManager.getInstance().register(IndexPageScrollEvent.class);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<IndexPageScrollEvent>() {
            @Override
            public void call(IndexPageScrollEvent iIndexPageEvent) {
                // Events for other positions are ignored. A fragment that never had its position
                // set reacts to position 0.
                if (mIndexPosition == iIndexPageEvent.getPosition()) {
                    // Exceptions thrown by the subclass's scrollToTop are caught and printed here,
                    // so they do not reach the subscriber.
                    try {
                        scrollToTop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setIndexPosition(int indexPosition) {
        mIndexPosition = indexPosition;
    }

    public abstract void scrollToTop();

    @Override
    public void onDestroy() {
        // Passes the observable obtained in onCreate, so the bus drops this fragment's
        // registration.
        RxBusManager.getInstance().unregister(IndexPageScrollEvent.class, mObservable);
        super.onDestroy();
    }

}
