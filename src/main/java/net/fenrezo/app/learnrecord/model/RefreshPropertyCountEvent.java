package net.fenrezo.app.learnrecord.model;

/** The user's prop counts changed. */
public class RefreshPropertyCountEvent {
}
