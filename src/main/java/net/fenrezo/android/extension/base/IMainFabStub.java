/*
 * Contract for driving the main floating action button on behalf of a requester, covering its
 * content, visibility, badge and clickability.
 */
package net.fenrezo.android.extension.base;

import android.support.annotation.IntRange;

public interface IMainFabStub {
    void changeFab(int tagCode, Object requester);

    void refreshFabVisual(Object requester);

    void refreshFabVisualAfterHide(Object requester);

    void setBadgeCount(@IntRange(from = 0) int count);

    void setFabClickable(boolean clickable);

}
