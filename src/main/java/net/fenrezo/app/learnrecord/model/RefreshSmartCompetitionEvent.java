package net.fenrezo.app.learnrecord.model;

/** The score-boost contest's data changed. */
public class RefreshSmartCompetitionEvent {
}
