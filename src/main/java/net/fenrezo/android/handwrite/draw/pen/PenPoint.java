/*
 * Point with fixed coordinates and value-based equals and hashCode.
 */
package net.fenrezo.android.handwrite.draw.pen;

public class PenPoint {
    public final float x;
    public final float y;

    public PenPoint(float x, float y) {
        // Coordinates are cut toward zero to whole numbers: (3.7,-2.9) is stored as (3.0,-2.0), so
        // nearby inputs compare equal.
        this.x = (int) x;
        this.y = (int) y;
    }

    @Override
    public String toString() {
        return "PenPoint{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }

    @Override

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PenPoint penPoint = (PenPoint) o;

        if (Float.compare(penPoint.x, x) != 0) return false;
        return Float.compare(penPoint.y, y) == 0;

    }

    @Override
    public int hashCode() {
        // A zero coordinate adds 0; any other adds its float bits, and the two are combined with
        // the usual multiplier 31.
        int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        return result;
    }
}
