/*
 * Holds one icon string behind a getter and setter, serializable so it can be passed as a whole.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class IconBean implements Serializable {

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
