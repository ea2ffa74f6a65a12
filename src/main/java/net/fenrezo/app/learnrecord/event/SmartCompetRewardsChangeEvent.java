package net.fenrezo.app.learnrecord.event;

/** A score-boost contest reward was received. */
public class SmartCompetRewardsChangeEvent {
}
