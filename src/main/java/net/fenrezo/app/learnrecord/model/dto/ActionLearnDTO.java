package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

/** One row of the learning card's function usage: the function's name and what was done with it. */
public class ActionLearnDTO extends HpBottomFunctionDTO implements Serializable {
}
