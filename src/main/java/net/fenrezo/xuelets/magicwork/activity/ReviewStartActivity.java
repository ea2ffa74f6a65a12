/*
 * Shows the knowledge points to review for a book before a challenge starts. The book id and term
 * flag travel from start() through intent extras into initParams. initViews binds the flow layout
 * and requests the points; on success each point's name becomes a rounded label that fades in
 * after the one before it. Tapping the start button opens MagicWorkQuestionActivity with the same
 * book id and flag, then closes this screen.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_Knowledge;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class ReviewStartActivity extends XLBaseActivity {

    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    XLFlowLayout mFlReview;
    private String mBookId;
    private boolean mIsNowTerm;

    private ArrayList<RE_Knowledge.M_KnowledgePoint> mPoints;

    /**
     * The term flag is stored under the PARAM_APP_TYPE key, so initParams must read that key as a
     * boolean, not an int.
     */
    public static void start(Context context, String bookId, boolean isNowTerm) {
        Intent intent = new Intent(context, ReviewStartActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_TYPE, isNowTerm);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_start);
        setStatusBarColor(getResources().getColor(R.color.color63c5f2));
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        // If the extra is missing, the flag defaults to true.
        mIsNowTerm = getIntent().getBooleanExtra(PARAM_APP_TYPE, true);
        // The list is created here so that the success callback always has a list to append to.
        mPoints = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mFlReview = bindView(R.id.fl_review);
        bindViewWithClick(R.id.iv_start_challenge);
        // The request starts only after mFlReview is bound, because the success path adds labels
        // straight into it.
        getReviewPoint();
    }


    private void getReviewPoint() {
        MagicApi.ready.beginReview(mBookId, mIsNowTerm).request(new ReqCallBack<RE_Knowledge>() {

            @Override
            public void onReqSuccess(RE_Knowledge result) {
                // Results are appended, not replaced, so a second successful request would show
                // the earlier labels again.
                mPoints.addAll(result.tags);
                addTextWithAnimator();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.shortShow(ReviewStartActivity.this, errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_start_challenge) {
            // The flag is boxed before the call; finishing means Back from the question screen
            // skips this one.
            MagicWorkQuestionActivity.startAnswer(this, mBookId, Boolean.valueOf(mIsNowTerm));
            finish();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    private void addTextWithAnimator() {
        // All labels share one wrap-content LayoutParams instance.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<Animator>();
        for (int i = 0; i < mPoints.size(); i++) {

            TextView textView = new TextView(this);
            textView.setText(mPoints.get(i).name);
            textView.setTextSize(12);
            // Each label starts fully transparent and stays hidden until its own animator runs.
            textView.setAlpha(0);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(DisplayUtil.dip2px(12), DisplayUtil.dip2px(6), DisplayUtil.dip2px(12),
                    DisplayUtil.dip2px(6));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rect_round));
            mFlReview.addView(textView, lp);

            // ObjectAnimator turns the property name "Alpha" into the setAlpha setter and animates
            // it from 0 to 1.
            ObjectAnimator oa = ObjectAnimator.ofFloat(textView, "Alpha", 0, 1);
            oa.setDuration(500);
            animatorList.add(oa);
        }
        // The fades run one after another, 500 ms each; with 4 points the last label is fully
        // visible at 2000 ms. With no points the set has no children and nothing is shown.
        animatorSet.playSequentially(animatorList);
        animatorSet.start();
    }
}
