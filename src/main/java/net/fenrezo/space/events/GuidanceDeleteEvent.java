/*
 * Names the guidance resource that was deleted. The reference is fixed at construction and may be
 * null.
 */
package net.fenrezo.space.events;

import android.support.annotation.Nullable;

import net.fenrezo.space.model.M_GuidanceResource;

public class GuidanceDeleteEvent {

    @Nullable
    public final M_GuidanceResource mEditGuidanceRes;

    public GuidanceDeleteEvent(@Nullable M_GuidanceResource editGuidanceRes) {
        mEditGuidanceRes = editGuidanceRes;
    }
}
