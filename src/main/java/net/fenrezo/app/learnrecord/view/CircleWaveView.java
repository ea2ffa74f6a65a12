/*
 * Draws a circle filled with two layered sine waves rising from the bottom, with an optional ring
 * border. createShader renders both waves once into a bitmap the size of the view, on each size
 * change and on color changes, and wraps it in a horizontally repeating BitmapShader. onDraw then
 * moves and stretches that shader through a matrix built from the shift, length, amplitude and
 * height ratios, so changing those ratios redraws without repainting the bitmap.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.app.learnrecord.R;

public class CircleWaveView extends View {

    public static final int DEFAULT_BEHIND_WAVE_COLOR = Color.parseColor("#28FFFFFF");
    public static final int DEFAULT_FRONT_WAVE_COLOR = Color.parseColor("#3CFFFFFF");

    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    private static final float DEFAULT_WAVE_LENGTH_RATIO = 1.0f;
    private static final float DEFAULT_WAVE_SHIFT_RATIO = 0.0f;
    private static final float DEFAULT_WAVE_HEIGHT_RATIO = 0.2F;

    private float mWaveHeightRatio;
    private float mDefaultWaterLevel;

    private Matrix mShaderMatrix;
    private Paint mViewPaint;
    private Paint mBorderPaint;
    private BitmapShader mWaveShader;
    private float mAmplitudeRatio;

    private float mWaveLengthRatio = DEFAULT_WAVE_LENGTH_RATIO;
    private float mWaveShiftRatio = DEFAULT_WAVE_SHIFT_RATIO;

    private int mBehindWaveColor;
    private int mFrontWaveColor;

    private boolean mShowWave = true;

    public CircleWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleWaveView);

        mAmplitudeRatio = attributes.getFloat(R.styleable.CircleWaveView_wave_amplitude_ratio, DEFAULT_AMPLITUDE_RATIO);
        mWaveHeightRatio = attributes.getFloat(R.styleable.CircleWaveView_wave_height_ratio, DEFAULT_WAVE_HEIGHT_RATIO);
        mBehindWaveColor = attributes.getInt(R.styleable.CircleWaveView_behind_wave_color, DEFAULT_BEHIND_WAVE_COLOR);
        mFrontWaveColor = attributes.getInt(R.styleable.CircleWaveView_front_wave_color, DEFAULT_FRONT_WAVE_COLOR);
        attributes.recycle();

        mShaderMatrix = new Matrix();
        mViewPaint = new Paint();
        mViewPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createShader();
    }

    private void createShader() {

        // One full sine period spans the view width, and the bitmap always uses the default 5%
        // amplitude; the attribute amplitude is applied later by scaling.
        Double mDefaultAngularFrequency = 2.0f * Math.PI / getWidth();
        float mDefaultAmplitude = getHeight() * DEFAULT_AMPLITUDE_RATIO;

        float mDefaultWaveLength = getWidth();
        // The baked water line sits at 80% of the height, a fill of 0.2 matching
        // DEFAULT_WAVE_HEIGHT_RATIO, so onDraw's vertical offset is zero at the default.
        mDefaultWaterLevel = getHeight() * 0.8f;

        Bitmap mDefaultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mDefaultCanvas = new Canvas(mDefaultBitmap);

        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);

        final int wave1Count = getWidth() + 1;
        final int wave2Count = getHeight() + 1;
        float[] waveY = new float[wave1Count];

        paint.setColor(mBehindWaveColor);
        // For each x from 0 to width, draws a vertical line from the wave's y down to the bottom,
        // filling the area under the wave, and keeps y for the front wave.
        for (int i = 0; i < wave1Count; i++) {
            float x = i;
            float y = (float) (mDefaultWaterLevel + mDefaultAmplitude * Math.sin(x * mDefaultAngularFrequency));
            mDefaultCanvas.drawLine(x, y, x, (float) wave2Count, paint);
            waveY[i] = y;
        }

        paint.setColor(mFrontWaveColor);

        final int wave2Shift = (int) (mDefaultWaveLength / 4.0f);// 配置与前一个wave相差1/4波长

        // The front wave reuses the stored samples at an index offset, wrapping with modulo; for a
        // 200px width the shift is 50, so column 0 takes waveY[50] and column 160 takes waveY[9],
        // since 210 % 201 = 9.
        for (int i = 0; i < wave1Count; i++) {
            float x = i;
            mDefaultCanvas.drawLine(x, waveY[(i + wave2Shift) % wave1Count],
                    x, (float) wave2Count, paint);
        }

        // Horizontal REPEAT lets the shift translation wrap the wave seamlessly; vertical CLAMP
        // extends the edge rows when the wave is moved up or down.
        mWaveShader = new BitmapShader(mDefaultBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        mViewPaint.setShader(mWaveShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the wave hidden or not yet built, nothing is drawn, not even the border.
        if (!mShowWave || mWaveShader == null) {
            mViewPaint.setShader(null);
        } else {
            if (mViewPaint.getShader() == null) {
                mViewPaint.setShader(mWaveShader);
            }

            // Scaling pivots on the water line, so the amplitude stretches the wave about it
            // without moving it; an amplitude ratio of 0.1 doubles the baked height.
            mShaderMatrix.setScale(mWaveLengthRatio / DEFAULT_WAVE_LENGTH_RATIO,
                    mAmplitudeRatio / DEFAULT_AMPLITUDE_RATIO,
                    0, mDefaultWaterLevel);
            // The height ratio raises the water line: for a 100px view and a ratio of 0.5 the
            // offset is (0.2 - 0.5) * 100 = -30, moving the line from 80 to 50.
            mShaderMatrix.postTranslate(mWaveShiftRatio * getWidth(),
                    (DEFAULT_WAVE_HEIGHT_RATIO - mWaveHeightRatio) * getHeight());

            mWaveShader.setLocalMatrix(mShaderMatrix);

            float borderWidth = mBorderPaint == null ? 0f : mBorderPaint.getStrokeWidth();

            if (mBorderPaint != null) {
                // The stroke is centered on its radius, so the ring is inset by half its width
                // plus 1px, while the fill is inset by the full width.
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                        (getWidth() - borderWidth) / 2f - 1f, mBorderPaint);
            }

            float radius = getWidth() / 2f - borderWidth;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mViewPaint);

        }
    }

    public float getWaveShiftRatio() {
        return mWaveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        if (mWaveShiftRatio != waveShiftRatio) {
            mWaveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    public float getWaveHeightRatio() {
        return mWaveHeightRatio;
    }

    public void setWaveHeightRatio(float waveHeight) {
        if (mWaveHeightRatio != waveHeight) {
            mWaveHeightRatio = waveHeight;
            invalidate();
        }
    }

    public float getAmplitudeRatio() {
        return mAmplitudeRatio;
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        if (mAmplitudeRatio != amplitudeRatio) {
            this.mAmplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public float getWaveLengthRatio() {
        return mWaveLengthRatio;
    }

    public void setWaveLengthRatio(float waveLengthRatio) {
        // Unlike the other ratio setters, this one and setShowWave do not invalidate; the change
        // appears at the next redraw.
        this.mWaveLengthRatio = waveLengthRatio;
    }

    public boolean isShowWave() {
        return mShowWave;
    }

    public void setShowWave(boolean showWave) {
        this.mShowWave = showWave;
    }

    public void setBorder(int width, int color) {
        // The border paint is created on first use; until then onDraw draws no ring.
        if (mBorderPaint == null) {
            mBorderPaint = new Paint();
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setStyle(Paint.Style.STROKE);
        }

        mBorderPaint.setColor(color);
        mBorderPaint.setStrokeWidth(width);

        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.mBehindWaveColor = behindWaveColor;
        this.mFrontWaveColor = frontWaveColor;

        // Before the view has a size the shader is not rebuilt; onSizeChanged later builds it with
        // the new colors.
        if (getWidth() > 0 && getHeight() > 0) {
            mWaveShader = null;
            createShader();
            invalidate();
        }
    }
}
