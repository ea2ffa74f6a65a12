/*
 * Lets the user choose how many wrong questions to practise, using a seek bar whose range runs
 * from the subject's minNum to its maxNum. bindData must run before any progress change. It picks
 * the title, the description and the accent colour from coachType, sizes the bar, and draws the
 * count label by calling onProgressChanged itself. After that, each drag updates mQueCount, which
 * getQueCount returns.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskSubject;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public class WrongCoachStrengthLayout extends SmartBaseView implements SeekBar.OnSeekBarChangeListener {

    private AppCompatSeekBar mSeekBarCount;
    private TextView mTvCount;

    private TextView mTvTitle;
    private TextView mTvDesc;

    /**
     * Accent colour for the bar's progress layer and the count digits. bindData replaces it with
     * one of two colours, depending on coachType.
     */
    private int mCurColor = 0xFFFFC21C;

    private RE_WrongTaskSubject.WrapperBean mSubject;
    private int mQueCount;

    public WrongCoachStrengthLayout(@NonNull Context context) {
        this(context, null);
    }

    public WrongCoachStrengthLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrongCoachStrengthLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        View.inflate(getContext(), R.layout.lr_view_create_wrong_coach_strenght, this);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);

        mTvCount = (TextView) findViewById(R.id.tv_count);
        mSeekBarCount = (AppCompatSeekBar) findViewById(R.id.seekbar_count);
        mSeekBarCount.setOnSeekBarChangeListener(this);

    }

    @Override
    public boolean canDoNext() {
        // No check is needed, because every position on the bar is a valid count.
        return true;
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.KNOWLEDGE;
    }

    public int getQueCount() {
        return mQueCount;
    }

    public void bindData(RE_WrongTaskSubject.WrapperBean subject) {

        mSubject = subject;

        int maxNum = subject.maxNum;
        // coachType 1 selects the correction wording and the yellow accent. Every other value gets
        // the consolidation wording and the teal accent.
        if (subject.coachType == 1) {
            mTvTitle.setText("设置订正题数");
            mTvDesc.setText(String.format("为保证孩子合适的完成时间和优质的学习质量，每次订正错题数最高设置为%s题", maxNum));
            mCurColor = 0xFFFFC21C;
        } else {
            mTvTitle.setText("设置巩固题数");
            mTvDesc.setText(String.format("为保证孩子合适的完成时间和优质的学习质量，每次巩固错题数最高设置为%s题", maxNum));
            mCurColor = 0xFF00E5C7;
        }

        changeSeekBarColor(mCurColor);
        // the seek bar runs from 0 to (maxNum - minNum); its progress is offset by minNum
        maxNum = maxNum - subject.minNum;
        mQueCount = subject.maxNum;
        // Starting the bar at its far end makes the maximum the default. Example: minNum 5 and
        // maxNum 20 give a range of 0..15, progress 15 and a count of 20.
        mSeekBarCount.setMax(maxNum);
        mSeekBarCount.setProgress(maxNum);
        // Called directly because setProgress notifies the listener only when the value changes.
        // This way the label is drawn even when the progress stays the same, for example when
        // maxNum equals minNum.
        onProgressChanged(mSeekBarCount, mSeekBarCount.getProgress(), false);
    }

    private void changeSeekBarColor(int color) {
        // Expects the progress drawable to be a LayerDrawable with at least two layers. Layer 1 is
        // tinted, and SRC mode replaces its pixels with the flat colour.
        Drawable drawable = ((LayerDrawable) mSeekBarCount.getProgressDrawable()).getDrawable(1);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC);
        mSeekBarCount.invalidate();
    }

    @Override
    protected void initLayoutParams() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads mSubject, so bindData must have run first. Adding minNum maps progress 0 back to
        // the smallest allowed count.
        mQueCount = progress + mSubject.minNum;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if (mSubject.coachType == 1) {
            spannableStringBuilder.append("今日需要订正");
        } else {
            spannableStringBuilder.append("今日需要巩固");
        }

        int curLen = spannableStringBuilder.length();
        spannableStringBuilder.append(String.valueOf(mQueCount));
        // Both spans cover only the digits, starting at curLen. INCLUSIVE_EXCLUSIVE keeps the
        // suffix appended after them unstyled. The size 50 is in dp because the second argument is
        // true.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(50, true), curLen, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mCurColor), curLen, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("题");

        mTvCount.setText(spannableStringBuilder);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
