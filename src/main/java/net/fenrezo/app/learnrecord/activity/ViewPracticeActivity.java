/*
 * Loads the practice questions for the logged-in parent's child and shows one ViewPractiseFragment
 * per question as cards in a fixed-size ViewPager. The loading indicator covers the ripple
 * background, which animates from initViews until onDestroy. Touches on the surrounding container
 * are forwarded to the pager, so a swipe outside the card still turns pages.
 * ZoomOutPageTransformer shrinks and fades the neighbouring cards, and every scroll step
 * invalidates the container.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.ViewPractiseFragment;
import net.fenrezo.app.learnrecord.model.dto.QuestionListDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ViewPracticeActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener, LoadingIndicatorView.IListener {

    /**
     * The subject name is used only in the action bar title.
     */
    public static void start(Context context, String subjectName) {
        Intent intent = new Intent(context, ViewPracticeActivity.class);
        intent.putExtra(SUBJECT_NAME, subjectName);
        context.startActivity(intent);
    }

    private static final String SUBJECT_NAME = "SUBJECT_NAME";
    /**
     * Computed once when the class loads: screen width minus 37dp on each side. Example: a 1080px
     * screen at density 3 gives 1080 - 111 * 2 = 858px.
     */
    private static final int WIDTH = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(37) * 2;

    private String mSubjectName;
    private ViewPager mViewPagerPractise;
    private List<ViewPractiseFragment> mViewPractiseFragments;
    private XLFragmentPagerAdapter mPagerAdapter;
    private int mCount;
    private LoadingIndicatorView mLoadingIndicatorView;
    private XLActionbarLayout mXLActionbarLayout;
    private RippleBackground mRippleBackground;
    private RelativeLayout mRlContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_view_practise);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color18a0f6));
    }

    @Override
    protected void initParams() {
        mSubjectName = getIntent().getStringExtra(SUBJECT_NAME);
    }

    @Override
    protected void initViews() {
        mRippleBackground = bindView(R.id.ripple_root);
        mRippleBackground.setRippleRadius(DisplayUtil.getScreenWidth() / 2);
        mRippleBackground.startRippleAnimation();
        mRlContainer = bindView(R.id.fr_vp_container);
        mLoadingIndicatorView = bindView(R.id.load_practise);
        mLoadingIndicatorView.readyForWork(this, mRippleBackground);
        mViewPagerPractise = bindView(R.id.vp_practise_question);
        mXLActionbarLayout = bindView(R.id.action_bar_practise);
        mXLActionbarLayout.setTitle(String.format("正在练习：%s", mSubjectName));
        // Forwards every touch on the container to the pager, so drags on the margins around the
        // card also scroll it.
        mRlContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPagerPractise.onTouchEvent(event);
            }
        });
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.viewPractise(LoginManager.getInstance().getChildrenStudentId()).requestV2(this, new ReqCallBackV2<QuestionListDTO>() {
            @Override
            public void onReqSuccess(QuestionListDTO result) {
                // A null result or an empty question list shows the empty state, and no pager
                // adapter is set.
                if (result == null || CommonUtil.isEmpty(result.queList)) {
                    mLoadingIndicatorView.empty();
                } else {
                    generateFragment(result.queList);
                }
            }

            @Override
            public void onReqFailed(String errCode, String desc) {
                showOpenApiErrorToast(errCode);
                mLoadingIndicatorView.error(errCode, desc);
            }
        });
    }

    /**
     * Each fragment gets its index, the total count and its question, and all fragments are built
     * before the adapter exists.
     */
    private void generateFragment(List<QuestionListDTO.QuestionDTO> queList) {
        mCount = queList.size();
        mViewPractiseFragments = new ArrayList<>(mCount);
        for (int i = 0; i < mCount; i++) {
            ViewPractiseFragment fragment = ViewPractiseFragment.newInstance(i, mCount, queList.get(i));
            mViewPractiseFragments.add(fragment);
        }
        initViewPager();
    }

    private void initViewPager() {
        mLoadingIndicatorView.success();
        // The adapter only hands out the prebuilt fragments, and every page title is empty.
        mPagerAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getFragmentItem(int position) {
                return mViewPractiseFragments.get(position);
            }

            @Override
            public int getCount() {
                return mCount;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        };
        // Integer division runs before the multiplication. With WIDTH 858: 858 / 5 = 171, then 171
        // * 7 = 1197px tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WIDTH, WIDTH / 5 * 7);
        mViewPagerPractise.setLayoutParams(layoutParams);
        mViewPagerPractise.setAdapter(mPagerAdapter);
        // Passing true reverses the drawing order of the pages while the transformer scales them.
        mViewPagerPractise.setPageTransformer(true, new ZoomOutPageTransformer());
        // Keeps two pages alive on each side of the current one, so nearby cards are not rebuilt
        // while swiping.
        mViewPagerPractise.setOffscreenPageLimit(2);
        mViewPagerPractise.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRippleBackground.stopRippleAnimation();
    }

    /**
     * The container is invalidated on every scroll frame so it redraws along with the moving
     * pages.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mRlContainer != null) {
            mRlContainer.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }


    /**
     * A page's scale and alpha fall linearly from 1.0 at the centre to 0.85 and 0.5 one page away.
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.85f;
        private static final float MAX_SCALE = 1.0f;

        private static final float MIN_ALPHA = 0.5f;
        private static final float MAX_ALPHA = 1.0f;

        @Override
        public void transformPage(View page, float position) {
            // MAX_SCALE (1.0) doubles as the one-page bound. Example: position 0.5 gives scale
            // 0.15 * 0.5 + 0.85 = 0.925 and alpha 0.5 * 0.5 + 0.5 = 0.75.
            if (position <= MAX_SCALE && position >= -MAX_SCALE) {
                float scale = (MAX_SCALE - MIN_SCALE) * (MAX_SCALE - Math.abs(position)) + MIN_SCALE;
                float alpha = (MAX_ALPHA - MIN_ALPHA) * (MAX_SCALE - Math.abs(position)) + MIN_ALPHA;
                page.setAlpha(alpha);
                page.setScaleX(scale);
                //调整下一页和上一页的偏移量
                if (position > 0) {
                    // A page to the right is shifted left by twice its scale in pixels, for
                    // example -1.85px at scale 0.925. A page at exactly 0 keeps its current
                    // translation.
                    page.setTranslationX(-scale * 2);
                } else if (position < 0) {
                    page.setTranslationX(scale * 2);
                }

                page.setScaleY(scale);

            } else {
                // Pages farther than one page away are held at the minimum scale and alpha, and
                // their translation is left as it was last set.
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);
            }
        }

    }

}
