package net.fenrezo.app.learnrecord.model;

public class ReceiveRecordDTO { // gen2
}
