/*
 * Event carrying one flag, isNeedChangeContact; post() sends this same instance through both
 * RxBusManager and EventBusManager, so subscribers on either bus receive it.
 */
package net.fenrezo.android.common.event;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;

public class ChangeChildEvent {
    private boolean isNeedChangeContact;

    public ChangeChildEvent(boolean isNeedChangeContact) {
        this.isNeedChangeContact = isNeedChangeContact;
    }

    public ChangeChildEvent() {
    }

    public boolean isNeedChangeContact() {
        return isNeedChangeContact;
    }

    public void setNeedChangeContact(boolean needChangeContact) {
        isNeedChangeContact = needChangeContact;
    }

    public void post() {
        RxBusManager.getInstance().post(this);
        EventBusManager.post(this);
    }
}
