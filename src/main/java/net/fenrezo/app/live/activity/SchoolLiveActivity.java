/*
 * Shows a single live-video fragment for a place named in the launch intent, with an optional
 * camera picker in the action bar. start packs the parameters into extras, and initParams reads
 * them back. initViews then builds the UI from those fields, so it depends on initParams having
 * run first. For any page type other than 1, the camera list is fetched. Each camera's key reaches
 * the fragment through doAction: once for the first camera, and again whenever the user picks one
 * from the popup.
 */
package net.fenrezo.app.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.app.live.constant.LiveTools;
import net.fenrezo.app.live.fragment.SchoolLiveFragment;
import net.fenrezo.app.live.model.RE_SituationCameraList;
import net.fenrezo.app.live.util.SchoolLiveHelper;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

public class SchoolLiveActivity extends XLBaseSwipeBackActivity {

    private static final String PARAM_PAGE_TYPE = "PARAM_PAGE_TYPE";
    private static final String PARAM_NAME = "PARAM_NAME";
    private static final String PARAM_ID = "PARAM_ID";
    private static final String PARAM_DEVICE_CODE = "PARAM_DEVICE_CODE";
    private static final String PARAM_CHANNEL_ID = "PARAM_CHANNEL_ID";

    private XLActionbarLayout mActionbarLayout;

    private String mName;
    private String mId;
    private int mPageType;
    private List<KeyValuePair> mSituationList = new ArrayList<>();
    private String mDeviceCode;
    private String mChannelId;
    private XLBaseFragment mFragment;

    public static void start(Context context, int pageType, String name, String id, String deviceCode, String channelId) {
        Intent intent = new Intent(context, SchoolLiveActivity.class);
        intent.putExtra(PARAM_PAGE_TYPE, pageType);
        intent.putExtra(PARAM_NAME, name);
        intent.putExtra(PARAM_ID, id);
        intent.putExtra(PARAM_DEVICE_CODE, deviceCode);
        intent.putExtra(PARAM_CHANNEL_ID, channelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_live);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {

        // The page type defaults to 1 when the extra is missing, and that value also skips the
        // camera picker.
        mPageType = getIntent().getIntExtra(PARAM_PAGE_TYPE, 1);
        mName = getIntent().getStringExtra(PARAM_NAME);
        mId = getIntent().getStringExtra(PARAM_ID);
        mDeviceCode = getIntent().getStringExtra(PARAM_DEVICE_CODE);
        mChannelId = getIntent().getStringExtra(PARAM_CHANNEL_ID);

    }

    @Override
    protected void initViews() {

        mActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_schoolLive);
        mActionbarLayout.setTitle(mName);

        // Page type 1 clears the right-hand title text and loads no cameras. Any other value shows
        // a label there and fetches the list.
        if (mPageType == 1) {
            SchoolLiveHelper.setTitleRightText(mActionbarLayout, "");
        } else {
            SchoolLiveHelper.setTitleRightText(mActionbarLayout, "机位名称");
            fetchCameraSituationList();
        }

        // The switcher builds just one fragment and keeps it in mFragment so the camera callbacks
        // can reach it. The last argument marks the page-type-1 case.
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_schoolLive_root, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer key) {
                mFragment = SchoolLiveFragment.newInstance(mName, mId, mPageType, mDeviceCode, mChannelId, mPageType == 1);
                return mFragment;
            }
        }.changeFragment(0);
    }

    private void fetchCameraSituationList() {

        OAApi.ready.getSituationCameraList(mId)
                .requestV2(this, new ReqCallBackV2<RE_SituationCameraList>() {
                    @Override
                    public void onReqSuccess(RE_SituationCameraList situationCameraList) {
                        // Cleared on each response so the list holds only the latest result.
                        mSituationList.clear();
                        // A missing or empty camera list is handled like a failure, which blanks
                        // the right-hand title text.
                        if (CommonUtil.isEmpty(situationCameraList.wrapper)) {
                            onReqFailed("", "");
                            return;
                        }
                        for (int i = 0; i < situationCameraList.wrapper.size(); i++) {
                            RE_SituationCameraList.WrapperBean bean = situationCameraList.wrapper.get(i);
                            // The key combines the device number and channel id through LiveTools.
                            // The value is the camera's display name.
                            mSituationList.add(new KeyValuePair(LiveTools.castDeviceAndChannel(bean.deviceNum, bean.channelId), bean.deviceName));
                        }
                        // The popup is anchored to the right-hand title text and lists the camera
                        // names. Picking one forwards that camera's key to the fragment with
                        // action "1".
                        new PopWindowTextHelper.Builder(mActionbarLayout.getTitleRightTextView(), mSituationList, R.mipmap.ic_select_white_arrow_down, new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String key, String value) {

                                if (mFragment != null) {
                                    mFragment.doAction("1", key);
                                }
                            }
                        })
                                .autoSelectText(true)
                                .selectPosition(0)
                                .goneWhenEmpty(true)
                                .build()
                                .go();

                        // Sends the first camera straight to the fragment, matching the popup's
                        // preselected position 0. get(0) cannot fail here because the empty case
                        // returned above. The null check covers a response that arrives before the
                        // fragment exists.
                        if (mFragment != null) {
                            mFragment.doAction("1", mSituationList.get(0).getKey());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        SchoolLiveHelper.setTitleRightText(mActionbarLayout, "");
                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the left title image closes the activity. Other clicks reach only the base class
        // handler.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
