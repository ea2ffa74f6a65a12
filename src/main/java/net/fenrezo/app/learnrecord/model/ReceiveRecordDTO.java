package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class ReceiveRecordDTO implements Serializable {
}
