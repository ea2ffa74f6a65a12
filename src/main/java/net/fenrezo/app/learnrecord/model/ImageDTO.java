/*
 * Serializable image entry: a sex code, an icon string and an id.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class ImageDTO implements Serializable {
    public int sex;
    public String icon2;
    public String imageId;
}
