/*
 * Shows the campus live screen as two tabs, class situation and school activities, whose pages
 * depend on the user's data. fetchData sends the class-situation and school-activity requests
 * together through a merged call. The shared callback records whether each list has exactly one
 * entry, and updateUI then refreshes the tabs. getFragment reads that stored state to choose
 * either a single live page or a list page for each tab. When there is exactly one activity, its
 * cameras are loaded into mSituationList. The title-bar button then lets the user switch cameras
 * on the activity page.
 */
package net.fenrezo.app.live.activity;

import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMergerV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.live.constant.LiveTools;
import net.fenrezo.app.live.fragment.SchoolLiveFragment;
import net.fenrezo.app.live.fragment.SchoolLiveGradeListFragment;
import net.fenrezo.app.live.fragment.SchoolLiveListFragment;
import net.fenrezo.app.live.model.RE_ClassRoomSituation;
import net.fenrezo.app.live.model.RE_SchoolActivities;
import net.fenrezo.app.live.model.RE_SituationCameraList;
import net.fenrezo.app.live.util.SchoolLiveHelper;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.CheckOnBaseActivity;
import net.fenrezo.app.oa.util.OAApi;

/**
 * 校园直播列表
 */
@XLRouteAnno("oa/schoolLiveList")
public class SchoolLiveListActivity extends CheckOnBaseActivity implements LoadingIndicatorView.IListener {

    private String mAppType;
    /**
     * Set only when the activities response holds exactly one activity; otherwise they keep their
     * previous values, which start as null.
     */
    private String mCurActivityId, mCurActivityName;
    /**
     * Filled together with mCurDeviceCode and mCurChannelId, and only when the class response
     * holds exactly one class.
     */
    private String mCurClassId, mCurClassName;

    /**
     * Tab indexes; they must match the order of TABS, where index 0 is the class tab and index 1
     * is the activity tab.
     */
    private static final int POSITION_CLASS = 0;
    private static final int POSITION_ACTIVITY = 1;
    /**
     * TYPE_SINGLE shows one live page directly, and TYPE_MUTIPLE shows a list to pick from.
     */
    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_MUTIPLE = 2;


    private int mClassType;
    private int mActivityType;
    /**
     * Read from the notification parameters; it stays null when the screen is opened any other
     * way.
     */
    private String mLiveType;
    private String mCurDeviceCode;
    private String mCurChannelId;
    private String[] TABS = {"课堂情况", "学校活动"};

    @Override
    protected void initParams() {
        super.initParams();
        mAppType = ConfigManager.getAppType();
        if (mIsFromNotification) {
            // updateUI compares this value with "PARAM_TYPE_LIVE_ACTIVITY" to decide whether to
            // jump to the activity tab.
            mLiveType = mManager.getNotifyParam("PARAM_TYPE");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionbarLayout.setTitle("校园直播");
        mActionbarLayout.getTitleRightTextView().setOnClickListener(this);
        // Both tabs start in list mode, and the merged request callback overrides this once data
        // arrives.
        mClassType = TYPE_MUTIPLE;
        mActivityType = TYPE_MUTIPLE;
        // This activity is the reload listener, so tapping retry after an error runs
        // onErrorReLoadData and repeats fetchData.
        mLoadingIndicatorView.readyForWork(this, mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The camera switcher is shown only on the activity tab and only when cameras are
                // known; fetchCameraSituationList applies the same rule after loading.
                if (position == POSITION_ACTIVITY && !CommonUtil.isEmpty(mSituationList)) {
                    mActionbarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);
                } else {
                    mActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    /**
     * Each key is the device number and channel combined by LiveTools.castDeviceAndChannel, and
     * each value is the device name shown in the popup.
     */
    private List<KeyValuePair> mSituationList = new ArrayList<>(); //活动的摄像头列表，供标题栏右侧弹窗使用

    /**
     * Loads the cameras of one activity, shows the first camera's name in the title, and sends its
     * key to the activity page if that page is already a live page.
     */
    private void fetchCameraSituationList(String activityId) {
        OAApi.ready.getSituationCameraList(activityId)
                .requestV2(this, new ReqCallBackV2<RE_SituationCameraList>() {
                    @Override
                    public void onReqSuccess(RE_SituationCameraList result) {
                        // Rebuilds the list from scratch, so cameras from an earlier response are
                        // not kept.
                        mSituationList.clear();
                        for (int i = 0; i < result.wrapper.size(); i++) {
                            RE_SituationCameraList.WrapperBean wrapper = result.wrapper.get(i);
                            mSituationList.add(new KeyValuePair(LiveTools.castDeviceAndChannel(wrapper.deviceNum, wrapper.channelId), wrapper.deviceName));
                        }
                        if (CommonUtil.isEmpty(mSituationList)) {
                            SchoolLiveHelper.setTitleRightText(mActionbarLayout, "");
                        } else {
                            // The first camera is the default selection; its combined key is what
                            // SchoolLiveFragment splits back into a device code and a channel.
                            KeyValuePair pair = mSituationList.get(0);
                            SchoolLiveHelper.setTitleRightText(mActionbarLayout, pair.getValue());
                            // Only an already-created page is told to switch cameras; if the page
                            // does not exist yet, this step does nothing.
                            XLBaseFragment curFragment = (XLBaseFragment) mPagerAdapter.getExistFragment(POSITION_ACTIVITY);
                            if (curFragment instanceof SchoolLiveFragment) {
                                curFragment.doAction(SchoolLiveFragment.ACTION_REFRESH_CAMERA_SITUATION, pair.getKey());
                            }
                        }
                        // Runs after the list is rebuilt, so the button can be hidden even when
                        // the user is already on the activity tab and no cameras came back.
                        if (mViewPager.getCurrentItem() == POSITION_ACTIVITY && !CommonUtil.isEmpty(mSituationList)) {
                            mActionbarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);
                        } else {
                            mActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure the title text is cleared but mSituationList is left as it
                        // was.
                        SchoolLiveHelper.setTitleRightText(mActionbarLayout, "");
                    }
                });
    }

    private void fetchData() {
        // Shows the loading state until the merged callback reports success or an error.
        mLoadingIndicatorView.loading();
        Pair<XLCall, ReqCallBackV2> call = buildCall();
        call.first.requestV2(this, call.second);
    }

    /**
     * Returns the merged call together with its callback, so a retry can build fresh requests each
     * time.
     */
    private Pair<XLCall, ReqCallBackV2> buildCall() {
        String parentId = null;
        // With app type "3", the logged-in user's child student id is sent as the parent id; in
        // every other case it is null.
        if (mAppType.equals("3")) {
            parentId = LoginManager.getInstance().getChildrenStudentId();
        }
        XLCall situationCall = OAApi.ready.getClassRoomSituation(null, parentId);
        XLCall activityCall = OAApi.ready.getSchoolActivities();
        // The merger runs both requests and passes the callback one map keyed by the original call
        // objects, which is why those objects are used to read the results.
        XLCallMergerV2 merger = new XLCallMergerV2(situationCall, activityCall);
        ReqCallBackV2 callback = new ReqCallBackV2<Map<XLCall, RE_Result>>() {
            @Override
            public void onReqSuccess(Map<XLCall, RE_Result> result) {
                mLoadingIndicatorView.success();
                RE_ClassRoomSituation situation = (RE_ClassRoomSituation) result.get(situationCall);
                RE_SchoolActivities schoolActivities = (RE_SchoolActivities) result.get(activityCall);
                // An empty or missing class list is treated like several classes, so the class tab
                // falls back to a list page.
                if (!CommonUtil.isEmpty(situation.wrapper)) {
                    // For example, one class with device "A" and channel "1" makes the class tab
                    // open that class's live page directly, using "A" and "1".
                    if (situation.wrapper.size() == 1) {//班级有且只有一个
                        mClassType = TYPE_SINGLE;
                        RE_ClassRoomSituation.WrapperBean wrapper = situation.wrapper.get(0);
                        mCurClassName = wrapper.className;
                        mCurClassId = wrapper.classId;
                        mCurDeviceCode = wrapper.deviceNum;
                        mCurChannelId = wrapper.channelId;
                    } else {
                        mClassType = TYPE_MUTIPLE;
                    }
                } else {
                    mClassType = TYPE_MUTIPLE;
                }
                if (!CommonUtil.isEmpty(schoolActivities.wrapper)) {
                    if (schoolActivities.wrapper.size() == 1) {//活动有且只有一个
                        mActivityType = TYPE_SINGLE;
                        mCurActivityId = schoolActivities.wrapper.get(0).id;
                        mCurActivityName = schoolActivities.wrapper.get(0).activityName;
                        // The camera list is fetched only in the single-activity case, because
                        // only then is the activity page a live page that needs a camera.
                        fetchCameraSituationList(mCurActivityId);
                    } else {
                        mActivityType = TYPE_MUTIPLE;
                    }
                } else {
                    mActivityType = TYPE_MUTIPLE;
                }
                // Called after both types are set, so the pages rebuilt by the adapter see the
                // final class and activity state.
                updateUI();
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                mLoadingIndicatorView.error(errCode, errMsg);
            }
        };
        return new Pair<>(merger, callback);
    }

    private void updateUI() {
        // Titles are replaced rather than appended, so retries never produce duplicate tabs.
        mPageTitles.clear();
        mPageTitles.addAll(Arrays.asList(TABS));
        mPagerAdapter.notifyDataSetChanged();
        //跳转对应tab
        //从通知打开，且为直播通知
        if (CommonUtil.equals(mLiveType, "PARAM_TYPE_LIVE_ACTIVITY")) {
            // Index 1 is POSITION_ACTIVITY.
            mViewPager.setCurrentItem(1);
        }
    }


    /**
     * Chooses each tab's page from the app type and from the single or multiple state stored by
     * the merged callback.
     */
    @Override
    protected XLBaseFragment getFragment(int position, String title) {
        XLBaseFragment fragment = null;
        switch (position) {
            case POSITION_CLASS:
                // App type "2" always gets the grade list, and app type "3" always gets one class
                // live page; only other app types depend on the class count.
                if (mAppType.equals("2")) {
                    //年级列表
                    fragment = SchoolLiveGradeListFragment.newInstance();
                } else if (mAppType.equals("3")) {
                    //家长端默认看自己小孩班级的视频
                    fragment = SchoolLiveFragment.newInstance(mCurClassName, mCurClassId, 1, mCurDeviceCode, mCurChannelId);
                } else {
                    //学校里面为班级列表
                    if (mClassType == TYPE_SINGLE) {
                        // The trailing 1 marks the page as class content; the activity tab passes
                        // 2 instead.
                        fragment = SchoolLiveFragment.newInstance(mCurClassName, mCurClassId, 1, mCurDeviceCode, mCurChannelId);
                    } else {
                        fragment = SchoolLiveListFragment.newInstance(1);
                    }
                }
                break;
            case POSITION_ACTIVITY:
                if (mActivityType == TYPE_SINGLE) {
                    fragment = SchoolLiveFragment.newInstance(mCurActivityName, mCurActivityId, 2, null, null);
                } else {
                    fragment = SchoolLiveListFragment.newInstance(2);
                }
                break;
            // Any other index falls back to the activity list page.
            default:
                fragment = SchoolLiveListFragment.newInstance(2);
                break;
        }
        return fragment;
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_right_text) {
            // Without any cameras the tap is ignored, and no popup opens.
            if (CommonUtil.isEmpty(mSituationList)) {
                return;
            }

            new XLMenuPopup.Builder(this, v).setOptionList(mSituationList)
                    .setMaxHeight(XLDialog.getSuggestMaxHeight())
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            // The selected camera's key goes to whichever page is showing, and
                            // only a live page reacts to it; the title shows the camera name
                            // either way.
                            XLBaseFragment curFragment = (XLBaseFragment) mPagerAdapter.getCurrentPrimaryItem();
                            if (curFragment instanceof SchoolLiveFragment) {
                                curFragment.doAction(SchoolLiveFragment.ACTION_REFRESH_CAMERA_SITUATION, key);
                            }
                            SchoolLiveHelper.setTitleRightText(mActionbarLayout, value);
                        }
                    }).build().show();
        }
    }
}
