package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

public class ActionPeopleDTO implements Serializable {
}
