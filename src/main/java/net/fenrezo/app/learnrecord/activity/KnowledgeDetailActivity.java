/*
 * Shows the user's mastered or weak knowledge points as one tab per subject, with an extra first
 * tab that covers all subjects. The master type comes from the launching intent and picks both the
 * title and the data each fragment loads. getSubjectList fills the pager adapter and then links
 * the tabs to it. A failed load shows an error in the loading indicator, whose retry calls back
 * into onErrorReLoadData. The fragments report scroll distances through scroll, which slides the
 * bottom container away or back with a single ObjectAnimator. They report subject picks through
 * itemClick, which switches to the matching tab.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.AllSubjectKnowledgeDetailFragment;
import net.fenrezo.app.learnrecord.fragment.BaseKnowledgeDetailFragment;
import net.fenrezo.app.learnrecord.fragment.KnowledgeDetailFragment;
import net.fenrezo.app.learnrecord.model.dto.SubjectDTO;
import net.fenrezo.app.learnrecord.model.dto.SubjectListDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class KnowledgeDetailActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener, BaseKnowledgeDetailFragment.IBaseKnowledgeDetailListener {

    public static final String MASTER_TYPE = "TYPE_MASTER";
    public static final String PARAM_UN_MASTER = "0"; //未掌握
    public static final String PARAM_MASTER = "1"; //已掌握
    public static final String PARAM_NOT_IN_TERM = ""; //暂无学期要求

    /**
     * initParams overwrites this default with whatever string the launching intent carries under
     * MASTER_TYPE.
     */
    private String mMasterType = KnowledgeDetailActivity.PARAM_UN_MASTER;

    private NoScrollViewPager mViewPager;
    private XLTabLayoutV2 mTableLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    private RelativeLayout mRlContainer;
    /**
     * This is the minimum scroll step, in pixels, that toggles the bottom bar. It is set in
     * initViews from DisplayUtil.dip2px(8), so it is 0 until then.
     */
    public int SCROLL_MOVE_LENGTH;
    /**
     * This holds the bar's logical visibility. It turns false only when a hide animation ends, and
     * turns true as soon as a show animation starts.
     */
    private boolean mIsVisible = true;
    /**
     * This blocks new scroll toggles while the animator runs, so a hide and a show cannot overlap.
     */
    private boolean mIsInAnimator;
    private ObjectAnimator mAnimator;
    private XLActionbarLayout mActionBar;
    /**
     * The last accepted scroll delta. The animation-end listener reads it to tell a finished hide
     * from a finished show.
     */
    private int mDy;
    private BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment> mFragmentPagerAdapter;

    public static void start(Context context, String masterType) {
        Intent intent = new Intent(context, KnowledgeDetailActivity.class);
        intent.putExtra(MASTER_TYPE, masterType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        mMasterType = getIntent().getStringExtra(MASTER_TYPE);
    }

    @Override
    protected void initViews() {

        mActionBar = bindView(R.id.xl_actionbar_knowledgeDetail);

        mTableLayout = bindView(R.id.tl_knowledge_detail);
        mViewPager = bindView(R.id.vp_knowledge_detail);
        mRlContainer = bindView(R.id.rl_knowledgeDetail_container);
        bindViewWithClick(R.id.tv_go_smartQuestion);
        mLoadingIndicatorView = bindView(R.id.load_more_view);

        SCROLL_MOVE_LENGTH = DisplayUtil.dip2px(8);

        // Position 0 is the all-subjects tab. It gets a copy of the whole adapter list, including
        // its own placeholder entry. Every other position builds a per-subject fragment from that
        // entry's subjectId.
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment>(getSupportFragmentManager()) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, SubjectDTO subjectDTO) {
                if (position == 0) {
                    return AllSubjectKnowledgeDetailFragment.newInstance(mMasterType, new ArrayList<>(mFragmentPagerAdapter.getData()));
                }
                return KnowledgeDetailFragment.newInstance(mMasterType, subjectDTO.subjectId);
            }

            @Override
            public CharSequence getPageTitle(int position, SubjectDTO subjectDTO) {
                return subjectDTO.subjectName;
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // The pager is excluded from swipe-back handling, so horizontal paging between tabs does
        // not start closing the activity.
        mSwipeBackHelper.addIgnoredViews(new View[]{mViewPager});
        // The animator is built in a posted runnable. Until it runs, mAnimator is null and scroll
        // ignores every event.
        mRlContainer.post(new Runnable() {
            @Override
            public void run() {

                // Forward playback moves the container down by the bar height, pushing it out of
                // view. reverse() slides it back up to 0.
                mAnimator = ObjectAnimator.ofFloat(mRlContainer, "translationY", 0, getResources().getDimensionPixelSize(R.dimen.lr_knowledge_detail_bar));
                mAnimator.setDuration(300);

                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mIsInAnimator = false;
                        // A negative last delta means this end belongs to a reverse (show) run, so
                        // the bar must stay visible. For example, mDy = -30 returns here, while
                        // mDy = 30 after a forward run hides the bar and clears mIsVisible.
                        if (mDy < 0) {
                            return;
                        }
                        if (mIsVisible) {
                            mRlContainer.setVisibility(View.GONE);

                            mIsVisible = false;
                        }
                    }
                });
            }
        });

        mLoadingIndicatorView.readyForWork(this, mTableLayout, mViewPager);

        mLoadingIndicatorView.loading();
    }

    @Override
    public void bindDatas() {
        // Only PARAM_MASTER gets the mastered title; any other value, including a missing extra,
        // gets the weak-points title.
        if (CommonUtil.equals(mMasterType, PARAM_MASTER)) {
            mActionBar.setTitle("已掌握知识点详情");
        } else {
            mActionBar.setTitle("薄弱知识点详情");
        }
        getSubjectDetail();
    }

    private void getSubjectDetail() {
        LearnRecordApi
                .ready
                .getSubjectList(LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getGradeId())
                .requestV2(this, new ReqCallBackV2<SubjectListDTO>() {
                    @Override
                    public void onReqSuccess(SubjectListDTO result) {
                        mLoadingIndicatorView.success();

                        // The placeholder entry is added before the real subjects so that it lands
                        // at position 0, which createFragment treats as the all-subjects tab. The
                        // tabs are linked only after notifyDataSetChanged, so they can read the
                        // titles.
                        mFragmentPagerAdapter.add(new SubjectDTO("所有"));
                        mFragmentPagerAdapter.addAll(result.subjectList);
                        mFragmentPagerAdapter.notifyDataSetChanged();

                        mTableLayout.setupWithViewPager(mViewPager);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure the adapter stays empty, so a retry through onErrorReLoadData
                        // adds the placeholder and subjects once, without duplicates.
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void scroll(int dy) {
        if (mAnimator == null) {
            return;
        }
        if (mIsInAnimator) {
            return;
        }
        // mDy is recorded even for small steps that toggle nothing. With a threshold of 24 px, dy
        // = 40 hides a visible bar, dy = -40 shows a hidden one, and dy = 10 only updates mDy.
        mDy = dy;
        if (dy > SCROLL_MOVE_LENGTH) {
            if (mIsVisible) {
                mIsInAnimator = true;
                mAnimator.start();
            }
        } else if (dy < -SCROLL_MOVE_LENGTH) {
            if (!mIsVisible) {
                mIsInAnimator = true;
                // Visibility is restored before reversing, because the hide path left the
                // container GONE.
                mIsVisible = true;
                mRlContainer.setVisibility(View.VISIBLE);
                mAnimator.reverse();
            }
        }
    }

    @Override
    public void itemClick(String subjectId) {
        // This is a linear search by subjectId over every tab. The first match is shown with a
        // smooth scroll, and no match leaves the current tab unchanged.
        if (CommonUtil.isEmpty(mFragmentPagerAdapter.getData())) {
            return;
        }
        for (int i = 0; i < mFragmentPagerAdapter.getCount(); i++) {
            if (CommonUtil.equals(mFragmentPagerAdapter.getItemData(i).subjectId, subjectId)) {
                mViewPager.setCurrentItem(i, true);
                break;
            }
        }
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        getSubjectDetail();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_go_smartQuestion) {
            onSmartQuestionClick();
        }
    }

    private void onSmartQuestionClick() {
        // Parents go to the parent question-creation screen; every other role goes to the smart
        // coach screen.
        if (LoginManager.getInstance().isParent()) {
            ParentCreateSmartQuestionActivity.start(this, true);
        } else {
            SmartCoachPropActivity.start(this);
        }
    }
}
