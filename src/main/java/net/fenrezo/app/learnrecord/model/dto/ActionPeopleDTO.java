package net.fenrezo.app.learnrecord.model.dto;

public class ActionPeopleDTO { // gen2
}
