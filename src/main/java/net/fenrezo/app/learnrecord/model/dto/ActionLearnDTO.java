package net.fenrezo.app.learnrecord.model.dto;

public class ActionLearnDTO { // gen2
}
