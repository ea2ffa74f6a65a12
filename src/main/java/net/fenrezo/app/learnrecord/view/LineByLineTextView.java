/*
 * Reveals text one more line at a time. bindText splits the text on newlines and shows the first
 * line; each step then posts itself again after 600 ms with one more line, until all lines are
 * shown and the listener is called. Rebinding or detaching removes any pending step.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Shows a text one line at a time (lines split at '\n'), then tells its listener that the last
 * line is out.
 */
public class LineByLineTextView extends AppCompatTextView {

    private static final long LINE_DELAY = 600;

    private ILineFinish mILineFinish;
    private String[] mLines;
    /**
     * The number of lines already on screen, which is also the index of the next line to add.
     */
    private int mShownLines;
    private final Runnable mNextLine = new Runnable() {
        @Override
        public void run() {
            showNextLine();
        }
    };

    public LineByLineTextView(Context context) {
        super(context);
    }

    public LineByLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineByLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setILineFinish(ILineFinish iLineFinish) {
        mILineFinish = iLineFinish;
    }

    public void bindText(String text) {
        // Drops a pending step from a previous text, so two sequences cannot interleave.
        removeCallbacks(mNextLine);
        // Null text gives no lines, so the listener fires at once; an empty string splits into one
        // empty line.
        mLines = text == null ? new String[0] : text.split("\n");
        mShownLines = 0;
        setText("");
        showNextLine();
    }

    private void showNextLine() {
        // Once every line is shown, the listener is called and nothing more is posted, so it fires
        // once per bindText.
        if (mShownLines >= mLines.length) {
            if (mILineFinish != null) {
                mILineFinish.onFinish();
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Rebuilds the whole prefix on every step; with lines a, b, c and mShownLines at 1 this
        // sets "a\nb".
        for (int i = 0; i <= mShownLines; i++) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(mLines[i]);
        }
        setText(builder);
        mShownLines++;
        // Posting continues after the last line too, so the listener fires 600 ms after the last
        // line appears.
        postDelayed(mNextLine, LINE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextLine);
        super.onDetachedFromWindow();
    }

    public interface ILineFinish {
        void onFinish();
    }
}
