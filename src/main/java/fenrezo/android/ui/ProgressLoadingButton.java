/*
 * Draws a rounded button with centered text and a colored bar that sweeps across it from left to
 * right while it is loading. startLoading shows the loading text and starts an animator that
 * repeats 0 to 1 forever. Each animator update stores the value as progress, swaps the two colors
 * when the value wraps back to the start, and asks for a redraw. onDraw clips to a cached
 * rounded-rect path, fills the background, draws the bar at progress times width, then draws the
 * text. stopLoading cancels the animator and restores the normal text, colors and counters.
 */
package fenrezo.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.xuele.ui.res.R;

public class ProgressLoadingButton extends View implements ValueAnimator.AnimatorUpdateListener {
    private String normalText;
    private String loadingText;
    private String text;
    private int normalTextColor;
    private int defaultBackgroundColor;
    private int defaultForegroundColor;
    private int textColor;
    private int backgroundColor;
    private int foregroundColor;
    private int textSize;
    private int cornerRadius;
    /**
     * True while the background and foreground colors are swapped; it toggles each time the sweep
     * wraps around.
     */
    private boolean flipped;
    private float progress;
    private boolean running;
    private Paint.FontMetricsInt fontMetrics;
    /**
     * Animated value from the previous update; -1 means no update has happened yet, so the first
     * value (always 0 or more) can never trigger a color swap.
     */
    private float lastProgress;
    private ValueAnimator animator;
    /**
     * An empty path means onDraw must rebuild it from the current size.
     */
    private Path clipPath;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds;
    private RectF progressRect;

    {
        clipPath = new Path();
        lastProgress = -1;
        bounds = new RectF();
        progressRect = new RectF();
        // The animated value is the fraction of the width that the progress bar covers.
        animator = ValueAnimator.ofFloat(0f, 1f);
    }

    public ProgressLoadingButton(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ProgressLoadingButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ProgressLoadingButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        // attrs is null when the one-argument constructor is used, so every attribute falls back
        // to the default given below.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressLoadingButton);
        normalText = ta.getString(R.styleable.ProgressLoadingButton_plb_normalText);
        loadingText = ta.getString(R.styleable.ProgressLoadingButton_plb_loadingText);
        normalTextColor = ta.getColor(R.styleable.ProgressLoadingButton_plb_normalTextColor, Color.WHITE);
        defaultBackgroundColor = ta.getColor(R.styleable.ProgressLoadingButton_plb_backgroundColor, 0xff2db7fa);
        defaultForegroundColor = ta.getColor(R.styleable.ProgressLoadingButton_plb_foregroundColor, 0xff32ccb4);
        textSize = ta.getDimensionPixelSize(R.styleable.ProgressLoadingButton_plb_text_size, getResources()
                .getDimensionPixelOffset(R.dimen.plb_default_text_size));
        cornerRadius = ta.getDimensionPixelOffset(
                R.styleable.ProgressLoadingButton_plb_roundRect_corner,
                getResources().getDimensionPixelOffset(R.dimen.plb_default_round_corner)
        );
        // Length of one sweep in milliseconds; 1200 when the attribute is absent.
        int d = ta.getInt(R.styleable.ProgressLoadingButton_plb_anim_duration, 1200);
        ta.recycle();
        // init paint
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // settings
        textColor = normalTextColor;
        backgroundColor = defaultBackgroundColor;
        foregroundColor = defaultForegroundColor;
        text = normalText;
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        animator.setDuration(d);
        // Cached for the text baseline in onDraw; setTextSize refreshes it whenever the paint's
        // size changes.
        fontMetrics = paint.getFontMetricsInt();
    }

    private void alternateColors() {
        // With RESTART and INFINITE, the value drops back at each repeat, for example from 0.98 to
        // 0.02. A drop marks a finished sweep, and the colors swap so the new bar grows in the
        // color that just filled the button.
        if (progress < lastProgress) {
            flipped = !flipped;
            if (flipped) {
                backgroundColor = defaultForegroundColor;
                foregroundColor = defaultBackgroundColor;
            } else {
                backgroundColor = defaultBackgroundColor;
                foregroundColor = defaultForegroundColor;
            }
        }
    }

    public void startLoading() {
        text = loadingText;
        animator.start();
        running = true;
    }

    public void stopLoading() {
        text = normalText;
        animator.cancel();
        backgroundColor = defaultBackgroundColor;
        foregroundColor = defaultForegroundColor;
        // Resetting these makes the next startLoading begin unflipped and stops its first update
        // from flipping.
        progress = 0;
        flipped = false;
        lastProgress = -1;
        postInvalidate();
        running = false;
    }

    public boolean isLoading() {
        return running;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        alternateColors();
        lastProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the animation if loading was still in progress when the view was detached.
        if (running && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the path makes the next onDraw rebuild it at the new size.
        clipPath.reset();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the view has been laid out with a width.
        if (getWidth() <= 0) {
            return;
        }
        // update clip path
        if (clipPath.isEmpty()) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        try {
            // If clipping throws, the exception is swallowed and drawing goes on without the clip.
            canvas.clipPath(clipPath);
        } catch (Exception ignored) {

        }
        canvas.drawColor(backgroundColor);
        paint.setColor(foregroundColor);
        // Bar width is width times progress; for example, a width of 300 at progress 0.5 gives a
        // 150-pixel bar.
        progressRect.set(0, 0, getWidth() * progress, getHeight());
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        if (text != null) {
            // top is negative, so (height - top - bottom) / 2 centers the glyphs vertically; with
            // height 100, top -30 and bottom 8, the baseline is 61.
            canvas.drawText(
                    text, getWidth() * 0.5F, (getHeight() - fontMetrics.top - fontMetrics.bottom) * 0.5F, paint
            );
        }
    }

    public void setDefaultBackgroundColor(int defaultBackgroundColor) {
        if (this.defaultBackgroundColor != defaultBackgroundColor) {
            this.defaultBackgroundColor = defaultBackgroundColor;
            // The displayed color is overwritten at once; during loading, the next wrap recomputes
            // both colors from the defaults.
            backgroundColor = this.defaultBackgroundColor;
            invalidate();
        }
    }

    public void setDefaultForegroundColor(int defaultForegroundColor) {
        if (this.defaultForegroundColor != defaultForegroundColor) {
            this.defaultForegroundColor = defaultForegroundColor;
            foregroundColor = this.defaultForegroundColor;
            invalidate();
        }
    }

    public void setLoadingText(String loadingText) {
        if (!TextUtils.equals(this.loadingText, loadingText)) {
            // The displayed text does not change here; the new value takes effect at the next
            // startLoading.
            this.loadingText = loadingText;
            invalidate();
        }
    }

    public void setNormalText(String normalText) {
        if (!TextUtils.equals(this.normalText, normalText)) {
            this.normalText = normalText;
            // The displayed text is replaced immediately, whether or not loading is running.
            this.text = this.normalText;
            invalidate();
        }
    }

    public void setNormalTextColor(int normalTextColor) {
        if (this.normalTextColor != normalTextColor) {
            this.normalTextColor = normalTextColor;
            textColor = this.normalTextColor;
            invalidate();
        }
    }

    public void setTextSize(int textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            paint.setTextSize(this.textSize);
            // The metrics must follow the new size or the baseline in onDraw would be wrong.
            fontMetrics = paint.getFontMetricsInt();
            invalidate();
        }
    }
}
