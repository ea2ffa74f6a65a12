/*
 * setVolume shifts the stored levels one place outward, puts the clamped new level at index 0 and
 * redraws. onDraw mirrors each index on both sides of the centre, index 0 in the middle.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A level meter while recording: vertical bars around the centre whose height follows the last
 * volumes given to setVolume (0 to 100), newest in the middle.
 */
public class VoiceLineView extends View {

    private static final int BAR_COUNT = 15;
    private static final int MAX_VOLUME = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mVolumes = new int[BAR_COUNT];

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF4A90E2);
    }

    public void setVolume(int volume) {
        // Shifts every level one place to the right, and the oldest, at index 14, is dropped.
        System.arraycopy(mVolumes, 0, mVolumes, 1, BAR_COUNT - 1);
        // Clamps to 0 to 100: 130 is kept as 100 and -5 as 0.
        mVolumes[0] = Math.max(0, Math.min(MAX_VOLUME, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Splits the width into 60 units, one bar width each. For a width of 600 the bars are 10
        // px wide, 20 px apart, and reach offsets of up to 280 px on each side of the centre.
        float barWidth = getWidth() / (BAR_COUNT * 4f);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        mPaint.setStrokeWidth(barWidth);
        for (int i = 0; i < BAR_COUNT; i++) {
            // Never less than half a bar width, so a silent bar still shows. On a 200 px high
            // view, volume 50 gives a half height of 50 px.
            float half = Math.max(barWidth / 2, getHeight() / 2f * mVolumes[i] / MAX_VOLUME);
            float offset = i * barWidth * 2;
            canvas.drawLine(centerX + offset, centerY - half, centerX + offset, centerY + half, mPaint);
            // At i = 0 the offset is 0, so the newest bar is drawn twice on the same centre line.
            canvas.drawLine(centerX - offset, centerY - half, centerX - offset, centerY + half, mPaint);
        }
    }
}
