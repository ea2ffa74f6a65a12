/*
 * Adds scroll-to-top handling to main fragments through the RxBus event bus. onCreate subscribes
 * to IndexPageScrollEvent, and onDestroy unregisters that same observable. An event calls
 * scrollToTop only when it matches the position set through setIndexPosition.
 */
package net.fenrezo.android.extension.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.fenrezo.android.common.event.IndexPageScrollEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;

import rx.Observable;

public abstract class BaseIndexPageScrollFragment extends BaseMainFragment {

    public static final String ACTION_SCROLL_TOP = "ACTION_SCROLL_TOP";

    /**
     * Stays null until setIndexPosition is called; the int overload stores its value as a string,
     * so 2 and "2" match the same events.
     */
    private String mIndexPosition;

    private Observable<IndexPageScrollEvent> mObservable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册滚动监听事件
        mObservable = RxBusManager.getInstance().register(IndexPageScrollEvent.class);
        // Events are handled on the Android main thread, so scrollToTop may touch views directly.
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<IndexPageScrollEvent>() {
                    @Override
                    public void call(IndexPageScrollEvent event) {
                        // ruleEquals decides whether this event is meant for this fragment's
                        // position.
                        if (event.ruleEquals(mIndexPosition)) {
                            try {
                                scrollToTop();
                            } catch (Exception e) {
                                // The exception is caught here so that it never reaches the
                                // subscriber's error path.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    public abstract void scrollToTop();

    public void setIndexPosition(String position) {
        mIndexPosition = position;
    }

    public void setIndexPosition(int position) {
        setIndexPosition(String.valueOf(position));
    }


    @Override
    public void onDestroy() {
        // Unregisters the observable stored in onCreate before the fragment's own teardown runs.
        RxBusManager.getInstance().unregister(IndexPageScrollEvent.class, mObservable);
        super.onDestroy();
    }

}
