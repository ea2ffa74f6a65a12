/*
 * Names the guidance resource that was updated. The reference is fixed at construction and may be
 * null.
 */
package net.fenrezo.space.events;

import android.support.annotation.Nullable;

import net.fenrezo.space.model.M_GuidanceResource;

public class GuidanceUpdateEvent {

    @Nullable
    public final M_GuidanceResource mEditGuidanceRes;

    public GuidanceUpdateEvent(@Nullable M_GuidanceResource editGuidanceRes) {
        mEditGuidanceRes = editGuidanceRes;
    }
}
