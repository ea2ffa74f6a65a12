/*
 * Lists eraser sizes; the values do not ascend by name, since SIZE4 (48) falls between SIZE1 and
 * SIZE2.
 */
package net.fenrezo.android.handwrite.draw.penfactory;

public enum DrawEraserSize {
    SIZE1(40),
    SIZE2(80),
    SIZE3(150),
    SIZE4(48);

    int size;

    DrawEraserSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
