package net.fenrezo.space.events;

public class FansCountChangeEvent {

    private String changeCount;

    public String getChangeCount() {
        return changeCount;
    }

    public void setChangeCount(String changeCount) {
        this.changeCount = changeCount;
    }
}
