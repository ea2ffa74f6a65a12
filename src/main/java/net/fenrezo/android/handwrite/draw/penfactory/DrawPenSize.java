/*
 * Lists pen sizes that DrawPenFactory converts with DisplayUtil.dip2px to set pen width.
 */
package net.fenrezo.android.handwrite.draw.penfactory;

public enum DrawPenSize {
    SIZE1(2), SIZE2(4), SIZE3(8), SIZE4(20), SIZE5(24);

    int size;

    DrawPenSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
