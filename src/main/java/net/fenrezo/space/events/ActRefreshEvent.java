package net.fenrezo.space.events;

public class ActRefreshEvent {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
