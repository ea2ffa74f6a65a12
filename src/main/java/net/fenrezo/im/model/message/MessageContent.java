/*
 * Holds one styled text segment of a message row: the text plus its color, background color, font
 * size and bold flag, all kept as strings.
 */
package net.fenrezo.im.model.message;

import android.text.TextUtils;

import java.io.Serializable;

public class MessageContent implements Serializable {

    private String context;
    private String color;
    private String backgroundColor;

    private String fontSize;
    private String isBold;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        // Null or empty text is stored as "", so after setContext the getter never returns null.
        // Before any call it still returns null.
        if (TextUtils.isEmpty(context)) {
            context = "";
        }
        this.context = context;
    }

    public String getIsBold() {
        return isBold;
    }

    public void setIsBold(String isBold) {
        this.isBold = isBold;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }
}
