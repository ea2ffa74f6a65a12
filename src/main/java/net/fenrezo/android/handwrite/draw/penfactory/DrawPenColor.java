/*
 * Maps each named pen color to the matching Android Color constant, which DrawPenFactory passes as
 * the color of every pen it creates.
 */
package net.fenrezo.android.handwrite.draw.penfactory;

import android.graphics.Color;

public enum DrawPenColor {
    BLACK(Color.BLACK),
    YELLOW(Color.YELLOW),
    RED(Color.RED),
    WHITE(Color.WHITE),
    GREEN(Color.GREEN),
    BLUE(Color.BLUE);

    private int color;

    DrawPenColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
