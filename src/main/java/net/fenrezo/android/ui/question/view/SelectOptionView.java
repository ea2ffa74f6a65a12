/*
 * Draws one answer option as an icon plus rich text and recolours the icon to match the option's
 * state. A bind method inflates a layout into this view and picks the icon kind: a lettered circle
 * for choice options or an image for judge options. mIsTextIcon records which kind was bound, and
 * changeRender branches on it. changeRender must come after a bind call, because the icon views
 * are looked up only there; the last state it applied is returned by getCurrentState.
 */
package net.fenrezo.android.ui.question.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.custom.CircleBackgroundImageView;
import net.fenrezo.android.ui.widget.custom.CircleTextView;

/**
 * Description：用户选择的选项
 */
public class SelectOptionView extends LinearLayout {

    private Context mContext;
    private CircleTextView mIconText;
    private CircleBackgroundImageView mIconImage;
    private MagicImageTextView mTextView;
    private boolean mIsTextIcon;
    /**
     * Used only for judge options, where it picks the correct-style or wrong-style image in every
     * state.
     */
    private boolean mIsCorrect;

    /**
     * getBitmapImage returns one of these bitmaps when it is non-null and otherwise loads the
     * resource.
     */
    private Bitmap mGrayCorrectImage;
    private Bitmap mGrayWrongImage;
    private Bitmap mOrangeWrongImage;
    private Bitmap mWhiteWrongImage;
    private Bitmap mOrangeCorrectImage;
    private Bitmap mWhiteCorrectImage;

    //灰色
    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.md_gray);
    private final int COLOR_BLUE = getResources().getColor(R.color.blue);

    //绿色，正确答案
    private final int COLOR_GREEN = getResources().getColor(R.color.color_answer_right);
    //红色，错误答案
    private final int COLOR_RED = getResources().getColor(R.color.color_answer_wrong);
    //浅灰色
    private final int COLOR_GRAY_LIGHT = getResources().getColor(R.color.color_gray_light);

    /**
     * The last state passed to changeRender, including the default from a bind call; it is null
     * until a bind method runs.
     */
    private QuestionState.OptionStateEnum mCurrentState;


    public SelectOptionView(Context context) {
        this(context, null);
    }

    public SelectOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every constructor ends here. It only makes the view a horizontal, vertically centred row
        // and keeps the context, so the view has no children until a bind method adds them.
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mContext = context;
    }

    public void bindSelect(String iconText, String text, QuestionState.OptionStateEnum defaultState, @LayoutRes int layout) {
        mIsTextIcon = true;
        // attachToRoot is true, so the layout's children are added to this view; the layout must
        // contain both the text-icon id and the text id. Each call inflates the layout again.
        View view = LayoutInflater.from(mContext).inflate(layout, this, true);
        mIconText = (CircleTextView) view.findViewById(R.id.item_magicWork_icon_text);
        mIconText.setText(iconText);

        mTextView = (MagicImageTextView) view.findViewById(R.id.item_magicWork_text);
        refreshText(text, defaultState);
    }

    public void bindJudge(boolean isCorrect, String text, QuestionState.OptionStateEnum defaultState, @LayoutRes int layout) {
        mIsTextIcon = false;
        mIsCorrect = isCorrect;
        // Same as bindSelect, but the layout must contain the image-icon id; isCorrect is stored
        // first so the default state already gets the matching image.
        View view = LayoutInflater.from(mContext).inflate(layout, this, true);
        mIconImage = (CircleBackgroundImageView) view.findViewById(R.id.item_magicWork_icon_img);
        mTextView = (MagicImageTextView) view.findViewById(R.id.item_magicWork_text);
        refreshText(text, defaultState);
    }

    public void bindSelect(String iconText, String text, QuestionState.OptionStateEnum defaultState) {
        bindSelect(iconText, text, defaultState, R.layout.item_magicwork_option_text);
    }

    public void bindSelectNoPadding(String iconText, String text, QuestionState.OptionStateEnum defaultState) {
        bindSelect(iconText, text, defaultState, R.layout.item_magicwork_option_text_no_margin);
    }

    public void changeToRoundOption() {
        // Works only after a bindSelect variant, because mIconText is set there; a judge option
        // leaves it null.
        mIconText.setShapeRoundRect(true);
    }

    public void bindMultiSelectNoPadding(String iconText, String text, QuestionState.OptionStateEnum defaultState) {
        // The bind must run first so the icon exists before its shape is switched to a rounded
        // rectangle.
        bindSelectNoPadding(iconText, text, defaultState);
        changeToRoundOption();
    }

    public void bindJudge(boolean isCorrect, String text, QuestionState.OptionStateEnum defaultState) {
        bindJudge(isCorrect, text, defaultState, R.layout.item_magicwork_option_icon);
    }

    public void bindJudgeNoPadding(boolean isCorrect, String text, QuestionState.OptionStateEnum defaultState) {
        bindJudge(isCorrect, text, defaultState, R.layout.item_magicwork_option_icon_no_margin);
    }

    private void refreshText(String text, QuestionState.OptionStateEnum defaultState) {
        // The text is set before the state, so the default state goes through the same
        // changeRender path as later changes.
        mTextView.bindData(text);
        changeRender(defaultState);
    }

    private Bitmap getBitmapImage(Bitmap bitmap, int drawableId) {
        // If the bitmap is null, the resource is read and cast to BitmapDrawable, so every image
        // id used here must be a bitmap resource.
        return bitmap == null ? ((BitmapDrawable) (getResources().getDrawable(drawableId))).getBitmap() : bitmap;
    }

    private Bitmap getWhiteCorrectImage() {
        return getBitmapImage(mWhiteCorrectImage, R.mipmap.white_correct);
    }

    private Bitmap getWhiteWrongImage() {
        return getBitmapImage(mWhiteWrongImage, R.mipmap.white_wrong);
    }

    private Bitmap getBlueCorrectImage() {
        return getBitmapImage(mOrangeCorrectImage, R.mipmap.blue_correct);
    }

    private Bitmap getBlueWrongImage() {
        return getBitmapImage(mOrangeWrongImage, R.mipmap.blue_wrong);
    }

    private Bitmap getGrayCorrectImage() {
        return getBitmapImage(mGrayCorrectImage, R.mipmap.gray_correct);
    }

    private Bitmap getGrayWrongImage() {
        return getBitmapImage(mGrayWrongImage, R.mipmap.gray_wrong);
    }

    public QuestionState.OptionStateEnum getCurrentState() {
        return mCurrentState;
    }

    public void changeRender(QuestionState.OptionStateEnum state) {
        // A null state throws at the switch. In every case the fill colour and frame on/off are
        // set, and the cases that draw a frame also set its colour.
        mCurrentState = state;
        // Text icons: Empty is a blue outline with a blue letter. Selected, Selected_Gray, Correct
        // and Wrong fill the circle blue, light gray, green or red with a white letter. Disable is
        // a light-gray outline with a dark-gray letter.
        if (mIsTextIcon) {
            switch (state) {
                case Empty:
                    mIconText.setCircleColor(Color.TRANSPARENT);
                    mIconText.setHasFrame(true);
                    mIconText.setTextColor(COLOR_BLUE);
                    mIconText.setFrameColor(COLOR_BLUE);
                    break;
                case Selected:
                    mIconText.setCircleColor(COLOR_BLUE);
                    mIconText.setHasFrame(false);
                    mIconText.setTextColor(Color.WHITE);
                    break;
                case Selected_Gray:
                    mIconText.setCircleColor(COLOR_GRAY_LIGHT);
                    mIconText.setHasFrame(false);
                    mIconText.setTextColor(Color.WHITE);
                    break;
                case Correct:
                case Wrong:
                    mIconText.setCircleColor(state == QuestionState.OptionStateEnum.Correct ? COLOR_GREEN : COLOR_RED);
                    mIconText.setHasFrame(false);
                    mIconText.setTextColor(Color.WHITE);
                    break;
                case Disable:
                    mIconText.setCircleColor(Color.TRANSPARENT);
                    mIconText.setHasFrame(true);
                    mIconText.setTextColor(COLOR_GRAY_DARK);
                    mIconText.setFrameColor(COLOR_GRAY_LIGHT);
                    break;
            }
        } else {
            // Image icons use the same fills. The image is blue in Empty, white in every filled
            // state and gray in Disable, and mIsCorrect picks the correct or wrong variant.
            switch (state) {
                case Empty:
                    mIconImage.setCircleColor(Color.TRANSPARENT);
                    mIconImage.setHasFrame(true);
                    mIconImage.setFrameColor(COLOR_BLUE);
                    mIconImage.setImageBitmap(mIsCorrect ?
                            getBlueCorrectImage() :
                            getBlueWrongImage());
                    break;
                case Selected:
                    mIconImage.setCircleColor(COLOR_BLUE);
                    mIconImage.setHasFrame(false);
                    mIconImage.setImageBitmap(mIsCorrect ?
                            getWhiteCorrectImage() :
                            getWhiteWrongImage());
                    break;
                case Selected_Gray:
                    mIconImage.setCircleColor(COLOR_GRAY_LIGHT);
                    mIconImage.setHasFrame(false);
                    mIconImage.setImageBitmap(mIsCorrect ?
                            getWhiteCorrectImage() :
                            getWhiteWrongImage());
                    break;
                case Correct:
                case Wrong:
                    mIconImage.setCircleColor(state == QuestionState.OptionStateEnum.Correct ? COLOR_GREEN : COLOR_RED);
                    mIconImage.setHasFrame(false);
                    mIconImage.setImageBitmap(mIsCorrect ?
                            getWhiteCorrectImage() :
                            getWhiteWrongImage());
                    break;
                case Disable:
                    mIconImage.setCircleColor(Color.TRANSPARENT);
                    mIconImage.setHasFrame(true);
                    mIconImage.setFrameColor(COLOR_GRAY_LIGHT);
                    mIconImage.setImageBitmap(mIsCorrect ?
                            getGrayCorrectImage() :
                            getGrayWrongImage());
                    break;
            }
        }
    }
}
