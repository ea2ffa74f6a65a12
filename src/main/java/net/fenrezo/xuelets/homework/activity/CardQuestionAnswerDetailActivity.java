/*
 * Shows how students answered homework questions, one question per page of a ViewPager, under an
 * optional strip of work images. The data arrives one of two ways. A notification supplies a
 * single item. Otherwise start() supplies a question list through a global temporary variable.
 * initParams fills the fields that initViews then reads to size and populate the pager. Page
 * changes keep mCurrentPosition current, and the communicate button and the prev/next controls
 * both rely on it. When mIsCorrectChange is set, either by a child result or by setCorrectChange,
 * finish reports RESULT_OK to the caller.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.xuelets.fastwork.view.MultiImageViewerLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.CardTeacherObjSituationFragment;
import net.fenrezo.xuelets.homework.fragment.CardTeacherSubSituationFragment;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkStudentModel;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;

public class CardQuestionAnswerDetailActivity extends XLBaseNotifyActivity implements ViewPager.OnPageChangeListener {

    public static final String PARAM_WORK_QUESTION = "PARAM_WORK_QUESTION";
    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public static final String PARAM_POSITION = "PARAM_POSITION";
    public static final String PARAM_WORK_QUESTION_LIST = "PARAM_WORK_QUESTION_LIST";
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String CHANGE_STUDENT = "CHANGE_STUDENT";
    public static final String KEY_REFRESH_TEACHER_QUESTION = "KEY_REFRESH_TEACHER_QUESTION";

    private String mClassId;
    private String mCurrentStudentId;
    private String mType;
    private String mWorkId;
    private String mItemId;
    private String mItemType;
    private String mItemClass;
    private boolean mIsCorrectChange;
    /**
     * Zero-based index of the shown page. It is set from the intent and then from onPageSelected,
     * and it picks the question opened by the communicate button.
     */
    private int mCurrentPosition;
    @SaveInstance
    private ArrayList<SimplifyQuestion> mQuestionArrayList;
    private ViewPager mViewPager;
    @SaveInstance
    private int mFixCount = 1;

    private XLActionbarLayout mXLActionbarLayout;
    private View mImageContainer;
    private StickyNavLayout mStickyNavLayout;

    private ImageView mImageView;
    private TextView mTvTitleRight;
    private List<String> imageList;

    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    private List<RE_SmartWorkStudentModel.StuListBean> mMStudents;
    private NumberProgressLayout mNumberProgressLayout;
    private String mQueTittle;
    private MultiImageViewerLayout multiImageViewerLayout;

    private CommonAdapter mCommonAdapter;

    public static void start(Activity activity, ArrayList<String> list, String workId,
                             ArrayList<SimplifyQuestion> questionList,
                             int position, int requestCode) {
        Intent intent = new Intent(activity, CardQuestionAnswerDetailActivity.class);
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra("PARAM_WORK_IMAGE_LIST", list);
        // The question list goes through XLGlobalManager rather than the intent. initParams reads
        // it once and removes it, so a second read finds nothing.
        XLGlobalManager.getInstance().putTempVariable(PARAM_WORK_QUESTION_LIST, questionList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_question_answer_detail);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The notification path never fills mQuestionArrayList, so the pager shows one page built
        // from mItemClass and mItemType.
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
            mItemId = getNotifyParam("workItemId");
            mItemClass = getNotifyParam("itemClass");
            mItemType = getNotifyParam("itemType");
            String itemType = getItemType(mItemType);
            // Title is sort number, a dot, then the type label. For example, itemSort "3" with
            // itemType "11" gives "3.单选题". An unmatched or null type gives "3.".
            mQueTittle = getNotifyParam("itemSort") + "." + itemType;
            mType = getNotifyParam("workType");
        } else if (getIntent() != null) {
            mItemId = getIntent().getStringExtra("PARAM_ITEM_ID");
            mWorkId = getIntent().getStringExtra("PARAM_WORK_ID");
            imageList = getIntent().getStringArrayListExtra("PARAM_WORK_IMAGE_LIST");
            // This must run before removeVariable below, or the list is lost.
            mQuestionArrayList = (ArrayList<SimplifyQuestion>) XLGlobalManager.getInstance().getTempVariable(PARAM_WORK_QUESTION_LIST);
            XLGlobalManager.getInstance().removeVariable(PARAM_WORK_QUESTION_LIST);
            mType = getIntent().getStringExtra(PARAM_TYPE);
            mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
            mCurrentPosition = getIntent().getIntExtra(PARAM_POSITION, 0);

            // An empty or null list still needs one page, which createFragment fills with the
            // single-item fragment.
            if (CommonUtil.isEmpty(mQuestionArrayList)) {
                mFixCount = 1;
            } else {
                mFixCount = mQuestionArrayList.size();
            }
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.actionBar_question_detail);
        mTvTitleRight = mXLActionbarLayout.getTitleRightTextView();
        mTvTitleRight.setOnClickListener(this);
        mStickyNavLayout = bindView(R.id.dl_questionDetail);

        mImageView = mXLActionbarLayout.getTitleRightImageView();
        mViewPager = bindView(R.id.vp_questionDetail_content);
        mNumberProgressLayout = bindView(R.id.npl_questionDetail);

        mImageContainer = bindView(R.id.rl_top_view);

        // The sticky layout is told which views are the top image area, the progress bar and the
        // scrolling pager.
        mStickyNavLayout.bindKeyViewId(R.id.rl_top_view, R.id.npl_questionDetail, R.id.vp_questionDetail_content, 0);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.RECYCLER_VIEW);

        // The progress bar and shadow appear only when there is a list to page through.
        if (!CommonUtil.isEmpty(mQuestionArrayList)) {
            mNumberProgressLayout.setVisibility(View.VISIBLE);
            mNumberProgressLayout.getTvPage().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            findViewById(R.id.view_shadowBottom).setVisibility(View.VISIBLE);
            // The display is one-based. Position 2 of 5 shows page 3 of 5 with both arrows
            // enabled; position 4 disables next, and position 0 disables prev.
            mNumberProgressLayout.bindData(mCurrentPosition + 1, mQuestionArrayList.size());
            mNumberProgressLayout.setPreEnable(mCurrentPosition != 0);
            mNumberProgressLayout.setNextEnable(mCurrentPosition != mQuestionArrayList.size() - 1);
            mNumberProgressLayout.setPageClickable(false);
            mNumberProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
                @Override
                public void onPrevClicked() {
                    slideToPre();
                }

                @Override
                public void onNextClicked() {
                    slideToNext();
                }

                @Override
                public void onPageClicked() {

                }
            });
        }
        // The adapter's page count comes from mFixCount, so initParams must have set it before
        // this line runs.
        mViewPager.setAdapter(mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mFixCount) {

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                // With no list, position is ignored and the lone page uses the item fields and
                // mQueTittle as its title.
                if (CommonUtil.isEmpty(mQuestionArrayList)) {
                    if (CommonUtil.equals(mItemClass, "1") && !CommonUtil.equals(mItemType, "51")) {
                        return CardTeacherSubSituationFragment.newInstance(mWorkId, mItemId, mItemType, mQueTittle);
                    } else {
                        return CardTeacherObjSituationFragment.newInstance(mWorkId, mItemId, mItemType, mQueTittle, "", "");
                    }
                } else {
                    return generateFragment(position);
                }
            }
        });
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(mCurrentPosition);
        mImageView.setVisibility(View.GONE);


        // Right title text opens the communication screen through onClick.
        mXLActionbarLayout.setRightText("交流");
        mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_homework_communication, 0, 0, 0);
        mTvTitleRight.setCompoundDrawablePadding(DisplayUtil.dip2px(5));

        multiImageViewerLayout = (MultiImageViewerLayout) findViewById(R.id.multi_image_view);

        // The image strip is hidden when start() passed no images, which also covers the
        // notification path.
        if (CommonUtil.isEmpty(imageList)) {
            mImageContainer.setVisibility(View.GONE);
        } else {
            mImageContainer.setVisibility(View.VISIBLE);
            multiImageViewerLayout.bindData(imageList);
        }
    }

    /**
     * Builds the page for question i. A question whose queClass is "1" and whose queType is not
     * "51" gets the subjective fragment; every other question gets the objective fragment with its
     * answerId. The title is the one-based page number, so i = 0 gives "1".
     */
    private XLBaseFragment generateFragment(int i) {
        SimplifyQuestion question = mQuestionArrayList.get(i);
        String pageNum = String.valueOf(i + 1);
        XLBaseFragment fragment = null;
        if (CommonUtil.equals(question.queClass, "1") && !CommonUtil.equals(question.queType, "51")) {
            //主观题
            fragment = CardTeacherSubSituationFragment.newInstance(mWorkId, question.queId, question.queType, pageNum);
        } else {
            //客观题
            fragment = CardTeacherObjSituationFragment.newInstance(mWorkId, question.queId, question.queType, pageNum, question.answerId, "");
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 counts. The returned detail is passed to
        // the visible page as action "100", and the flag makes finish report a change.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            mIsCorrectChange = true;
            // 选择详情页发现有更改 需要进行刷新选择页的数据
            XLBaseFragment.doAction(mPagerAdapter.getCurrentPrimaryItem(), "100", data.getSerializableExtra("PARAM_WORK_DETAIL"));
        }
    }


    /**
     * No-op on the first page. onPageSelected then updates mCurrentPosition after the swipe, so
     * this method does not change it itself.
     */
    private void slideToPre() {
        if (mCurrentPosition == 0) {
            return;
        }
        mViewPager.setCurrentItem(mCurrentPosition - 1, true);
    }

    /**
     * No-op when the next index would pass the last question.
     */
    private void slideToNext() {
        int i = mCurrentPosition + 1;
        if (i >= mQuestionArrayList.size()) {
            return;
        }
        mViewPager.setCurrentItem(i, true);
    }

    /**
     * The result is set only when something changed. Otherwise the caller gets the default
     * cancelled result.
     */
    @Override
    public void finish() {
        if (mIsCorrectChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // Without a list, the single item's id is used. Otherwise the question on the current
            // page is used.
            if (CommonUtil.isEmpty(mQuestionArrayList)) {
                HomeWorkCommunicateActivity.start(this, mWorkId, mItemId);
            } else {
                HomeWorkCommunicateActivity.start(this, mWorkId, mQuestionArrayList.get(mCurrentPosition).queId);
            }
        }
    }

    /**
     * Besides the local flag, sets a global refresh key that other screens can read for the
     * teacher question list.
     */
    public void setCorrectChange(boolean correctChange) {
        mIsCorrectChange = correctChange;
        XLGlobalManager.getInstance().putTempVariable(KEY_REFRESH_TEACHER_QUESTION, true);
    }


    /**
     * Maps a type code to its display label. Null or an unlisted code gives an empty string.
     */
    private String getItemType(String queType) {
        if (queType == null)
            return "";
        String title = "";
        switch (queType) {
            case "11":
                title = "单选题";
                break;
            case "12":
                title = "多选题";
                break;
            case "2":
                title = "判断题";
                break;
            case "3":
                title = "填空题";
                break;
            case "4":
                title = "主观题";
                break;
            case "999":
                title = "课外作业";
                break;
            case "6":
                title = "翻转课堂";
                break;
            case "51":
                title = "口语题";
                break;
            case "52":
                title = "听力题";
                break;
            case "53":
                title = "中译英";
                break;
            case "54":
                title = "英译中";
                break;
        }
        return title;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the index and the progress controls in step with swipes and button slides alike. Audio
     * is stopped so playback from the previous page does not continue.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        mNumberProgressLayout.setCurrentPage(mCurrentPosition + 1);
        mNumberProgressLayout.setPreEnable(mCurrentPosition != 0);
        mNumberProgressLayout.setNextEnable(mCurrentPosition != mQuestionArrayList.size() - 1);
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
