/*
 * Describes one picture to draw on a guide page: either a Bitmap or a Drawable, with source and
 * destination rectangles and an optional Paint.
 */
package net.fenrezo.ensentol.model;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class XLG_Image {
    private Bitmap bitmap;
    private Rect   src;
    private Rect   dist;
    private Paint  paint;
    private Drawable drawable;

    /**
     * Bitmap form; drawable stays null.
     */
    public XLG_Image( Bitmap bitmap, Rect src, Rect dist, Paint paint ) {
        this.bitmap = bitmap;
        this.src = src;
        this.dist = dist;
        this.paint = paint;
    }
    /**
     * Drawable form; bitmap stays null, and src is kept but the guide view only uses dist, as the
     * drawable's bounds.
     */
    public XLG_Image(Drawable drawable,  Rect src, Rect dist, Paint paint ) {
        this.drawable = drawable;
        this.src = src;
        this.dist = dist;
        this.paint = paint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getSrc() {
        return src;
    }

    public Rect getDist() {
        return dist;
    }

    public Paint getPaint() {
        return paint;
    }

    public Drawable getDrawable() {return drawable;}

}
