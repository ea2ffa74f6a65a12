/*
 * Rounds any of the four corners of an image view by rendering the whole view into an offscreen
 * bitmap, erasing each corner's outer region there, and copying the result to the real canvas.
 * Radii come from XML, where each corner falls back to a shared radius, and init decides once
 * whether rounding is active and which paints exist. The corner paths depend on the view size, so
 * onSizeChanged rebuilds them and drops the bitmap, and draw recreates the bitmap at the new size
 * when it next runs. onMeasure can also force the height from a width-to-height ratio.
 */
package net.fenrezo.android.ui.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import net.fenrezo.android.ui.R;

@SuppressLint("AppCompatCustomView")
public class RoundCornerImageView extends AppCompatImageView {

    /**
     * Shared scratch bounds for the corner arcs; each path builder overwrites it before use, so
     * nothing carries over from one path to the next.
     */
    private final RectF mTmpRectF = new RectF();

    /**
     * 图片原有样式图像
     */
    private Bitmap mTmpBitmap;
    /**
     * Canvas that draws into mTmpBitmap; initCanvasOrigin creates both together and onSizeChanged
     * clears both together.
     */
    private Canvas mCanvasOrigin;

    /**
     * topLeft圆角的半径
     */
    private int topLeftRadius;

    /**
     * topRight圆角的半径
     */
    private int topRightRadius;

    /**
     * bottomLeft圆角的半径
     */
    private int bottomLeftRadius;

    /**
     * bottomRightRadius圆角的半径
     */
    private int bottomRightRadius;

    /**
     * 当产生图片圆角的时候,使用该paint 作为 Xfermode的源图片
     */
    private Paint roundPaint;
    /**
     * 该paint用于将canvas中的图片绘制到 target canvas
     */
    private Paint defaultPaint;

    /**
     * When its radius is positive, each path encloses the area between the view's corner and the
     * quarter arc. For example, radius 10 gives the 10x10 corner square minus a quarter disc. A
     * null path leaves that corner square.
     */
    private Path topLeftPath;
    private Path topRightPath;
    private Path bottomLeftPath;
    private Path bottomRightPath;

    /**
     * True when at least one radius is positive; draw and onSizeChanged skip all rounding work
     * when it is false, and the two paints exist only when it is true.
     */
    private boolean hasRound;

    /**
     * 宽:高 比例 ，此属性当前仅用于布局时 覆盖onMeasure()实现矫正高度
     */
    private float ratio = 0;

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundCornerImageView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
            if (a != null) {

                // Every corner attribute not set in XML takes this value, which is itself 0 when
                // absent, so radius=8 with topLeftRadius=0 rounds three corners by 8 and leaves
                // the top-left corner square.
                int radius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_radius, 0);

                topLeftRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_topLeftRadius, radius);
                topRightRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_topRightRadius, radius);
                bottomLeftRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_bottomLeftRadius, radius);
                bottomRightRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_bottomRightRadius, radius);

                a.recycle();
            }

            // The ratio attribute is read from the RatioImageView styleable rather than this
            // view's own; its default of 0 leaves measuring untouched.
            TypedArray ratioTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
            if (ratioTypedArray != null) {
                ratio = ratioTypedArray.getFloat(R.styleable.RatioImageView_ratio, 0);
                ratioTypedArray.recycle();
            }

        }

        setHasRound();
    }

    /**
     * Only stored here; it is applied in onMeasure at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    private void setHasRound() {
        hasRound = topLeftRadius > 0 ||
                topRightRadius > 0 ||
                bottomLeftRadius > 0 ||
                bottomRightRadius > 0;
        // DST_OUT keeps destination pixels only where the source is transparent, so filling a
        // corner path with this opaque paint makes that corner fully transparent in the offscreen
        // bitmap, and anti-aliasing softens the arc edge. defaultPaint has no transfer mode, so
        // the finished bitmap is drawn over the target normally.
        if (hasRound && roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setColor(0xFFFFFFFF);
            roundPaint.setAntiAlias(true);
            roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            defaultPaint = new Paint();
            defaultPaint.setXfermode(null);
        }
    }

    /**
     * The init methods only create a path while its field is null, so nulling all four forces
     * every path to be rebuilt for the new size.
     */
    private void resetRoundPath() {
        topLeftPath = null;
        topRightPath = null;
        bottomLeftPath = null;
        bottomRightPath = null;
    }

    /**
     * Starts at (0, r), runs to the corner and along to (r, 0), then arcs counterclockwise from
     * the top of the 2r oval (angle -90) to its left side (180) and closes back at the start.
     */
    private void initTopLeftPath() {

        if (topLeftRadius > 0) {
            if (topLeftPath == null) {
                topLeftPath = new Path();
                topLeftPath.moveTo(0, topLeftRadius);
                topLeftPath.lineTo(0, 0);
                topLeftPath.lineTo(topLeftRadius, 0);
                mTmpRectF.setEmpty();
                mTmpRectF.set(0, 0, 2 * topLeftRadius, 2 * topLeftRadius);
                topLeftPath.arcTo(mTmpRectF, -90, -90);
                topLeftPath.close();
            }
        } else {
            topLeftPath = null;
        }
    }

    /**
     * Mirror of the top-left path at x = width: the arc runs clockwise from the oval's top (-90)
     * to its right side (0) and ends at (width, r).
     */
    private void initTopRightPath() {

        if (topRightRadius > 0) {
            if (topRightPath == null) {
                topRightPath = new Path();
                int width = getWidth();
                topRightPath.moveTo(width, topRightRadius);
                topRightPath.lineTo(width, 0);
                topRightPath.lineTo(width - topRightRadius, 0);

                mTmpRectF.setEmpty();
                mTmpRectF.set(width - 2 * topRightRadius, 0, width, 2 * topRightRadius);
                topRightPath.arcTo(mTmpRectF, -90, 90);

                topRightPath.close();
            }
        } else {
            topRightPath = null;
        }
    }

    /**
     * Reads the height, so it must run after layout; the arc sweeps from the oval's bottom (90) to
     * its left side (180) and ends at (0, height - r).
     */
    private void initBottomLeftPath() {

        if (bottomLeftRadius > 0) {
            if (bottomLeftPath == null) {
                bottomLeftPath = new Path();
                int height = getHeight();
                bottomLeftPath.moveTo(0, height - bottomLeftRadius);
                bottomLeftPath.lineTo(0, height);
                bottomLeftPath.lineTo(bottomLeftRadius, height);
                mTmpRectF.setEmpty();
                mTmpRectF.set(0, height - 2 * bottomLeftRadius, 2 * bottomLeftRadius, height);
                bottomLeftPath.arcTo(mTmpRectF, 90, 90);
                bottomLeftPath.close();
            }
        } else {
            bottomLeftPath = null;
        }
    }

    /**
     * The path starts at (width - r, height); after the two lines, arcTo begins at angle 0, which
     * is (width, height - r) and equals the current point, then sweeps clockwise to the oval's
     * bottom.
     */
    private void initBottomRightPath() {

        if (bottomRightRadius > 0) {
            if (bottomRightPath == null) {
                bottomRightPath = new Path();
                int width = getWidth();
                int height = getHeight();
                bottomRightPath.moveTo(width - bottomRightRadius, height);
                bottomRightPath.lineTo(width, height);
                bottomRightPath.lineTo(width, height - bottomRightRadius);
                mTmpRectF.setEmpty();
                mTmpRectF.set(width - 2 * bottomRightRadius, height - 2 * bottomRightRadius, width, height);
                bottomRightPath.arcTo(mTmpRectF, 0, 90);
                bottomRightPath.close();
            }

        } else {
            bottomRightPath = null;
        }
    }

    /**
     * Rounding needs a laid-out view, because the paths are placed by the size and
     * Bitmap.createBitmap rejects a zero width or height.
     */
    private boolean canDrawRound() {
        return hasRound && getWidth() != 0 && getHeight() != 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paths are cleared even when rounding is then skipped, so draw never uses corners built
        // for an older size.
        resetRoundPath();
        if (!canDrawRound()) {
            return;
        }

        initTopLeftPath();
        initTopRightPath();
        initBottomLeftPath();
        initBottomRightPath();

        // The bitmap still has the old size; recycling it here makes initCanvasOrigin allocate one
        // at the new size on the next draw.
        if (mTmpBitmap != null) {
            mTmpBitmap.recycle();
            mTmpBitmap = null;
            mCanvasOrigin = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!canDrawRound()) {
            super.draw(canvas);
            return;
        }

        initCanvasOrigin();

        // The bitmap is reused across frames, so it is cleared each time; otherwise the previous
        // frame's pixels would show through transparent parts of the image.
        mCanvasOrigin.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Draws the background, the image and everything else the view would paint into the
        // offscreen bitmap instead of the target canvas.
        super.draw(mCanvasOrigin);

        if (topLeftPath != null) {
            mCanvasOrigin.drawPath(topLeftPath, roundPaint);
        }

        if (topRightPath != null) {
            mCanvasOrigin.drawPath(topRightPath, roundPaint);
        }
        if (bottomLeftPath != null) {
            mCanvasOrigin.drawPath(bottomLeftPath, roundPaint);
        }
        if (bottomRightPath != null) {
            mCanvasOrigin.drawPath(bottomRightPath, roundPaint);
        }
        canvas.drawBitmap(mTmpBitmap, 0f, 0f, defaultPaint);
    }

    private void initCanvasOrigin() {
        if (mTmpBitmap == null) {
            mTmpBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCanvasOrigin = new Canvas(mTmpBitmap);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, ratio 2 with a 300 px width gives an exact 150 px height; the cast
        // truncates, so a 301 px width also gives 150.
        int measureHeightSpec = ratio == 0 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measureHeightSpec);
    }
}
