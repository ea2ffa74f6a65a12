package net.fenrezo.app.learnrecord.event;

/** The score-boost contest's rule page address. */
public class SmartCompetRuleUrlEvent {

    public String url;

    public SmartCompetRuleUrlEvent(String url) {
        this.url = url;
    }
}
