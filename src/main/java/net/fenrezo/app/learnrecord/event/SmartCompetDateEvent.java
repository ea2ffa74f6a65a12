package net.fenrezo.app.learnrecord.event;

/** The score-boost contest's first and last day (ms). */
public class SmartCompetDateEvent {

    public long start;
    public long end;

    public SmartCompetDateEvent(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
