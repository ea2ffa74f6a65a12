package net.fenrezo.space.events;

public class CirCleEssenceEvent {

    private String mark;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
