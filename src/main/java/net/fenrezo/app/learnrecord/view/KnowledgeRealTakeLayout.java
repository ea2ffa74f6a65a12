/*
 * Builds a vertical stack of knowledge-point rows, one inflated layout per Data item, each with a
 * title, a rating bar and a description derived from the item's progress. bindData clears old rows
 * and adds new ones, spacing every row after the first by mDivideHeight. Because of that, the text
 * color and spacing setters only affect rows bound afterwards. Tapping a row logs an event whose
 * type depends on the host activity, then opens the detail screen for that row's subject and tag
 * ids. showVideoPop is independent of the rows and shows a full-screen popup.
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

/**
 * 知识点掌握情况组合布局，每个位置是一行
 */
public class KnowledgeRealTakeLayout extends LinearLayout implements View.OnClickListener {

    /**
     * This is the extra top margin in pixels for every row except the first. It defaults to 33dp,
     * e.g. 66px at density 2.0.
     */
    private float mDivideHeight;

    @ColorInt
    private int mTextColor;

    public KnowledgeRealTakeLayout(Context context) {
        super(context);
        initView();
    }

    public KnowledgeRealTakeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KnowledgeRealTakeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public KnowledgeRealTakeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // applyDimension multiplies by the display density, so the stored value is in pixels.
        mDivideHeight = dip2px(33);
        mTextColor = this.getResources().getColor(R.color.white);
    }

    private float dip2px(int dimen) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimen, this.getResources().getDisplayMetrics());
    }

    public void setTextColor(@ColorInt int color) {
        mTextColor = color;
    }

    /**
     * Rows are rebuilt from scratch on each call, and an empty or null list leaves the layout
     * empty. margin starts at 0 so the first row keeps only its layout margin; every later row
     * adds mDivideHeight.
     */
    public void bindData(List<Data> listData) {
        removeAllViews();
        if (CommonUtil.isEmpty(listData)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        float margin = 0f;
        for (Data data : listData) {
            bindDataInternal(data, inflater, margin);
            margin = mDivideHeight;
        }
    }

    /**
     * The value is taken in pixels, not dp, and is used unconverted by the next bindData.
     */
    public void setDivideHeight(int height) {
        mDivideHeight = height;
    }

    private void bindDataInternal(Data data, LayoutInflater inflater, float marginTop) {
        // Inflating with this as parent but without attaching gives the row LinearLayout params,
        // which the cast below relies on. The divider margin is added to whatever topMargin the
        // row layout already declares.
        View itemView = inflater.inflate(R.layout.layout_knowledge_real_take_item, this, false);
        LayoutParams params = (LayoutParams) itemView.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        if (marginTop != 0f) {
            params.topMargin = (int) (params.topMargin + marginTop);
        }

        TextView knowledgeTitle = (TextView) itemView.findViewById(R.id.tv_knowledge_title);
        knowledgeTitle.setText(data.mKnowledgeTitle);
        // Video rows get a leading play icon placed 10dp from the text.
        if (data.mIsPlayVideo) {
            knowledgeTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_play_video, 0, 0, 0);
            knowledgeTitle.setCompoundDrawablePadding((int) dip2px(10));
            knowledgeTitle.setTag(R.id.tv_knowledge_title, data);
        }


        RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.rb_knowledgeDetail_materLevel);
        //如果存在progress!=0,说明改变了掌握度
        if (data.mChangeProgress != 0) {
            ratingBar.setTag(data);
        }

        // The star count and the description text both derive from the same 0 to 100 progress
        // through LearnRecordHelper.
        ratingBar.setRating(LearnRecordHelper.getRatingBarStar(data.mProgress));
        TextView rightView = (TextView) itemView.findViewById(R.id.tv_rightview);
        rightView.setText(LearnRecordHelper.getRatingBarDesc(data.mProgress));
        rightView.setTextColor(mTextColor);

        TextView label = (TextView) itemView.findViewById(R.id.tv_label);
        label.setTextColor(mTextColor);

        addView(itemView, params);

        itemView.setOnClickListener(this);
        // The row itself carries the Data under the title id key, which is what onClick reads
        // back.
        itemView.setTag(R.id.tv_knowledge_title, data);
    }

    @Override
    public void onClick(View v) {

        Object tag = v.getTag(R.id.tv_knowledge_title);
        // Views without a Data tag under that key are ignored.
        if (tag instanceof Data) {

            Data data = ((Data) tag);

            writeDotCluster();
            KnowledgePointDetailActivity.start(getContext(), data.getSubjectId(), data.getTagId());
        }
    }

    private void writeDotCluster() {

        // The cast requires the host context to be an Activity; the null check only covers a null
        // context.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }

        int type;
        // The event type is 4 for the two smart-question activities, 5 for the coach result
        // activity, and 6 for any other host.
        if (activity instanceof CoachSmartQuestionActivity || activity instanceof ParentCreateSmartQuestionActivity)
            type = 4;
        else if (activity instanceof CoachResultActivity)
            type = 5;
        else
            type = 6;

        BJDotServiceCluster.getInstance().writeDotCluster("3100002", type);
    }

    public void showVideoPop(View anchor) {
        new XLPopup.Builder(getContext(), anchor).setLayout(R.layout.pop_watch_video_result)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(final View rootView, final PopupWindow popupWindow) {
                        TextView tvNoUnderstand = (TextView) rootView.findViewById(R.id.tv_not_understand);
                        TextView tvUnderstand = (TextView) rootView.findViewById(R.id.tv_understand);
                        UIUtils.trySetRippleBg(tvNoUnderstand);
                        UIUtils.trySetRippleBg(tvUnderstand);

                        // One shared listener is set on the backdrop and on both options, and it
                        // only dismisses the popup.
                        View.OnClickListener onClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };
                        rootView.setOnClickListener(onClickListener);
                        tvNoUnderstand.setOnClickListener(onClickListener);
                        tvUnderstand.setOnClickListener(onClickListener);
                    }
                }).build().showFullScreen();
    }

    /**
     * Row model. The title and right text are parsed from HTML at construction, and progress is
     * expected in 0 to 100. The change progress and the subject and tag ids are set afterwards
     * through setters, and default to 0 and null.
     */
    public static class Data {
        final CharSequence mKnowledgeTitle;
        final boolean mIsPlayVideo;
        final int mProgress;
        final CharSequence mRightViewText;

        private int mChangeProgress;

        public Data(String knowledgeTitle,
                    boolean isPlayVideo,
                    @IntRange(from = 0, to = 100) int progress,
                    String rightViewText) {

            mKnowledgeTitle = HtmlUtil.fromHtml(knowledgeTitle);
            mIsPlayVideo = isPlayVideo;
            mProgress = progress;
            mRightViewText = HtmlUtil.fromHtml(rightViewText);
        }

        public void setChangeProgress(int changeProgress) {
            mChangeProgress = changeProgress;
        }

        /**
         * Both ids are handed to the detail screen on click, so a row whose ids were never set
         * opens it with null ids.
         */
        private String subjectId;
        private String tagId;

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
