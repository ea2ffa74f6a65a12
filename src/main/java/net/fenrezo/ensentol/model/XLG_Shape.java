package net.fenrezo.ensentol.model;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * A hole cut out of a guide page's overlay. The guide view clips getPath() away.
 */
public abstract class XLG_Shape {

    private Paint paint;

    public XLG_Shape(Paint paint) {
        this.paint = paint;
    }

    public abstract Path getPath();
}
