/*
 * Wraps one fans user info object, stored by reference as passed to the constructor.
 */
package net.fenrezo.space.events;

import net.fenrezo.space.model.FansUserInfo;

public class FansInfoChangeEvent {

    public FansUserInfo mFansUserInfo;

    public FansInfoChangeEvent(FansUserInfo mFansUserInfo) {
        this.mFansUserInfo = mFansUserInfo;
    }
}
