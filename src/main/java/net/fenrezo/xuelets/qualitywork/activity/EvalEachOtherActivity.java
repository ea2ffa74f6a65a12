/*
 * Peer-evaluation screen for one evaluation, opened either from a notification or from a fragment
 * that expects a result. It reads title, evaluation id and state, builds a fixed two-page pager of
 * EvalEachOtherFragment (by student, by indicator) and uses two labels as a toggle kept in step
 * with the pager. bindDatas fetches class info and fills the class name, remaining count, progress
 * bar and class size. When an update action arrives, the class info is fetched again and RESULT_OK
 * is set for the caller.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.HorizontalProgressBar;
import net.fenrezo.xuelets.qualitywork.fragment.EvalEachOtherFragment;
import net.fenrezo.xuelets.qualitywork.model.RE_ClassInfo;
import net.fenrezo.xuelets.qualitywork.util.Api;

@XLRouteAnno("homeWork/qualityEvalEachOther")
public class EvalEachOtherActivity extends XLBaseNotifyActivity {

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";

    /**
     * Starts the screen from a fragment so that fragment receives the result under requestCode.
     */
    public static void actionStartForResult(Fragment fragment, String title, String evalId, int requestCode, int state) {
        Intent intent = new Intent(fragment.getContext(), EvalEachOtherActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        // This literal key must match the one read in initParams.
        intent.putExtra("PARAM_STATE", state);
        fragment.startActivityForResult(intent, requestCode);
    }

    private String mTitle;
    private String mEvaId;
    private int mState;
    private ViewPager mViewPager;
    /**
     * Page titles by index: 0 by student, 1 by indicator; also passed to each fragment.
     */
    private final String[] mPageTitle = new String[]{"按学生", "按指标"};
    private TextView mStudentLabel;
    private TextView mIndexLabel;
    private TextView mClassName;
    private TextView mLeftNum;
    private TextView mClassNum;
    private HorizontalProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.hw_activity_evalue_eachother);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches read evalName, evalId and state from the notification parameters;
        // other launches read the intent extras, with state 1 when missing.
        if (mIsFromNotification) {
            mTitle = getNotifyParam("evalName");
            mEvaId = getNotifyParam("evalId");
            // ConvertUtil.toInt is given 1, the same fallback the intent path uses.
            mState = ConvertUtil.toInt(getNotifyParam("state"), 1);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mTitle = intent.getStringExtra(PARAM_TITLE);
                mEvaId = intent.getStringExtra(PARAM_EVAL_ID);
                mState = intent.getIntExtra("PARAM_STATE", 1);
            }
        }
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) bindView(R.id.vp_evalueEachother);
        XLActionbarLayout titleView = (XLActionbarLayout) bindView(R.id.xl_evalueEachother_actionBar);
        mClassName = (TextView) bindView(R.id.tv_evalueEachother_className);
        mLeftNum = (TextView) bindView(R.id.tv_evalueEachother_leftNum);
        mProgressBar = (HorizontalProgressBar) bindView(R.id.view_evalueEachother_progress);
        mStudentLabel = (TextView) bindView(R.id.tv_evalueEachother_student);
        mIndexLabel = (TextView) bindView(R.id.tv_evalueEachother_index);
        mClassNum = (TextView) bindView(R.id.tv_evalueEachother_classNum);
        mIndexLabel.setOnClickListener(this);
        mStudentLabel.setOnClickListener(this);
        titleView.setTitle(mTitle + "互评");

        // Page count is fixed at 2 and must stay equal to mPageTitle's length.
        FixCountFragmentPagerAdapter fragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), 2) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                // Each page gets its title, the evaluation id and the state.
                return EvalEachOtherFragment.newInstance(mPageTitle[position], mEvaId, mState);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitle[position];
            }
        };

        mViewPager.setAdapter(fragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the toggle in step with the page: the label for the current page gets the
                // blue frame and white text, the other the white frame and dark text.
                if (position == 0) {
                    mStudentLabel.setBackgroundResource(R.drawable.hw_round_square_frame_blue);
                    mIndexLabel.setBackgroundResource(R.drawable.hw_square_round_frame_white);
                    mStudentLabel.setTextColor(getResources().getColor(R.color.white));
                    mIndexLabel.setTextColor(getResources().getColor(R.color.color212121));
                } else if (position == 1) {
                    mStudentLabel.setBackgroundResource(R.drawable.hw_round_square_frame_white);
                    mIndexLabel.setBackgroundResource(R.drawable.hw_square_round_frame_blue);
                    mStudentLabel.setTextColor(getResources().getColor(R.color.color212121));
                    mIndexLabel.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected is not called for the pager's first page, so the student label's selected
        // text colour is set here.
        mStudentLabel.setTextColor(getResources().getColor(R.color.white));
    }


    @Override
    public void bindDatas() {
        Api.ready.getClassInfo(mEvaId).requestV2(this, new ReqCallBackV2<RE_ClassInfo>() {
            @Override
            public void onReqSuccess(RE_ClassInfo result) {
                // No wrapper entries: the header views keep their current content.
                if (CommonUtil.isEmpty(result.getWrapper())) {
                    return;
                }
                // Only the first class in the response is shown.
                RE_ClassInfo.WrapperDTO wrapperDTO = result.getWrapper().get(0);
                mClassName.setText(wrapperDTO.getClassName());
                // Concatenating with "" passes text to setText, so the number is never taken as a
                // string resource id.
                mLeftNum.setText(wrapperDTO.getResidualNum() + "");
                // The progress bar is updated only when both counts are non-negative, e.g. total
                // 40 and addable 12 give max 40 and value 12.
                if (wrapperDTO.getTotalNum() >= 0 && wrapperDTO.getAddAbleNum() >= 0) {
                    mProgressBar.setMax(wrapperDTO.getTotalNum());
                    mProgressBar.setValue(wrapperDTO.getAddAbleNum());
                }
                mClassNum.setText("共" + wrapperDTO.getTotalNum() + "人");

            }

            // Failures leave the views unchanged.
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_evalueEachother_student) {
            // Switching pages fires onPageSelected, which restyles the labels.
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.tv_evalueEachother_index) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void doAction(String action, Object data) {
        // Refetches the header counts and sets RESULT_OK, so the starting fragment sees the change
        // once this screen finishes.
        if (CommonUtil.equals(action, "ACTION_UPDATE_CLASS_INFO")) {
            bindDatas();
            setResult(RESULT_OK);
        }
    }
}
