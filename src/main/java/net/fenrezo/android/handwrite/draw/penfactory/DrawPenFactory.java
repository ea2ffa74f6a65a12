/*
 * Holds the current pen color, size and type, and builds solid pens from the color and size. Each
 * pen is tagged with a counter-based id. The type is stored and returned, but createPen does not
 * read it.
 */
package net.fenrezo.android.handwrite.draw.penfactory;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.handwrite.draw.pen.IPen;
import net.fenrezo.android.handwrite.draw.pen.PenBase;
import net.fenrezo.android.handwrite.draw.pen.PenSolid;

public class DrawPenFactory {

    private IPen.PenType currentPenType = IPen.PenType.PEN;

    private DrawPenColor currentColor = DrawPenColor.BLACK;

    private DrawPenSize currentPenSize = DrawPenSize.SIZE1;


    private DrawPenFactory() {
    }

    public static DrawPenFactory createInstance() {
        return new DrawPenFactory();
    }


    public boolean isEditMode() {
        return true;
    }

    public PenBase createPen() {
        // The size is converted through DisplayUtil.dip2px before the pen is built.
        PenSolid solidPen = new PenSolid(
                DisplayUtil.dip2px(currentPenSize.getSize()),
                currentColor.getColor());

        solidPen.setPenId(createPenId());
        return solidPen;

    }

    /**
     * Counts per factory instance: the first pen gets id "1", the next "2"; createInstance always
     * returns a new factory, so each one restarts at 1.
     */
    private int mIdCache = 0;

    private String createPenId() {
        mIdCache++;
        return String.valueOf(mIdCache);
    }

    public void setColor(DrawPenColor color) {
        currentColor = color;
    }

    public IPen.PenType getPenType() {
        return currentPenType;
    }

    public void setPenType(IPen.PenType penType) {
        currentPenType = penType;
    }

    public DrawPenColor getColor() {
        return currentColor;
    }

    public void setColor(Object color) {
    }

    public DrawPenSize getPenSize() {
        return currentPenSize;
    }

    public void setPenSize(DrawPenSize penSize) {
        currentPenSize = penSize;
    }

}
