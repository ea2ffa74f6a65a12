/*
 * Builds a vertical list of knowledge-point rows, one inflated item per Data entry, each showing a
 * title, a mastery rating derived from progress and a signed star change. bindData clears the
 * container and calls bindDataInternal for each entry, passing zero spacing for the first row and
 * mDivideHeight for later rows. Each row root carries its Data as a tag under the title view id,
 * and onClick reads that tag back to log a click event through the dot service before opening the
 * knowledge point detail screen with the entry's subject and tag ids. showVideoPop separately
 * shows a full-screen popup that any tap dismisses.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CoachResultActivity;
import net.fenrezo.app.learnrecord.activity.CoachSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.KnowledgePointDetailActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

public class SmartQuestionRealTakeLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Extra top margin in pixels added above every row except the first; initView sets it to 33dp,
     * while setDivideHeight stores its argument as given, with no dp conversion.
     */
    private float mDivideHeight;
    @ColorInt
    private int mTextColor;

    public SmartQuestionRealTakeLayout(Context context) {
        super(context);
        initView();
    }

    public SmartQuestionRealTakeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmartQuestionRealTakeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SmartQuestionRealTakeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * All four constructors call this, so orientation and default spacing are set however the view
     * is created, from code or from XML.
     */
    private void initView() {
        setOrientation(VERTICAL);
        mDivideHeight = dp2px(33);
    }

    /**
     * Converts dp to pixels with the current display density; for example, 33dp at density 2.0
     * gives 66f.
     */
    private float dp2px(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTextColor(@ColorInt int textColor) {
        mTextColor = textColor;
    }

    /**
     * Removing all views first makes each call replace the rows rather than append to them; a null
     * or empty list leaves the layout empty.
     */
    public void bindData(List<Data> data) {
        removeAllViews();

        if (CommonUtil.isEmpty(data)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Starts at 0 so the first row gets no extra margin; after the first pass it becomes
        // mDivideHeight, so three entries get 0, 33dp and 33dp added to whatever margin the item
        // layout declares.
        float divideHeight = 0;
        for (Data datum : data) {
            bindDataInternal(datum, inflater, divideHeight);
            divideHeight = mDivideHeight;
        }
    }

    public void setDivideHeight(int divideHeight) {
        mDivideHeight = divideHeight;
    }

    private void bindDataInternal(Data data, LayoutInflater inflater, float divideHeight) {
        View view = inflater.inflate(R.layout.layout_knowledge_real_take_item_v2, this, false);
        // Inflating with this view as parent but without attaching yields LinearLayout params,
        // which is what makes this cast work; the null branch falls back to the defaults.
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams();
        }
        if (divideHeight != 0) {
            // topMargin is an int, so the compound assignment drops the fraction; for example,
            // 66.5f adds 66.
            layoutParams.topMargin += divideHeight;
        }

        TextView tvKnowledgeTitle = (TextView) view.findViewById(R.id.tv_knowledge_title);
        tvKnowledgeTitle.setText(data.mKnowledgeTitle);
        // Only video entries get the play icon, its padding and a Data tag on the title view;
        // other titles stay plain.
        if (data.mIsPlayVideo) {
            tvKnowledgeTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_gray_play_video, 0, 0, 0);
            tvKnowledgeTitle.setCompoundDrawablePadding((int) dp2px(10));
            tvKnowledgeTitle.setTag(R.id.tv_knowledge_title, data);
        }

        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rb_knowledgeDetail_materLevel);
        // The rating bar is tagged with its Data only when a nonzero progress change was set
        // through setChangeProgress.
        if (data.mChangeProgress != 0) {
            ratingBar.setTag(data);
        }

        // The star count and the right-hand description are both derived from mProgress by
        // LearnRecordHelper, not from mRightViewText.
        ratingBar.setRating(LearnRecordHelper.getRatingBarStar(data.mProgress));
        TextView textView = (TextView) view.findViewById(R.id.tv_rightview);
        textView.setText(LearnRecordHelper.getRatingBarDesc(data.mProgress));

        int starIcon;
        int starColor;
        String changeIntegral;
        // Zero shows "+0" with the gray star drawable; a positive value shows "+n"; a negative one
        // prints its absolute value after a minus, so -2 gives "-2". Positive and negative share
        // the blue drawable and differ only in text color.
        if (data.mChangeStar == 0) {
            changeIntegral = String.format(Locale.CHINESE, "+%d", data.mChangeStar);
            starIcon = R.drawable.lr_five_start_gray;
            starColor = 0xFF757575;
        } else if (data.mChangeStar > 0) {
            starIcon = R.drawable.lr_five_start_blue;
            changeIntegral = String.format(Locale.CHINESE, "+%d", data.mChangeStar);
            starColor = 0xFF9DE33A;
        } else {
            starIcon = R.drawable.lr_five_start_blue;
            changeIntegral = String.format(Locale.CHINESE, "-%d", Math.abs(data.mChangeStar));
            starColor = 0xFFFF826A;
        }
        TextView tvChangeMaterLevel = (TextView) view.findViewById(R.id.tv_change_materLevel_count);
        tvChangeMaterLevel.setText(changeIntegral);
        tvChangeMaterLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, starIcon, 0);
        tvChangeMaterLevel.setTextColor(starColor);

        // The click tag uses the same key as the title tag, and onClick reads it with that key, so
        // the two must stay in step.
        addView(view, layoutParams);
        view.setOnClickListener(this);
        view.setTag(R.id.tv_knowledge_title, data);
    }

    @Override
    public void onClick(View v) {
        // Views without a Data tag under this key are ignored, so only rows built by
        // bindDataInternal react.
        Object object = v.getTag(R.id.tv_knowledge_title);
        if (object instanceof Data) {
            Data data = (Data) object;
            // The click is logged before navigation starts.
            writeDotCluster();
            KnowledgePointDetailActivity.start(getContext(), data.getSubjectId(), data.getTagId());
        }
    }

    /**
     * 点击知识点详情打点
     */
    private void writeDotCluster() {
        // The context is cast to Activity, so the layout must be hosted directly in an Activity.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }
        // The source type passed with the event depends on the host screen: 4 for the two smart
        // question screens, 5 for the coach result screen and 6 for anything else.
        int sourceType;
        if (activity instanceof CoachSmartQuestionActivity
                || activity instanceof ParentCreateSmartQuestionActivity) {
            sourceType = 4;
        } else if (activity instanceof CoachResultActivity) {
            sourceType = 5;
        } else {
            sourceType = 6;
        }
        BJDotServiceCluster.getInstance().writeDotCluster("3100002", sourceType);
    }

    /**
     * Builds an XLPopup anchored on the given view; its callback wires the inflated layout once it
     * is loaded.
     */
    public void showVideoPop(View view) {
        final XLPopup.Builder builder = new XLPopup.Builder(getContext(), view);
        XLPopup popupWindow = builder
                .setLayout(R.layout.pop_watch_video_result)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        TextView tvNotUnderstand = (TextView) view.findViewById(R.id.tv_not_understand);
                        TextView tvUnderstand = (TextView) view.findViewById(R.id.tv_understand);

                        UIUtils.trySetRippleBg(tvNotUnderstand);
                        UIUtils.trySetRippleBg(tvUnderstand);

                        // One listener is shared by the popup root and both answer buttons, so
                        // every tap just dismisses the popup and records no choice.
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };
                        view.setOnClickListener(onClickListener);
                        tvNotUnderstand.setOnClickListener(onClickListener);
                        tvUnderstand.setOnClickListener(onClickListener);
                    }
                })
                .build();
        popupWindow.showFullScreen();
    }

    /**
     * Holds the display values for one row: title and right-hand text are converted from HTML once
     * at construction, progress is annotated as 0 to 100, and the change values and ids are set
     * separately.
     */
    public static class Data {
        final CharSequence mKnowledgeTitle;
        final boolean mIsPlayVideo;
        final int mProgress;
        final CharSequence mRightViewText;
        /**
         * Stays 0 until setChangeProgress is called; subjectId and tagId stay null until set and
         * are passed as they are to the detail screen.
         */
        private int mChangeProgress;
        private int mChangeStar;
        private String subjectId;
        private String tagId;

        public Data(String knowledgeTitle, boolean isPlayVideo, @IntRange(from = 0, to = 100) int progressInt, String rightViewText, int changeStar) {
            mKnowledgeTitle = HtmlUtil.fromHtml(knowledgeTitle);
            mIsPlayVideo = isPlayVideo;
            mProgress = progressInt;
            mRightViewText = HtmlUtil.fromHtml(rightViewText);
            mChangeStar = changeStar;
        }

        public void setChangeProgress(int changeProgress) {
            mChangeProgress = changeProgress;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }
    }
}
