package net.fenrezo.android.handwrite.model;

/**
 * One point of a stroke as the formula recognizer takes it: pixel coordinates and its running
 * index over all strokes.
 */
public class LatexPoint {

    private int x;
    private int y;
    private int index;

    public LatexPoint(int x, int y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getIndex() {
        return index;
    }
}
