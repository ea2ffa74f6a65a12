/*
 * Lays out a row of five score icons, each with an optional caption under it, by placing new
 * ImageView and TextView children at absolute x and y positions inside this FrameLayout. Each bind
 * method clears the old children before adding new ones, so calling one again replaces the row;
 * the Integer overload first returns on a null list. The five slots are spaced evenly across the
 * width passed in. The five-parameter bindView captions slots with head counts or rates,
 * bindViewRecord with record counts, and the Integer bindView with points checked against a
 * threshold, while MagicHelper supplies the coloured or grey icon for each slot.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_MagicWorkInfo_Record;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;

/**
 * 魔法作业反馈页-n颗星
 */
public class MagicWorkScoresLayout extends FrameLayout {
    /**
     * Used in the gap formula of every bind method; the loops themselves count to a literal 5.
     */
    private int ITEM_PER_ROW = 5;//每行显示5个

    private Context mContext;
    /**
     * One LayoutParams of mImageWidth by mImageHeight, shared by every image view this layout
     * creates.
     */
    private FrameLayout.LayoutParams mLayoutParam;
    private int textShiftX;//文字相对于图片X的偏移量
    private int mImageWidth;
    private int mImageHeight;

    /**
     * The two shorter constructors chain here, so every instance has its image size, shared params
     * and text offset set before any bind call.
     */
    public MagicWorkScoresLayout(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mImageWidth = DisplayUtil.dip2px(48);
        mImageHeight = DisplayUtil.dip2px(48);
        mLayoutParam = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        textShiftX = DisplayUtil.dip2px(1);
    }

    public MagicWorkScoresLayout(Context context) {
        this(context, null);
    }

    public MagicWorkScoresLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults useRate to false, so captions show head counts rather than rates.
     */
    public void bindView(List<M_SyncClassScoreDtosBean> dataList, int width, int height) {
        bindView(dataList, width, height, false);
    }

    /**
     * Defaults needDesc to true, so captions are added under the icons.
     */
    public void bindView(List<M_SyncClassScoreDtosBean> dataList, int width, int height, boolean useRate) {
        bindView(dataList, width, height, useRate, true);
    }

    /**
     * Sorts dataList in place by its elements' natural order, so the caller's list is reordered,
     * then fills five slots by index. Slots past the list's end get the grey icon for i + 1 and no
     * caption; a null or empty list instead gives five grey icons keyed 6 to 10, with blank
     * captions only when needDesc is set.
     */
    public void bindView(List<M_SyncClassScoreDtosBean> dataList, int width, int height, boolean useRate, boolean needDesc) {
        if (dataList != null && dataList.size() > 0) {
            Collections.sort(dataList);
        }
        removeAllViews();
        // Even gaps: with width 1080 and 144 px images, (1080 - 720) / 6 = 60, so slots start at
        // 60, 264, 468, 672 and 876, leaving a 60 px gap on the right; integer division drops any
        // remainder.
        int dividerWidth = (width - mImageWidth * ITEM_PER_ROW) / (ITEM_PER_ROW + 1);
        int imageMarginTop = getResources().getDimensionPixelSize(R.dimen.magic_score_big_image_margin_top);
        float textSize = getResources().getDimensionPixelSize(R.dimen.magic_score_small_text_size);
        int color = getResources().getColor(R.color.color_black);
        int textMarginTop = DisplayUtil.dip2px(2);
        LayoutParams tvLayoutParam = new LayoutParams(mImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Caption tops sit textMarginTop below the bottom edge of the icons.
        int tempY = imageMarginTop + mImageHeight + textMarginTop;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < 5; i++) {
                M_SyncClassScoreDtosBean scoreInfo = null;
                if (i <= dataList.size() - 1) {
                    scoreInfo = dataList.get(i);
                }
                // Left edge of slot i: i + 1 gaps plus i image widths.
                int tempX = dividerWidth * (i + 1) + mImageWidth * i;
                ImageView imageView = new ImageView(mContext);
                imageView.setX(tempX);
                imageView.setY(imageMarginTop);
                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (scoreInfo != null) {
                    TextView textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    // Captions are shifted textShiftX to the right and given the image width, so
                    // horizontal centring puts the text under its icon.
                    textView.setX(tempX + textShiftX);
                    textView.setY(tempY);
                    textView.setLayoutParams(tvLayoutParam);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    // The slot's own score, not its position, picks the icon in this branch.
                    int showScore = ConvertUtil.toIntForServer(scoreInfo.getScore());

                    // In rate mode a negative rate greys the icon and hides the caption; a zero or
                    // positive rate gets the coloured icon and the rate as text.
                    if (useRate) {
                        String rate = scoreInfo.getRate();
                        int rateInt = ConvertUtil.toIntForServer(rate);
                        if (rateInt < 0) {
                            imageView.setImageDrawable(MagicHelper.getMagicWorkScoreGrayIcon(mContext, showScore));
                            textView.setVisibility(View.GONE);
                        } else {
                            // showScore is the score already converted from getScore.
                            imageView.setImageDrawable(MagicHelper.getMagicWorkNewIcon(mContext, showScore));
                            // A percent sign is added only when missing: "80" becomes "80%" and
                            // "80%" stays as is. The raw string is shown, not rateInt.
                            String content = rate.endsWith("%") ? rate : rate + "%";
                            textView.setText(content);
                        }

                    } else {
                        int numberInt = ConvertUtil.toIntForServer(scoreInfo.getNum());
                        // Both count branches print the head count, for example "3人"; only the
                        // icon differs, grey when the count is 0.
                        if (numberInt == 0) {
                            imageView.setImageDrawable(MagicHelper.getMagicWorkScoreGrayIcon(mContext, showScore));
                            String content = String.format("%d人", ConvertUtil.toIntForServer(scoreInfo.getNum()));
                            textView.setText(content);
                        } else {
                            imageView.setImageDrawable(MagicHelper.getMagicWorkNewIcon(mContext, showScore));
                            String content = String.format("%d人", ConvertUtil.toIntForServer(scoreInfo.getNum()));
                            textView.setText(content);
                        }
                    }
                    addView(imageView);
                    // The icon is always added; the caption only with needDesc, even though its
                    // text was set above.
                    if (needDesc) {
                        addView(textView);
                    }
                } else {
                    // No entry for this slot: grey icon keyed by position and no caption.
                    imageView.setImageDrawable(MagicHelper.getMagicWorkScoreGrayIcon(mContext, i + 1));
                    addView(imageView);
                }
            }

        } else {
            for (int i = 0; i < 5; i++) {
                int tempX = dividerWidth * (i + 1) + mImageWidth * i;
                ImageView imageView = new ImageView(mContext);
                imageView.setX(tempX);
                imageView.setY(imageMarginTop);
                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Empty or null data uses icon keys 6 to 10, where the fill-in slots above use 1
                // to 5.
                imageView.setImageDrawable(MagicHelper.getMagicWorkScoreGrayIcon(mContext, i + 6));
                addView(imageView);
                if (needDesc) {
                    TextView textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setX(tempX + textShiftX);
                    textView.setY(tempY);
                    textView.setLayoutParams(tvLayoutParam);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    // These captions get a text colour but no text, so they stay blank.
                    textView.setTextColor(color);
                    addView(textView);
                }

            }
        }
    }

    /**
     * Same slot layout as bindView, fed with record entries and never sorted. A null list gives
     * five grey icons (keys 1 to 5), each with an empty caption. A non-null list fills slots by
     * index, and slots past its end get a grey icon alone, so an empty list shows five bare grey
     * icons.
     */
    public void bindViewRecord(List<M_MagicWorkInfo_Record> dataList, int width, int height) {
        removeAllViews();
        int dividerWidth = (width - mImageWidth * ITEM_PER_ROW) / (ITEM_PER_ROW + 1);
        int imageMarginTop = getResources().getDimensionPixelSize(R.dimen.magic_score_big_image_margin_top);
        float textSize = getResources().getDimensionPixelSize(R.dimen.magic_score_small_text_size);
        int color = getResources().getColor(R.color.color_black);
        int textMarginTop = DisplayUtil.dip2px(2);
        LayoutParams tvLayoutParam = new LayoutParams(mImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        int tempY = imageMarginTop + mImageHeight + textMarginTop;
        if (dataList == null) {
            for (int i = 0; i < 5; i++) {
                int tempX = dividerWidth * (i + 1) + mImageWidth * i;
                ImageView imageView = new ImageView(mContext);
                imageView.setX(tempX);
                imageView.setY(imageMarginTop);
                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(MagicHelper.getMagicWorkScoreGrayIcon(mContext, i + 1));
                addView(imageView);
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textView.setX(tempX + textShiftX);
                textView.setY(tempY);
                textView.setLayoutParams(tvLayoutParam);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setTextColor(color);
                addView(textView);
            }
        } else {
            for (int i = 0; i < 5; i++) {
                M_MagicWorkInfo_Record scoreInfo = null;
                if (i <= dataList.size() - 1) {
                    scoreInfo = dataList.get(i);
                }
                int tempX = dividerWidth * (i + 1) + mImageWidth * i;
                ImageView imageView = new ImageView(mContext);
                imageView.setX(tempX);
                imageView.setY(imageMarginTop);
                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (scoreInfo != null) {
                    TextView textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setX(tempX + textShiftX);
                    textView.setY(tempY);
                    textView.setLayoutParams(tvLayoutParam);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    int showScore = ConvertUtil.toIntForServer(scoreInfo.getScore());
                    int number = ConvertUtil.toIntForServer(scoreInfo.getRecordCount());

                    // A zero record count greys the icon and hides the caption, though the hidden
                    // view is still added below; otherwise the caption shows the count, for
                    // example "12人".
                    if (number == 0) {
                        imageView.setImageDrawable(MagicHelper.getMagicWorkScoreGrayIcon(mContext, showScore));
                        textView.setVisibility(View.GONE);
                    } else {
                        imageView.setImageDrawable(MagicHelper.getMagicWorkNewIcon(mContext, showScore));
                        String content = String.format("%d人", ConvertUtil.toIntForServer(scoreInfo.getRecordCount()));
                        textView.setText(content);
                    }
                    addView(imageView);
                    addView(textView);
                } else {
                    imageView.setImageDrawable(MagicHelper.getMagicWorkScoreGrayIcon(mContext, i + 1));
                    addView(imageView);
                }
            }
        }
    }

    /**
     * Shows at most the first five scores, with icon keys following position (i + 6) rather than
     * the score. A null list returns before removeAllViews, so the row already shown stays.
     * Indices past the list's end are skipped, leaving those slots empty with no placeholder.
     */
    public void bindView(List<Integer> dataList, int threshold, int width, int height) {
        if (dataList == null) {
            return;
        }
        removeAllViews();
        int dividerWidth = (width - mImageWidth * ITEM_PER_ROW) / (ITEM_PER_ROW + 1);
        int imageMarginTop = getResources().getDimensionPixelSize(R.dimen.magic_score_big_image_margin_top);
        float textSize = getResources().getDimensionPixelSize(R.dimen.magic_score_small_text_size);
        int textMarginTop = DisplayUtil.dip2px(2);
        LayoutParams tvLayoutParam = new LayoutParams(mImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        int tempY = imageMarginTop + mImageHeight + textMarginTop;
        for (int i = 0; i < 5; i++) {
            int showScore = 0;
            if (i <= dataList.size() - 1) {
                showScore = dataList.get(i);
            } else {
                continue;
            }
            int tempX = dividerWidth * (i + 1) + mImageWidth * i;
            ImageView imageView = new ImageView(mContext);
            imageView.setX(tempX);
            imageView.setY(imageMarginTop);
            imageView.setLayoutParams(mLayoutParam);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setX(tempX + textShiftX);
            textView.setY(tempY);
            textView.setLayoutParams(tvLayoutParam);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            String content = String.format("%d分", showScore);
            textView.setText(content);
            // A score strictly above the threshold gets the grey icon and the color999999 text
            // colour; equal or below gets the coloured icon. Example: threshold 60 and [80, 60]
            // make slot 0 grey "80分" and slot 1 coloured "60分".
            if (showScore > threshold) {
                imageView.setImageDrawable(MagicHelper.getMagicWorkScoreGrayIcon(mContext, i + 6));
                textView.setTextColor(getResources().getColor(R.color.color999999));
            } else {
                imageView.setImageDrawable(MagicHelper.getMagicWorkNewIcon(mContext, i + 6));
                textView.setTextColor(getResources().getColor(R.color.color212121));
            }
            addView(imageView);
            addView(textView);
        }
    }
}
