/*
 * A serializable option holding content text and four int values for two images and two colors,
 * all set by the one constructor.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class SmartCoachSelectBean implements Serializable {
    public String content;
    public int selectImage;
    public int unSelectImage;
    public int strokeColor;
    public int centerColor;

    /**
     * Stores each argument as given, with no checks.
     */
    public SmartCoachSelectBean(String content, int selectImage, int unSelectImage, int strokeColor, int centerColor) {
        this.content = content;
        this.selectImage = selectImage;
        this.unSelectImage = unSelectImage;
        this.strokeColor = strokeColor;
        this.centerColor = centerColor;
    }
}
