package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

/** One of the people the child interacted with: avatar and name. */
public class ActionPeopleDTO extends HpBottomInteractDTO implements Serializable {
}
