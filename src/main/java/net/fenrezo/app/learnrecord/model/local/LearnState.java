/*
 * Turns a ReState's three counts (in learning, not finished, finished) into one of eight display
 * types, then builds text settings for a left, a center and a right TextView from that type. The
 * constructor copies the counts and calls initType once, so the type is fixed for the object's
 * life. Every holder getter and changeLayoutParam switch on that type. Each getter returns a fresh
 * ViewContentHolder, whose setTextView pushes the text, size, color, padding, gravity, visibility,
 * icon and tag onto one view.
 */
package net.fenrezo.app.learnrecord.model.local;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReState;

public class LearnState {
    /**
     * TAG values (1, 2, 3) are stored in each holder's tag and then put on the TextView through
     * setTag, so a view can later be asked which count it shows.
     */
    public static final int TAG_LEARNING = 1;
    public static final int TAG_FINISHED = TAG_LEARNING + 1;
    public static final int TAG_WRITE = TAG_FINISHED + 1;
    /**
     * Type values run from 1 to 8, one for each combination of the three nonzero checks; only
     * TYPE_LEARNING, TYPE_ALL and TYPE_NOTHING are public.
     */
    public static final int TYPE_LEARNING = 1;
    private static final int TYPE_WRITE = TYPE_LEARNING + 1;
    private static final int TYPE_FINISHED = TYPE_WRITE + 1;
    private static final int TYPE_LEARNING_AND_WRITE = TYPE_FINISHED + 1;
    private static final int TYPE_LEARNING_AND_FINISHED = TYPE_LEARNING_AND_WRITE + 1;
    private static final int TYPE_WRITE_AND_FINISHED = TYPE_LEARNING_AND_FINISHED + 1;
    public static final int TYPE_ALL = TYPE_WRITE_AND_FINISHED + 1;
    public static final int TYPE_NOTHING = TYPE_ALL + 1;

    private int learningCount = 0;
    private int writeCount = 0;
    private int finishedCount = 0;
    /**
     * Set only by initType, from the counts as they stand at construction.
     */
    private int type;
    private String subjectName = "";

    /**
     * A null state leaves all counts at zero and the subject name empty, which gives TYPE_NOTHING.
     */
    public LearnState(ReState state) {
        if (state != null) {
            learningCount = state.getLearningCount();
            // writeCount is filled from the not-finished count.
            writeCount = state.getNonFinishCount();
            finishedCount = state.getFinishedCount();
            subjectName = state.getSubjectName();
        }
        initType();

    }

    /**
     * Each of the eight true/false combinations of isLearning, haveWrite and haveFinished reaches
     * exactly one branch. Example: learning 2, write 0, finished 3 takes the learning branch, is
     * not both and not neither, has no write, and so gets TYPE_LEARNING_AND_FINISHED.
     */
    private void initType() {
        if (isLearning()) {
            if (haveWrite() && haveFinished()) {
                type = TYPE_ALL;
            } else if (!haveWrite() && !haveFinished()) {
                type = TYPE_LEARNING;
            } else if (haveWrite()) {
                type = TYPE_LEARNING_AND_WRITE;
            } else if (haveFinished()) {
                type = TYPE_LEARNING_AND_FINISHED;
            }
        } else {
            if (haveWrite() && haveFinished()) {
                type = TYPE_WRITE_AND_FINISHED;
            } else if (!haveWrite() && !haveFinished()) {
                type = TYPE_NOTHING;
            } else if (haveWrite()) {
                type = TYPE_WRITE;
            } else if (haveFinished()) {
                type = TYPE_FINISHED;
            }
        }

    }


    /**
     * This is a nonzero test, so a negative count also counts as present.
     */
    public boolean isLearning() {
        return learningCount != 0;
    }

    public boolean haveFinished() {
        return finishedCount != 0;
    }

    public boolean haveWrite() {
        return writeCount != 0;
    }

    /**
     * The view's parent must be a LinearLayout, or the cast throws. Only TYPE_ALL lets the left
     * view size to its text; every other type sets its width to zero.
     */
    public void changeLayoutParam(View left) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) left.getLayoutParams();
        if (type == TYPE_ALL) {
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = 0;
        }
        // Setting the params again makes the view request a new layout.
        left.setLayoutParams(params);
    }

    /**
     * 左边展示 任务完成情况和正在学习的科目
     */
    public ViewContentHolder getLeftViewHolder() {
        ViewContentHolder holder = new ViewContentHolder();
        // TYPE_NOTHING matches no case, so the holder keeps its defaults: empty text, visible,
        // centered and white.
        switch (type) {
            // The subject text is alone in the row here, so it keeps the default centered gravity
            // and no padding.
            case TYPE_LEARNING:
                holder.text = String.format("正在练习:%s", subjectName);
                holder.textSize = 16;
                holder.textColor = 0xff6efe3f;
                holder.tag = TAG_LEARNING;
                break;
            // Something else is also shown, so the subject text moves to the left edge with 15 dp
            // of padding.
            case TYPE_ALL:
            case TYPE_LEARNING_AND_FINISHED:
            case TYPE_LEARNING_AND_WRITE:
                holder.text = String.format("正在练习:%s", subjectName);
                holder.textSize = 16;
                holder.textColor = 0xff6efe3f;
                holder.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                holder.paddingLeft = DisplayUtil.dip2px(15);
                holder.tag = TAG_LEARNING;
                break;
            // With no subject in progress, the left slot shows the pending-work count with its
            // book icon; for TYPE_WRITE_AND_FINISHED the finished count goes to the right slot.
            case TYPE_WRITE:
            case TYPE_WRITE_AND_FINISHED:
                holder.text = String.format("待练习作业:%d份", writeCount);
                holder.textSize = 14;
                holder.leftDrawableResource = R.mipmap.icon_white_book_learn;
                holder.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                holder.paddingLeft = DisplayUtil.dip2px(15);
                holder.tag = TAG_WRITE;
                break;
            case TYPE_FINISHED:
                holder.text = String.format("已完成作业:%d份", finishedCount);
                holder.textSize = 14;
                holder.leftDrawableResource = R.mipmap.icon_white_book_complete;
                holder.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                holder.paddingLeft = DisplayUtil.dip2px(15);
                holder.tag = TAG_FINISHED;
                break;
        }

        return holder;
    }


    /**
     * 中间展示 待完成资料
     */
    public ViewContentHolder getCenterViewHolder() {
        ViewContentHolder holder = new ViewContentHolder();
        // The center slot is used only when all three counts are nonzero. For example, writeCount
        // 2 gives text ending in "2份 |", right-aligned so that it runs into the right slot.
        if (type == TYPE_ALL) {
            holder.isVisible = true;
            holder.text = String.format("待练习:%d份 |", writeCount);
            holder.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            holder.paddingRight = DisplayUtil.dip2px(5);
            holder.tag = TAG_WRITE;
        } else {
            holder.isVisible = false;
        }
        return holder;
    }

    /**
     * 右边展示已完成或待练习资料
     */
    public ViewContentHolder getRightViewHolder() {
        ViewContentHolder holder = new ViewContentHolder();
        // TYPE_NOTHING has no case here, so the right holder stays visible with empty text.
        switch (type) {
            case TYPE_LEARNING_AND_WRITE:
                holder.text = String.format("待练习作业:%d份", writeCount);
                holder.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                holder.paddingRight = DisplayUtil.dip2px(15);
                holder.tag = TAG_WRITE;
                break;

            case TYPE_LEARNING_AND_FINISHED:
            case TYPE_WRITE_AND_FINISHED:
                holder.text = String.format("已完成:%d份", finishedCount);
                holder.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                holder.paddingRight = DisplayUtil.dip2px(15);
                holder.tag = TAG_FINISHED;
                break;
            // Under TYPE_ALL the finished count is left-aligned with no padding, so it follows
            // straight after the center text's separator.
            case TYPE_ALL:
                holder.text = String.format("已完成:%d份", finishedCount);
                holder.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                holder.paddingRight = 0;
                holder.tag = TAG_FINISHED;
                break;
            // These types show a single piece of information, which is already on the left, so the
            // right view is hidden with GONE.
            case TYPE_LEARNING:
            case TYPE_WRITE:
            case TYPE_FINISHED:
                holder.isVisible = false;

        }
        return holder;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getType() {
        return type;
    }

    /**
     * Inner, non-static class. Its defaults are white 14 sp centered text, no icon, visible, and
     * tag 0.
     */
    public class ViewContentHolder {
        public String text = "";
        public float textSize = 14;
        @ColorInt
        public int textColor = 0xffffffff;
        @DrawableRes
        public int leftDrawableResource = 0;
        public boolean isVisible = true;
        public int paddingLeft = 0;
        public int paddingRight = 0;
        public int gravity = Gravity.CENTER;
        public int tag = 0;


        /**
         * Every field is applied on each call, so reusing a TextView overwrites whatever an
         * earlier holder set, including visibility and icon.
         */
        public void setTextView(TextView textView) {
            textView.setText(text);
            textView.setGravity(gravity);
            textView.setPadding(paddingLeft, 0, paddingRight, 0);
            // textSize is applied in sp units.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setTextColor(textColor);
            textView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // A resource of 0 means no left drawable, and the other three sides are always
            // cleared.
            textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawableResource, 0, 0, 0);
            textView.setTag(tag);
        }
    }

}
