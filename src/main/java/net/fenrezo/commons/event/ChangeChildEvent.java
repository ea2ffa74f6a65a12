/*
 * Event carrying one flag that tells receivers whether a contact change is needed; the no-argument
 * constructor leaves it false.
 */
package net.fenrezo.commons.event;

/**
 * 亲子相关事件
 */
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
}
