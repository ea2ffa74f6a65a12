/*
 * Mutable rectangle of x, y, width and height. The four-int equals overload compares all four
 * values at once. It does not override Object.equals, so equals(Object) and hash-based collections
 * still compare by identity.
 */
package net.fenrezo.android.ui.magictext;

/**
 * 填空输入框在题干中的位置与大小
 */
public class XLPosition {
    private int x;
    private int y;
    private int width;
    private int height;

    public XLPosition(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean equals(int x, int y, int width, int height) {
        return this.x == x && this.y == y && this.width == width && this.height == height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
