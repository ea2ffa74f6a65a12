package net.fenrezo.app.growup.model;

import java.io.Serializable;

/**
 * The behaviour a log names, with its icon.
 */
public class GrownActionDTO implements Serializable {
    public String id;
    public String actionName;
    public String actIcon;
}
