/*
 * Shows one health record (height, sleep, vital capacity or weight), with the kind chosen by
 * contentDTO.healthType. initParams reads the record and turns its createTime into year, month and
 * day strings. initViews fills a ViewStub with a layout for that kind. For height, sleep and
 * weight it builds a week/month/year tab bar whose pages are HealthChartFragments. For vital
 * capacity it fills the stub with a capacity layout and requests other users' values for
 * comparison. The record's value and unit are shown at the top, with the last two characters in a
 * fixed smaller size.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.fragment.HealthChartFragment;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownHealthDetailDTO;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.GrownTabLayout;
import net.fenrezo.app.growup.view.ImageTwoTExtVertical;

public class HealthDetailActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    private static final String PARAM_DATA = "PARAM_DATA";
    /**
     * Request code for HealthVitalCapacityActivity; a RESULT_OK returned under this code closes
     * this screen.
     */
    private final int VITAL_CAPACITY = 1111;
    /**
     * Page titles. The array length sets the page count, and each index matches a position in
     * getFragmentItem.
     */
    String[] mTittles = {"周", "月", "年"};

    private GrownTabLayout tabLayout;
    private ViewPager mViewPager;
    private RelativeLayout mRelativeLayoutBg;
    private LoadingIndicatorView mLoadingIndicatorView;
    private View mViewRoot;
    private ViewStub viewStub;
    private LinearLayout mLinearLayoutContainer;
    private XLActionbarLayout mXLActionbarLayout;
    private TextView mTextViewAgain;
    private TextView mTextViewResult;
    private TextView mTextViewElse;
    private TextView mTextViewAuthor;
    private TextView mTextViewExponent;

    private GrowRecordDTO mGrowRecordDTO;
    private int mHealthType;
    private int mBackGroundColor;
    private int mIndicatorDrawable;
    private int mBackGroundDrawable;
    private String mTittle;
    private String mParamWeek;
    private String mParamMonth;
    private String mParamYear;

    public static void show(Activity activity, GrowRecordDTO growRecordDTO) {
        Intent intent = new Intent();
        intent.setClass(activity, HealthDetailActivity.class);
        intent.putExtra(PARAM_DATA, growRecordDTO);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_grown_health);
    }

    @Override
    protected void initParams() {
        mGrowRecordDTO = (GrowRecordDTO) getIntent().getSerializableExtra(PARAM_DATA);
        mHealthType = mGrowRecordDTO.contentDTO.healthType;
        // createTime is read as epoch milliseconds. The three patterns give a four-digit year, a
        // six-digit year-month and an eight-digit full day; each is the date sent with one chart
        // period.
        Date date = new Date(mGrowRecordDTO.createTime);
        mParamYear = DateTimeUtil.dateToString(date, "yyyy");
        mParamMonth = DateTimeUtil.dateToString(date, "yyyyMM");
        mParamWeek = DateTimeUtil.dateToString(date, "yyyyMMdd");
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_bar_health);
        StatusBarUtil.setTransparent(this, mXLActionbarLayout);

        mLoadingIndicatorView = bindView(R.id.load_grownHealth_detail);
        // The indicator is handed this screen as its reload listener and the detail content view
        // it covers.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.ll_grownHealth_detail));
        mTextViewResult = bindView(R.id.tv_grownHealth_value);
        mTextViewExponent = bindView(R.id.tv_grownHealth_exponent);


        mViewRoot = bindView(R.id.ll_grownHealth_root);
        viewStub = bindView(R.id.viewstup_grownHealth);
        mRelativeLayoutBg = bindView(R.id.rl_grownHealth_bg);

        // Must run after viewStub and mViewRoot are bound, because each branch inflates the stub.
        // A ViewStub can be inflated only once, so exactly one branch does it.
        handleUIByType();
        handleValue();

    }

    /**
     * Shows loading, then asks for the comparison data for the given period code and date string;
     * the final argument is the literal 1. Success goes to handleCapacityData. Failure puts the
     * indicator into its error state, whose reload calls onErrorReLoadData. Only the capacity path
     * and error reload call this.
     */
    public void getData(int hisDataType, String date) {
        mLoadingIndicatorView.loading();
        GrownUpApi.ready.getUserHealthDteail(mGrowRecordDTO.id,
                LoginManager.getInstance().getChildrenStudentId(), mHealthType, hisDataType,
                date, 1).requestV2(this, new ReqCallBackV2<GrownHealthDetailDTO>() {
            @Override
            public void onReqSuccess(GrownHealthDetailDTO result) {
                handleCapacityData(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
                showOpenApiErrorToast(errorCode);
            }
        });

    }

    private void handleUIByType() {
        // Code 1 is height, 3 is sleep and 4 is vital capacity. Any other code, including 2, takes
        // the weight branch.
        switch (mHealthType) {
            case 1:
                mTittle = "身高";
                mBackGroundColor = 0xff00af88;
                mIndicatorDrawable = R.drawable.bg_health_height_indicator;
                mBackGroundDrawable = R.drawable.bg_health_height_tab_layout;
                handleData();

                break;
            case 3:
                mTittle = "睡眠";
                mBackGroundColor = 0xff422588;
                mIndicatorDrawable = R.drawable.bg_health_sleep_indicator;
                mBackGroundDrawable = R.drawable.bg_health_sleep_tab_layout;
                handleData();
                // Sleep shows sleepRange with no prefix; weight (below) shows its exponent after a
                // label.
                handleDesc("", mGrowRecordDTO.contentDTO.sleepRange);
                break;
            case 4:
                mTittle = "肺活量";
                mBackGroundColor = 0xff44bc3a;
                // This branch sets no tab drawables and does not call handleData, so no tab bar or
                // chart pages are built.
                updateUICapacity();
                handleDesc("", mGrowRecordDTO.contentDTO.compare);
                mLoadingIndicatorView.loading();
                break;
            default:
                mTittle = "体重";
                mBackGroundColor = 0xff1f82e2;
                mIndicatorDrawable = R.drawable.bg_health_weight_indicator;
                mBackGroundDrawable = R.drawable.bg_health_weight_tab_layout;
                handleData();
                handleDesc("体重指数 ", mGrowRecordDTO.contentDTO.exponent);
                break;
        }
    }

    //如果数据为空的时候就不显示
    private void handleDesc(String str, String exponent) {
        // A null or empty value hides the line entirely.
        if (TextUtils.isEmpty(exponent)) {
            mTextViewExponent.setVisibility(View.GONE);
        } else {
            mTextViewExponent.setVisibility(View.VISIBLE);
            mTextViewExponent.setText(str + exponent);
        }
    }

    private void handleValue() {
        String result = mGrowRecordDTO.contentDTO.value + mGrowRecordDTO.contentDTO.unit;
        SpannableString spannableString = new SpannableString(result);
        // The span covers the last two characters at 36 pixels; e.g. "120cm" shrinks "cm". The
        // joined text must be at least two characters long, or the start index goes negative.
        spannableString.setSpan(new AbsoluteSizeSpan(36), result.length() - 2, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewResult.setText(spannableString);
    }


    private void updateUICapacity() {
        mXLActionbarLayout.setTitle(mTittle);
        mViewRoot.setBackgroundColor(mBackGroundColor);
        viewStub.setLayoutResource(R.layout.layout_grown_health_capacity);
        viewStub.inflate();
        // These views exist only after the stub has been inflated, so they are bound after the
        // inflate call.
        mLinearLayoutContainer = bindView(R.id.ll_otherContainer);
        mTextViewAgain = bindViewWithClick(R.id.tv_grownHealth_again);
        mTextViewElse = bindView(R.id.tv_grownHealth_else);
        getData(1, mParamWeek);
    }

    private void handleCapacityData(GrownHealthDetailDTO grownHealthDetailDTO) {
        mLoadingIndicatorView.success();
        // The container is cleared for every result, so a reload does not add duplicate rows.
        mLinearLayoutContainer.removeAllViews();
        // With no other users, the comparison label is made invisible but keeps its space, and the
        // container stays empty.
        if (CommonUtil.isEmpty(grownHealthDetailDTO.otherUser)) {
            mTextViewElse.setVisibility(View.INVISIBLE);
            return;
        }
        int size = grownHealthDetailDTO.otherUser.size();
        for (int i = 0; i < size; i++) {
            ImageTwoTExtVertical imageTextView = new ImageTwoTExtVertical(this);
            GrownHealthDetailDTO.OtherUserBean otherUserBean = grownHealthDetailDTO.otherUser.get(i);
            // Each row shows the other user's icon, name and capacity, followed by this record's
            // unit.
            imageTextView.bindData(otherUserBean.icon, otherUserBean.name, otherUserBean.capacity + mGrowRecordDTO.contentDTO.unit);
            mLinearLayoutContainer.addView(imageTextView);
        }
    }

    private void handleData() {
        mXLActionbarLayout.setTitle(mTittle);
        viewStub.setLayoutResource(R.layout.layout_grown_health);
        viewStub.inflate();
        mTextViewAuthor = bindView(R.id.tv_grownHealth_author);
        // The update line appears only for a positive createTime; otherwise the author view is
        // hidden but keeps its space.
        if (mGrowRecordDTO.createTime > 0) {
            mTextViewAuthor.setText(String.format("%s %s更新", mGrowRecordDTO.contentDTO.position, DateTimeUtil.friendlyTime2(mGrowRecordDTO.createTime)));
        } else {
            mTextViewAuthor.setVisibility(View.INVISIBLE);
        }
        tabLayout = bindView(R.id.tabs_grownHealth_detail);
        mViewPager = bindView(R.id.vp_grownHealth_detail);

        // The pager is registered as ignored by the swipe-back helper, so horizontal drags on it
        // are left to the pager.
        mSwipeBackHelper.addIgnoredViews(mViewPager);

        // Drawables are applied only when set; the fields stay 0 when a branch assigns none.
        if (mIndicatorDrawable > 0) {
            tabLayout.setIndicatorDrawableId(mIndicatorDrawable);
        }
        if (mBackGroundDrawable > 0) {
            tabLayout.setBackgroundResource(mBackGroundDrawable);
        }
        mViewRoot.setBackgroundColor(mBackGroundColor);
        initAdapter();
    }

    @Override
    public void onErrorReLoadData() {
        // Always reloads the weekly capacity data (period code 1 with the day string), whatever
        // the record type.
        getData(1, mParamWeek);
    }

    private void initAdapter() {
        // Position 0 is the week chart (code 1, day string), 1 is the month chart (code 2,
        // year-month) and 2 is the year chart (code 3, year).
        XLFragmentPagerAdapter statePagerAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTittles.length;
            }

            @Override
            protected Fragment getFragmentItem(int position) {
                switch (position) {
                    case 1:
                        return HealthChartFragment.newInstance(mGrowRecordDTO, 2, mParamMonth);
                    case 2:
                        return HealthChartFragment.newInstance(mGrowRecordDTO, 3, mParamYear);
                    default:
                        return HealthChartFragment.newInstance(mGrowRecordDTO, 1, mParamWeek);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTittles[position];
            }
        };
        mViewPager.setAdapter(statePagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_grownHealth_again) {
            // Opens the capacity measurement screen with VITAL_CAPACITY as the request code, and
            // its result is handled in onActivityResult.
            HealthVitalCapacityActivity.start(this, VITAL_CAPACITY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result is ignored, and the screen stays open.
        if (requestCode == VITAL_CAPACITY && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
