package net.fenrezo.app.learnrecord.event;

/** An endless-continent ticket was bought. */
public class BuyTicketSuccessEvent {
}
