/*
 * An ImageView that draws a small dot at the top-right corner of its image, separated from it by a
 * transparent ring. The dot shows when a bound business key is in the merged red point list, or
 * while setForceShowPoint(true) is in effect. RedPointObserverHelper holds the keys and the latest
 * list, and the view is registered with RedPointManager while attached. onDraw draws the image
 * first and the dot second, because the dot reads the image matrix that drawing the image stored.
 */
package net.fenrezo.android.common.redpoint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.redpoint.RE_FindRedNodes.RedPointInfo;
import net.fenrezo.android.common.tools.DisplayUtil;

public class RedPointImageView extends AppCompatImageView implements IRedPointObserver {

    //监听器辅助类
    private RedPointObserverHelper mRedPointObserverHelper;

    /**
     * When true, the dot is drawn regardless of the red point data.
     */
    private boolean mForceShowPoint;
    private boolean mDrawPoint;
    private Paint mPaint;
    /**
     * Set by drawDrawable on every draw and read by drawPoint, so drawPoint must run after
     * drawDrawable in the same frame.
     */
    private Matrix mMatrix;
    /**
     * CLEAR mode erases the pixels under its circle in the offscreen layer, which leaves a
     * transparent ring around the dot.
     */
    private Paint mGapPaint;

    //属性部分
    @ColorInt
    private int mColor = getResources().getColor(R.color.color_ff4d2b);
    private float mPointSize = DisplayUtil.dip2px(8);
    private float mPointLeftPadding = 0;
    private float mPointTopPadding = 0;

    //小点外部透明间隙的宽度
    private float mGapWidth = DisplayUtil.dip2px(1);

    public RedPointImageView(Context context) {
        super(context);
        mRedPointObserverHelper = new RedPointObserverHelper();
        initViews(context, null);
    }

    public RedPointImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRedPointObserverHelper = new RedPointObserverHelper();
        initViews(context, attrs);
    }

    public RedPointImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRedPointObserverHelper = new RedPointObserverHelper();
        initViews(context, attrs);
    }

    /**
     * Runs after the field initializers, so attribute values replace the default colour and size;
     * padding is not read from attributes.
     */
    protected void initViews(Context context, AttributeSet attrs) {
        getAttributes(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mGapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGapPaint.setStyle(Paint.Style.FILL);
        mGapPaint.setAlpha(0xFF);
        mGapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RedPointImageView);
        if (typedArray != null) {
            mColor = typedArray.getColor(R.styleable.RedPointImageView_rpivPointColor, mColor);
            mPointSize = typedArray.getDimension(R.styleable.RedPointImageView_rpivPointSize, mPointSize);
            typedArray.recycle();
        }
    }

    @Override
    public void bind(String... businessKeys) {
        mRedPointObserverHelper.bind(businessKeys);
        // onAttachedToWindow also registers, so registration here happens only when
        // ViewCompat.isAttachedToWindow(this) holds.
        if (ViewCompat.isAttachedToWindow(this)) {
            mRedPointObserverHelper.registerAndNotify(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering also pushes the current list, so a reattached view shows whatever changed
        // while it was detached.
        mRedPointObserverHelper.registerAndNotify(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mRedPointObserverHelper.unRegister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(@NonNull List<RedPointInfo> redPointInfoList) {
        mRedPointObserverHelper.updateRedPointInfo(redPointInfoList);
        // RedPointManager reuses one list instance for every notification, so the helper copies it
        // here.
        setDrawPoint(mForceShowPoint || mRedPointObserverHelper.containsAny());
    }

    public void setForceShowPoint(boolean forceShowPoint) {
        mForceShowPoint = forceShowPoint;
        setDrawPoint(mForceShowPoint || mRedPointObserverHelper.containsAny());
    }

    private void setDrawPoint(boolean drawPoint) {
        mDrawPoint = drawPoint;
        // postInvalidate is used so that this also works when called off the main thread.
        postInvalidate();
    }

    public void setPointColor(@ColorInt int color) {
        mColor = color;
        postInvalidate();
    }

    public void setPointTopPadding(float pointTopPadding) {
        this.mPointTopPadding = pointTopPadding;
        postInvalidate();
    }

    public void setPointLeftPadding(float pointLeftPadding) {
        this.mPointLeftPadding = pointLeftPadding;
        postInvalidate();
    }

    public void setPointPadding(float pointLeftPadding, float pointTopPadding) {
        this.mPointLeftPadding = pointLeftPadding;
        this.mPointTopPadding = pointTopPadding;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer confines the CLEAR gap paint to this view's own pixels instead of
        // punching through to whatever lies behind it.
        canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
        canvas.translate(getPaddingLeft(), getPaddingTop());
        drawDrawable(canvas);
        drawPoint(canvas);
        canvas.restore();
    }

    private void drawPoint(Canvas canvas) {
        if (!mDrawPoint) {
            return;
        }
        //没有图片时无法确定小点位置
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        mPaint.setColor(mColor);

        //通过获取Drawable的bounds获取到其在父容器内的位置，再把padding去掉，就得到了我想要的坐标系
        Rect bounds = drawable.getBounds();
        float drawableWidth = bounds.width();
        float drawableHeight = bounds.height();

        //如果存在matrix，则可通过getValues()获取到缩放的比例
        if (mMatrix != null) {
            // MSCALE_X and MSCALE_Y of the image matrix turn the drawable's bounds into its drawn
            // size.
            float[] floats = new float[9];
            mMatrix.getValues(floats);
            drawableWidth = drawableWidth * floats[Matrix.MSCALE_X];
            drawableHeight = drawableHeight * floats[Matrix.MSCALE_Y];
        }

        canvas.save();

        final float pointRadius = mPointSize / 2;
        final float gapRadius = mGapWidth + pointRadius;

        //将原点移到内容区域中心
        canvas.translate((getMeasuredWidth() - getPaddingRight() - getPaddingLeft()) / (float) 2
                , (getMeasuredHeight() - getPaddingBottom() - getPaddingTop()) / (float) 2);

        canvas.translate(drawableWidth / 2, -drawableHeight / 2);
        // Example: a 100x100 view with no padding, a 40x40 drawable at scale 1 and an 8 px dot.
        // The centre is (50,50), the corner is (70,30), and this step moves to (66,34), so the 4
        // px radius touches the top and right edges from inside. The maths assumes the drawable is
        // centred in the content area.
        canvas.translate(-pointRadius + mPointLeftPadding, pointRadius + mPointTopPadding);

        // The gap circle is drawn first, one dip larger in radius, and then the dot is drawn over
        // it.
        canvas.drawCircle(0, 0, gapRadius, mGapPaint);

        canvas.drawCircle(0, 0, pointRadius, mPaint);
        canvas.restore();
    }

    /**
     * 把图片绘制在原点上
     */
    private void drawDrawable(Canvas canvas) {
        canvas.save();
        Drawable drawable = getDrawable();
        // Stored for drawPoint; concat applies the same scale and offset that ImageView uses for
        // its scaleType.
        mMatrix = getImageMatrix();
        if (mMatrix != null) {
            canvas.concat(mMatrix);
        }
        if (drawable != null) {
            drawable.draw(canvas);
        }
        canvas.restore();
    }

}
