/*
 * Lets the user search for people, tick several of them, send the ticked ids for a space to the
 * server, and return the ticked users to the caller. start packs the launch extras and initParams
 * reads them back. The adapter built from those values owns the checked selection, which both the
 * search results and the submit step read. The title's right action picks one of two server calls,
 * depending on whether a type string was passed.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.adapter.MemberContactAdapter;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.util.Api;

public class ManageContactActivity extends SearchBaseActivity<UserInfo> {
    /**
     * Result extra holding the checked users as a parcelable list; it is set only after a
     * successful submit.
     */
    public static final String PARAM_ADDED_USER_LIST = "PARAM_ADDED_USER_LIST";
    public static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";
    public static final String PARAM_SPACE_TYPE = "PARAM_SPACE_TYPE";
    public static final String PARAM_MEMBER_COUNT = "PARAM_MEMBER_COUNT";
    public static final String PARAM_TYPE_SPACE = "PARAM_TYPE_SPACE";
    protected String mSpaceId;
    protected int mCount;
    private String mType;
    private String mSpaceType;

    /**
     * The spaceType argument is stored under PARAM_SPACE_TYPE and ends up in mType, while
     * typeSpace is stored under PARAM_TYPE_SPACE and ends up in mSpaceType.
     */
    public static void start(Activity activity, String spaceId, String spaceType, String typeSpace, int requestCode, int count) {
        Intent intent = new Intent(activity, ManageContactActivity.class);
        intent.putExtra(PARAM_SPACE_ID, spaceId);
        intent.putExtra(PARAM_SPACE_TYPE, spaceType);
        intent.putExtra(PARAM_MEMBER_COUNT, count);
        intent.putExtra(PARAM_TYPE_SPACE, typeSpace);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();
        Intent intent = getIntent();
        if (intent != null) {
            mSpaceId = intent.getStringExtra(PARAM_SPACE_ID);
            mType = intent.getStringExtra(PARAM_SPACE_TYPE);
            mCount = intent.getIntExtra(PARAM_MEMBER_COUNT, 0);
            mSpaceType = intent.getStringExtra(PARAM_TYPE_SPACE);
        }
    }


    @Override
    public void onSearchViewCancel() {
        super.onSearchViewCancel();
        mSearchViewBaseAdapter.notifyDataSetChanged();

    }

    @Override
    protected void initViews() {
        // The adapter is created before the base view setup runs, and it receives the space id,
        // type, count and space type read from the launch intent.
        initAdapter();
        super.initViews();
    }

    protected void initAdapter() {
        mSearchViewBaseAdapter = new MemberContactAdapter(this, this, mSpaceId, mType, mCount, mSpaceType);
    }

    @Override
    public void onSearchResult(List<UserInfo> result, boolean isNoData) {
        // Marks each incoming result that the adapter already holds as checked, so ticks made in
        // an earlier search still show; the match relies on UserInfo equality. An empty result
        // list skips the loop and is passed straight on.
        List<UserInfo> checkModel = mSearchViewBaseAdapter.getCheckModel();
        for (UserInfo userInfo : result) {
            if (checkModel.contains(userInfo)) {
                userInfo.setCheck(true);
            }
        }
        mSearchView.onSearchFromServerResult(result, isNoData);
    }

    @Override
    protected void onTitleRightClicked() {
        // A non-empty mType means a typed save through saveManageOrChief; a null or empty one
        // falls back to inviteChief, which sends no type.
        if (!TextUtils.isEmpty(mType)) {
            saveManageOrChief();
        } else {
            inviteChief();
        }
    }

    private void saveManageOrChief() {
        Api.ready.saveManageOrChief(mSpaceId, mSearchViewBaseAdapter.getCheckedIds(), mType).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                Intent intent = getIntent();
                // Reuses the launching intent as the result and casts the checked list to
                // ArrayList, so getCheckModel must return an ArrayList here.
                intent.putParcelableArrayListExtra(PARAM_ADDED_USER_LIST, (ArrayList<? extends Parcelable>) mSearchViewBaseAdapter.getCheckModel());
                setResult(RESULT_OK, intent);
                ToastUtil.xToastGreen("邀请成功");
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the screen stays open with the selection intact so the user can
                // retry; the server message is shown with a fallback text.
                ToastUtil.xToast(errorMsg,"邀请失败，请重试");
            }
        });
    }

    private void inviteChief() {
        Api.ready.inviteChief(mSpaceId, mSearchViewBaseAdapter.getCheckedIds()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra(PARAM_ADDED_USER_LIST, (ArrayList<? extends Parcelable>) mSearchViewBaseAdapter.getCheckModel());
                setResult(RESULT_OK, intent);
                finish();
                ToastUtil.xToastGreen("邀请成功");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.xToast(errorMsg,"邀请失败，请重试");
            }
        });
    }
}
