/*
 * Runs ManageContactActivity for activity members: start sends the space id, type and member count
 * as extras, and initAdapter installs an ActManageAdapter built from mSpaceId and mCount. The
 * title-right action saves the checked ids through Api.ready.saveActivityManage. On success the
 * checked models go back to the caller with RESULT_OK and the screen closes; on failure the error
 * is shown and the screen stays open.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.adapter.ActManageAdapter;
import net.fenrezo.space.util.Api;

public class ManageActivityMemberActivity extends ManageContactActivity {

    /**
     * requestCode comes back to the launching activity's onActivityResult along with the result
     * intent.
     */
    public static void start(Activity activity, String mSpaceId, String mSpaceType, int requestCode, int count) {
        Intent intent = new Intent(activity, ManageActivityMemberActivity.class);
        intent.putExtra("PARAM_SPACE_ID", mSpaceId);
        intent.putExtra("PARAM_SPACE_TYPE", mSpaceType);
        intent.putExtra("PARAM_MEMBER_COUNT", count);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initAdapter() {
        mSearchViewBaseAdapter = new ActManageAdapter(this, this, mSpaceId, mCount);
    }

    @Override
    protected void onTitleRightClicked() {
        Api.ready.saveActivityManage(mSpaceId, mSearchViewBaseAdapter.getCheckedIds())
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // Reusing the launch intent means the caller gets its original extras back
                        // plus PARAM_ADDED_USER_LIST.
                        Intent intent = getIntent();
                        // The raw cast only works if getCheckModel returns an ArrayList at
                        // runtime; any other List type would throw ClassCastException.
                        intent.putParcelableArrayListExtra("PARAM_ADDED_USER_LIST",
                                (ArrayList) mSearchViewBaseAdapter.getCheckModel());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The screen stays open after this toast, so the user can press save
                        // again.
                        ToastUtil.toastBottom(getApplicationContext(), errorMsg);
                    }
                });
    }
}
