/*
 * Abstract base for the answer cards on the question answer detail screen. The constructor
 * inflates the shared layout, finds the header, like, label and container views, then asks the
 * subclass to fill the content container. bindData stores the data and calls updateUI; subclasses
 * extend updateUI by calling super first. Like taps from parents only show a toast. Other users
 * send a praise toggle through HomeWorkHelper: success updates mData, and failure rolls the like
 * widget back.
 */
package net.fenrezo.xuelets.homework.view.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public abstract class CardViewBase extends LinearLayout {


    //Header
    TextView mTvStuName;
    ImageView mIvStuHead;
    TextView mTvStuClass;
    LinearLayout mLlTimeContainer;
    TextView mTvTime;
    LikeTextView mLikeTextView;
    //end
    FrameLayout mFlCardObjectiveContainer;

    LinearLayout mFlTopContainer;

    StuWorkDetailDTO mData;
    String mWorkId;
    int mItemType;
    RE_V3GetQuestionAnswerDetail.WrapperBean mAnswerInfo;

    TextView mTvCardLabel;


    public CardViewBase(Context context) {
        this(context, null);
    }

    public CardViewBase(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardViewBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 初始化公共部分
        inflate(getContext(), R.layout.view_card_objective_base, this);
        mTvStuName = (TextView) findViewById(R.id.tv_card_obj_stuName);
        mIvStuHead = (ImageView) findViewById(R.id.iv_card_obj_stuHead);
        mTvStuClass = (TextView) findViewById(R.id.tv_card_obj_stuClass);
        mLlTimeContainer = (LinearLayout) findViewById(R.id.ll_card_obj_time);
        mTvTime = (TextView) findViewById(R.id.tv_card_obj_time);
        mLikeTextView = (LikeTextView) findViewById(R.id.like_imageView_card_obj);
        mFlCardObjectiveContainer = (FrameLayout) findViewById(R.id.fl_card_objective_container);
        mTvCardLabel = (TextView) findViewById(R.id.tv_card_answer_label);
        mFlTopContainer = (LinearLayout) findViewById(R.id.fl_card_objective_top_container);
        // This runs inside the constructor, before subclass field initializers and before any
        // bindData, so subclasses can use only views here, not mData.
        initContainer(mFlCardObjectiveContainer);
    }


    public void bindData(StuWorkDetailDTO data, RE_V3GetQuestionAnswerDetail.WrapperBean answerInfo, String workId) {
        mData = data;
        mWorkId = workId;
        // A null answerInfo keeps the previous mAnswerInfo and mItemType.
        if (answerInfo != null) {
            mAnswerInfo = answerInfo;
            mItemType = answerInfo.itemType;
        }

        updateUI();
    }

    public void updateUI() {
        //Header
        ImageManager.bindImage(mIvStuHead, mData.stuIcon, ImageManager.getCommonProvider().getRoundOption());
        mTvStuClass.setText(mData.className);
        mTvStuName.setText(mData.stuName);
        mTvTime.setText(DateTimeUtil.formatMillionSecondsWithMinutesAndSeconds(ConvertUtil.toInt(mData.useTime)));
        //Like
        mLikeTextView.setMax(999);
        refreshLikeText();
        //Answer label
        if (TextUtils.equals(mData.studentId, LoginManager.getInstance().getUserId())) {
            mTvCardLabel.setText("我的答案");
        } else {
            if (LoginManager.getInstance().isTeacher()) {
                mTvCardLabel.setText("学生答案");
            } else {
                mTvCardLabel.setText("同学答案");
            }
        }
    }

    void refreshLikeText() {
        final Context context = mLikeTextView.getContext();
        if (LoginManager.getInstance().isParent()) {
            // Parents get a display-only widget, and taps only show a toast.
            mLikeTextView.bindData(mData.hasPraise, mData.praise);
            mLikeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.xToast(R.string.parent_can_not_do);
                }
            });
        } else {
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(final boolean isLike, final int likeCount) {
                    // The current hasPraise is sent so the server toggles from the stored state,
                    // not from the widget's state.
                    HomeWorkHelper.praiseOrUnPraise(mWorkId, mData.answerId, mData.hasPraise, new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            mLikeTextView.doneRequest();
                            // hasPraise flips only after the server confirms. The stored praise
                            // count follows it.
                            mData.praise = mData.hasPraise ? Math.max(0, mData.praise - 1) : mData.praise + 1;
                            // With hasPraise true and praise 0, praise stays at 0 instead of -1,
                            // and hasPraise becomes false.
                            mData.hasPraise = !mData.hasPraise;

                            // This happens only when hosted in QuestionAnswerDetailActivity, which
                            // is told that data changed.
                            if (context instanceof QuestionAnswerDetailActivity) {
                                ((QuestionAnswerDetailActivity) context).setCorrectChange(true);
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            // mData.hasPraise is unchanged after a failure, so true means an
                            // unlike failed and picks the cancel-failure text.
                            String failStr = mData.hasPraise ? context.getString(R.string.cancel_praise_failure) : context.getString(R.string.praise_failure);
                            if (TextUtils.isEmpty(errorMessage)) {
                                ToastUtil.shortShow(context, failStr);
                            } else {
                                ToastUtil.shortShow(context, (errorMessage));
                            }
                            // This rebinds the widget to the opposite of the attempted state, with
                            // a negative count clamped to 0.
                            mLikeTextView.bindData(!isLike, likeCount <= 0 ? 0 : likeCount);
                            mLikeTextView.doneRequest();
                        }
                    });


                }
            }, mData.hasPraise, mData.praise);
        }
    }


    /**
     * Called from the base constructor with the content FrameLayout, and must inflate the
     * subclass's views into it.
     */
    abstract void initContainer(ViewGroup container);
}
