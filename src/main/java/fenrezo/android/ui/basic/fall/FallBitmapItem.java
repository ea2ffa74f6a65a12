/*
 * Moves one falling image. A reset places it at a random x in the left or right half of the view
 * and slightly above the top, and each draw advances progress, paints the bitmap at the
 * interpolated height, and deactivates the item once progress passes 1.
 */
package fenrezo.android.ui.basic.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class FallBitmapItem {
    private int x;//水平位置
    private int height; //下落终点，即视图高度
    private int width;
    private int startY;//开始离顶部的距离, 最小-bitmapWidth，最大0像素
    private float progress; //百分比
    private float speed; //每个执行中下路的速度,在百分比范围内
    private int bitmapWidth, bitmapId;
    private boolean active;


    public FallBitmapItem(int bitmapId, int bitmapWidth) {
        this.bitmapId = bitmapId;
        this.bitmapWidth = bitmapWidth;
    }

    /**
     * Example with width 1000 and bitmapWidth 80: the left side yields x in 80..499 and the right
     * side yields x in 500..920. startY falls between -80 and 0.
     */
    private void reset(boolean left) {
        if (left) {
            double rand1 = Math.random() * 0.5;
            x = (int) (width * rand1);
            x = Math.max(x, bitmapWidth);
        } else {
            double midOffset = width * 0.5f;
            double endOffset = Math.random() * 0.5;
            x = (int) (midOffset + endOffset * width);
            x = Math.min(x, width - bitmapWidth);
        }
        startY = (int) ((Math.random() - 1) * bitmapWidth);
        progress = 0;
        speed = 0.012f;
        active = true;
    }

    public int getBitmapId() {
        return bitmapId;
    }



    /**
     * Must run before draw; until then width and height are 0.
     */
    public void setBoundsAndReset(int viewWidth, int viewHeight, boolean left) {
        height = viewHeight;
        width = viewWidth;
        reset(left);
    }

    public void draw(Canvas canvas, Bitmap bitmap) {
        if (!active) {
            return;
        }
        // 调整速率
        float progress = this.progress;
        float offset = 1.0f;
        // The speed multiplier rises over successive fifths of the fall, so at 0.012 per draw the
        // first fifth takes about 17 draws.
        if (progress >= 0.8f) offset = 1.6f;
        else if (progress >= 0.6f) offset = 1.4f;
        else if (progress >= 0.4f) offset = 1.2f;
        else if (progress >= 0.2f) offset = 1.1f;

        progress += speed * offset;
        // A progress of 0 draws at startY and a progress of 1 draws at height. The last draw uses
        // a progress just above 1.
        float y = startY + (height - startY) * progress;
        canvas.drawBitmap(bitmap, x, y, null);
        this.progress = progress;
        if (this.progress > 1) {
            active = false;
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
