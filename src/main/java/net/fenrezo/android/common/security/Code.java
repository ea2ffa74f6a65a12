/*
 * Draws a four-character verification picture from randomly chosen characters and keeps the drawn
 * text for getCode. The single shared instance holds only the latest code, so each createBitmap
 * replaces what getCode returns.
 */
package net.fenrezo.android.common.security;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A picture verification code: createBitmap draws a new random code, getCode gives its text.
 */
public class Code {
    private static final String DEFAULT_CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;

    private static Code sInstance;

    private final Random mRandom = new Random();
    /**
     * The text of the latest bitmap; null until createBitmap has run once.
     */
    private String mCode;

    public static synchronized Code getInstance() {
        if (sInstance == null) {
            sInstance = new Code();
        }
        return sInstance;
    }

    /**
     * Draws a new code of chars (the default set when null or empty).
     */
    public Bitmap createBitmap(String chars) {
        // Characters can repeat, and a character given twice in chars is twice as likely to be
        // drawn.
        String set = chars == null || chars.isEmpty() ? DEFAULT_CHARS : chars;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            builder.append(set.charAt(mRandom.nextInt(set.length())));
        }
        mCode = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size 48 px on an 80 px high bitmap, with the baseline at 56 px.
        paint.setTextSize(HEIGHT * 0.6f);
        for (int i = 0; i < mCode.length(); i++) {
            // Each channel stays below 150, so every character is darker than the white ground,
            // and each character gets its own color.
            paint.setColor(Color.rgb(mRandom.nextInt(150), mRandom.nextInt(150), mRandom.nextInt(150)));
            // Integer arithmetic places the four characters at x = 15, 60, 105 and 150 (15 + i *
            // 180 / 4).
            canvas.drawText(String.valueOf(mCode.charAt(i)), 15 + i * (WIDTH - 20) / LENGTH, HEIGHT * 0.7f, paint);
        }
        // Three lines in random full-range colors run between random points across the picture.
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256)));
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * The value changes with any later createBitmap call on the shared instance.
     */
    public String getCode() {
        return mCode;
    }
}
