/*
 * Shows one evaluation's items split into one tab per section, loaded through
 * Api.ready.getEvalueMyselfList and kept in mDatas under the section index. getEvalData(position)
 * returns the list for a tab position, narrowed to unevaluated items while the switch is on. An
 * EvalMyselfDataChangeEvent is posted after every successful load and every switch toggle. Reloads
 * come from pull-to-refresh, the error view's retry and the return from the question screen. Each
 * reload clears the first-unevaluated tab index before its request. Launch values come either from
 * notification parameters or from the extras that actionStartForResult puts on the intent.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.event.EvalMyselfDataChangeEvent;
import net.fenrezo.xuelets.qualitywork.fragment.EvalMyselfListFragment;
import net.fenrezo.xuelets.qualitywork.interfaces.IEvalSelfProcessor;
import net.fenrezo.xuelets.qualitywork.model.EvalMyselfInfoEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalueMyselfList;
import net.fenrezo.xuelets.qualitywork.util.Api;

@XLRouteAnno("homeWork/qualityEvalMySelf")
public class EvalMyselfActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener,
        StickyRefreshListenerHelper.OnRefreshListener, IEvalSelfProcessor {

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    public static final String PARAM_AVATAR = "PARAM_AVATAR";
    public static final String PARAM_FROM_PAGE = "PARAM_FROM_PAGE";
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_STATE = "PARAM_STATE";
    /**
     * Request code for the question screen; onActivityResult reacts only to results that carry
     * this code.
     */
    public static final int REQUEST_CODE_QUESTION = 3301;
    private ImageView mLeftImage;
    private ImageView mAvatar;
    private TextView mTitleView, mAllNum, mEvalNum;
    private Switch mSwitch;
    private ViewPager mViewPager;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private LoadingIndicatorView mIndicatorView;
    private StickyNavLayout mStickyNavLayout;

    private BaseFragmentPagerAdapter mPagerAdapter;
    private List<CharSequence> mPageTitles = new ArrayList<>();
    /**
     * Keyed by section index, the same index used as the tab position, so the list for tab i is
     * mDatas.get(i).
     */
    private SparseArray<List<EvalMyselfInfoEntity>> mDatas = new SparseArray<>();
    private String mTitle;
    private String mAvatarUrl;
    private String mEvaId;
    private String mUserId;
    /**
     * Read from PARAM_FROM_PAGE, or from the "methodType" notification parameter. Value 2 selects
     * the titled, avatar-less header; value 3 makes a successful question result close this
     * screen.
     */
    private int mMethodType;
    private int mState;

    /**
     * Mirrors the switch state; getEvalData and goCheckForStudent both read it.
     */
    private boolean mIsSwitchChecked = false;
    private int mFirstUnEvalTabIndex = -1; //第一个未评价tab下标

    /**
     * The fromPage argument is stored under PARAM_FROM_PAGE, and initParams reads it back into
     * mMethodType. The caller's request code is what the fragment later receives with the result.
     */
    public static void actionStartForResult(Fragment fragment, String title, String evalId, String userId, String avatar, int fromPage, int request, int state) {
        Intent intent = new Intent(fragment.getContext(), EvalMyselfActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_AVATAR, avatar);
        intent.putExtra(PARAM_FROM_PAGE, fromPage);
        intent.putExtra(PARAM_USER_ID, userId);
        intent.putExtra(PARAM_STATE, state);
        fragment.startActivityForResult(intent, request);
    }

    /**
     * Builds a new list of copies holding only entries whose result is 0, and marks group starts
     * with type 2. Example: A(course X, result 0), B(X, 1), C(X, 0), D(Y, 0) gives [A, C, D]; A is
     * marked as the first kept entry and D because its course differs from C's.
     */
    private List filterData(List<EvalMyselfInfoEntity> datas) {
        List<EvalMyselfInfoEntity> entityList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            EvalMyselfInfoEntity entity = datas.get(i).copy();
            // Only entries with result 0 are kept; every other entry is dropped.
            if (entity.getResult() == 0) {
                if (entityList.size() == 0) {
                    entity.setType(2);
                } else {
                    // Compares with the last kept entry rather than the previous source entry, so
                    // a group header still appears when the entries between two kept ones were
                    // filtered out. Type is only ever set to 2 here, never cleared.
                    if (!entity.getCourse().equals(entityList.get(entityList.size() - 1).getCourse())) {
                        entity.setType(2);
                    }
                }
                entityList.add(entity);
            }
        }
        return entityList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_317BF3));
        setContentView(R.layout.hw_activity_evalue_myself);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches supply every value as a string parameter, so the numeric ones are
        // converted with the same defaults as the intent path: 2 for the method type and 1 for the
        // state. The avatar URL is left empty.
        if (mIsFromNotification) {
            mTitle = getNotifyParam("evalName");
            mEvaId = getNotifyParam("evalId");
            mAvatarUrl = "";
            mMethodType = ConvertUtil.toInt(getNotifyParam("methodType"), 2);
            mUserId = getNotifyParam("userId");
            mState = ConvertUtil.toInt(getNotifyParam("state"), 1);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mTitle = intent.getStringExtra(PARAM_TITLE);
                mEvaId = intent.getStringExtra(PARAM_EVAL_ID);
                mAvatarUrl = intent.getStringExtra(PARAM_AVATAR);
                mMethodType = intent.getIntExtra(PARAM_FROM_PAGE, 2);
                mUserId = intent.getStringExtra(PARAM_USER_ID);
                mState = intent.getIntExtra(PARAM_STATE, 1);
            }
        }
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) bindView(R.id.vp_evalueMyself_viewPager);
        mAllNum = (TextView) bindView(R.id.tv_evalueMyself_allNum);
        mEvalNum = (TextView) bindView(R.id.tv_evalueMyself_evalueNum);
        mSwitch = (Switch) bindView(R.id.st_evalueMyself_evalue);
        mXLTabLayoutV2 = (XLTabLayoutV2) bindView(R.id.xl_evalueMyself_tabindicator);
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.load_evalueMyself_view);
        mTitleView = (TextView) bindView(R.id.tv_evalueMyself_title);
        mAvatar = (ImageView) bindView(R.id.iv_evalueMyself_avator);
        mLeftImage = (ImageView) bindView(R.id.iv_evalueMyself_leftImage);
        mStickyNavLayout = (StickyNavLayout) bindView(R.id.sticky_evalueMyself_navlayout);
        mIndicatorView.readyForWork(this, mStickyNavLayout);
        mStickyNavLayout.bindKeyViewId(R.id.top_evalueMyself_view, R.id.xl_evalueMyself_tabindicator, R.id.vp_evalueMyself_viewPager, R.id.sticky_evalueMyself_topHead);
        mStickyNavLayout.addRefreshListener(this);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        UIUtils.trySetRippleBg(mLeftImage);
        mLeftImage.setOnClickListener(this);
        // Method type 2 shows the title plus a suffix that depends on whether the logged-in user
        // is a parent, and hides the avatar. Any other type shows the plain title and loads the
        // avatar image.
        if (mMethodType == 2) {
            mTitleView.setText(mTitle + (LoginManager.getInstance().isParent() ? "家长评价" : "自评"));
            mAvatar.setVisibility(View.GONE);
        } else {
            mTitleView.setText(mTitle);
            ImageManager.bindImage(mAvatar, mAvatarUrl, ImageManager.getCommonProvider().getOrangeAvatarOption());
        }
        initAdapter();
        // Only shows the loading state; the data request itself is made by bindDatas.
        mIndicatorView.loading();
    }

    private void initAdapter() {
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsSwitchChecked = isChecked;
                EventBusManager.post(new EvalMyselfDataChangeEvent());
                // Turning the switch on jumps to the first section that still has unevaluated
                // items, if one is known and is not already showing. Turning it off leaves the
                // current page unchanged.
                if (isChecked && mFirstUnEvalTabIndex != -1 && mViewPager.getCurrentItem() != mFirstUnEvalTabIndex) {
                    mViewPager.setCurrentItem(mFirstUnEvalTabIndex);
                }
            }
        });
        // The adapter is built over mPageTitles, so it shows however many titles updatePage has
        // put there. It must exist before updatePage runs, because updatePage calls
        // notifyDataSetChanged on it.
        mPagerAdapter = new BaseFragmentPagerAdapter<CharSequence, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, CharSequence charSequence) {
                // Each page fragment receives only its position and mState; its data comes later
                // from getEvalData(position).
                return EvalMyselfListFragment.newInstance(position, mState);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitles.get(position);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    @Override
    public void bindDatas() {
        // Cleared before every request so that updatePage can record a fresh first-unevaluated
        // index from the new response.
        mFirstUnEvalTabIndex = -1;
        Api.ready.getEvalueMyselfList(mEvaId, mMethodType, mUserId)
                .requestV2(this, new ReqCallBackV2<RE_EvalueMyselfList>() {
                    @Override
                    public void onReqSuccess(RE_EvalueMyselfList result) {
                        doProcessData(result);
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        mIndicatorView.error(errorMsg, errorCode);
                        // Ends the pull-to-refresh state on failure as well, so the header does
                        // not stay open.
                        mStickyNavLayout.refreshComplete();
                    }
                });
    }

    /**
     * Flattens each section into one list of entries. Inside a section, subjects follow one
     * another, and the first item of each subject gets type 2. Example: one section with subjects
     * S1[a, b] and S2[c] gives [a(type 2), b, c(type 2)] under key 0.
     */
    private void doProcessData(RE_EvalueMyselfList result) {
        mDatas.clear();
        // For an empty section list, mDatas stays cleared, yet the counts, titles, loading view
        // and event are still updated below.
        if (!CommonUtil.isEmpty(result.getSectionList())) {
            for (int i = 0; i < result.getSectionList().size(); i++) {
                List<EvalMyselfInfoEntity> itemList = new ArrayList<>();
                RE_EvalueMyselfList.SectionListBean sectionListBean = result.getSectionList().get(i);
                for (int j = 0; j < sectionListBean.getSubjectList().size(); j++) {
                    RE_EvalueMyselfList.SectionListBean.SubjectListBean subjectListBean = sectionListBean.getSubjectList().get(j);
                    for (int k = 0; k < subjectListBean.getItemList().size(); k++) {
                        RE_EvalueMyselfList.SectionListBean.SubjectListBean.ItemListBean itemListBean = subjectListBean.getItemList().get(k);
                        EvalMyselfInfoEntity entity = new EvalMyselfInfoEntity(itemListBean.getTitle(), itemListBean.getResult(), subjectListBean.getTitle(), itemListBean.getDesc(), itemListBean.getItemId());
                        if (k == 0) {
                            entity.setType(2);
                        }
                        itemList.add(entity);
                    }
                }
                // The key i matches the tab index that updatePage gives the same section.
                mDatas.put(i, itemList);
            }
        }
        updatePage(result);
        mIndicatorView.success();
        mStickyNavLayout.refreshComplete();
        // Posted only after mDatas and the titles are rebuilt, so anything that reads getEvalData
        // in response sees the new data.
        EventBusManager.post(new EvalMyselfDataChangeEvent());
    }

    private void updatePage(RE_EvalueMyselfList result) {
        mAllNum.setText("共" + result.getNumSum() + "题");
        mEvalNum.setText(result.getNumNot() + "");
        mPageTitles.clear();
        CharSequence title;
        // Titles are rebuilt in section order, so tab i lines up with mDatas key i.
        for (int i = 0; result.getSectionList() != null && i < result.getSectionList().size(); i++) {
            RE_EvalueMyselfList.SectionListBean data = result.getSectionList().get(i);
            int num = data.getNumNot();
            // A section with no unevaluated items gets a green hook image span. Any other section
            // gets its unevaluated count, formatted as （n）, in orange.
            if (num <= 0) {
                title = HtmlUtil.attachPrefixImageSpan(data.getTitle(), this, R.mipmap.hw_icon_green_hook);
            } else {
                title = HtmlUtil.attachPrefixText(data.getTitle(), String.format("（%s）", num), "#ff7930");
                // Only the first section with a positive count is recorded. Example: counts [0, 3,
                // 1] set the index to 1.
                if (mFirstUnEvalTabIndex == -1) {
                    mFirstUnEvalTabIndex = i;
                }
            }

            mPageTitles.add(title);
        }
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_evalueMyself_leftImage) {
            finish();
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        bindDatas();
        // Returning true tells the helper that the refresh was taken; bindDatas later calls
        // refreshComplete on success or failure.
        return true;
    }


    @Override
    public void onErrorReLoadData() {
        mIndicatorView.loading();
        bindDatas();
    }

    @Override
    public List<EvalMyselfInfoEntity> getEvalData(int position) {
        // With the switch on, every call builds a new filtered list from the stored section;
        // otherwise the stored list itself is returned.
        if (mIsSwitchChecked) {
            return filterData(mDatas.get(position));
        } else {
            return mDatas.get(position);
        }

    }

    @Override
    public void goCheckForStudent(String userId) {
        // Passes the current switch state along, so the question screen receives the same filter
        // flag.
        QualityWorkQuestionActivity.checkForStudent(this, mEvaId, userId, mUserId, mMethodType, mIsSwitchChecked, REQUEST_CODE_QUESTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_QUESTION) {
            // For method type 3, a successful answer reports RESULT_OK to the caller and closes
            // this screen. Any other case reloads the list and still sets RESULT_OK, so the caller
            // is told on return that something may have changed.
            if (mMethodType == 3 && resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                bindDatas();
                setResult(RESULT_OK);
            }
        }
    }
}
