/*
 * Lets the user choose people, singly or several, and hands the choice back to the caller with
 * setResult. The static start methods put preselected uids, the single flag and, for work-log
 * flows, a source code, log id, creator and receivers into the Intent. initViews passes all of
 * those extras on to an ApproveSelectPersonFragment in the layout container, reusing one that is
 * already attached. The fragment reports its count through onSelectNumChanged, and onCommitClick
 * reads its selections into the result Intent. Callers then pass that Intent to
 * getMultiSelectResult to merge the choice into their own list.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.ApproveSelectPersonFragment;
import net.fenrezo.app.oa.model.IApproveSelectPersonItem;
import net.fenrezo.app.oa.model.RE_ApproveSetting;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

public class ApproveSelectPersonActivity extends XLBaseActivity {
    public static final String PARAM_SELECTED_LIST = "PARAM_SELECTED_LIST";
    public static final String PARAM_SELECTED_SINGLE = "PARAM_SELECTED_SINGLE";
    public static final String PARAM_SELECTED_RESULT_LIST = "PARAM_SELECTED_RESULT_LIST";
    public static final String PARAM_FROM = "PARAM_FROM";

    public static final String PARAM_LOGID = "PARAM_LOGID";
    public static final String PARAM_CREATE_UID = "PARAM_CREATE_UID";
    public static final String PARAM_RECEIVE_UID = "PARAM_RECEIVE_UID";

    private ApproveSelectPersonFragment mSelectPersonFragment;
    private TextView mTvTitleRight;

    public static void start(Fragment fragment, ArrayList<String> uidList, boolean isSingle, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ApproveSelectPersonActivity.class);
        intent.putStringArrayListExtra(PARAM_SELECTED_LIST, uidList);
        intent.putExtra(PARAM_SELECTED_SINGLE, isSingle);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, ArrayList<String> uidList, boolean isSingle, int requestCode) {
        Intent intent = new Intent(activity, ApproveSelectPersonActivity.class);
        intent.putStringArrayListExtra(PARAM_SELECTED_LIST, uidList);
        intent.putExtra(PARAM_SELECTED_SINGLE, isSingle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * PARAM_FROM defaults to 0 when absent, which matches neither constant, so plain starts get
     * the CC title.
     */
    public static final int FROM_LOG_EDIT = 1;//工作日志编辑
    public static final int FROM_LOG_FORWARD = 2;//工作日志转发

    public static void startFromLogEdit(Activity activity, ArrayList<String> uidList, int requestCode) {
        Intent intent = new Intent(activity, ApproveSelectPersonActivity.class);
        intent.putStringArrayListExtra(PARAM_SELECTED_LIST, uidList);
        intent.putExtra(PARAM_SELECTED_SINGLE, false);
        intent.putExtra(PARAM_FROM, FROM_LOG_EDIT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike the other starters, this puts no PARAM_SELECTED_LIST; the current receivers travel
     * under PARAM_RECEIVE_UID next to the log id and creator.
     */
    public static void startFromLogForward(Activity activity, String logId, String creatorId, ArrayList<String> receiveList, int requestCode) {
        Intent intent = new Intent(activity, ApproveSelectPersonActivity.class);
        intent.putExtra(PARAM_SELECTED_SINGLE, false);
        intent.putExtra(PARAM_FROM, FROM_LOG_FORWARD);
        intent.putExtra(PARAM_LOGID, logId);
        intent.putExtra(PARAM_CREATE_UID, creatorId);
        intent.putStringArrayListExtra(PARAM_RECEIVE_UID, receiveList);
        activity.startActivityForResult(intent, requestCode);
    }

    @NonNull
    public static List<ApproveFlowNodesView.IMode> getMultiSelectResult(@NonNull Intent data, List<ApproveFlowNodesView.IMode> originUserList) {
        List<ApproveFlowNodesView.IMode> userList;
        if (CommonUtil.isEmpty(originUserList)) {
            userList = new ArrayList<>();
        } else {
            userList = new ArrayList<>(originUserList);
        }

        List<String> selectedList = data.getStringArrayListExtra(PARAM_SELECTED_LIST);
        List<IApproveSelectPersonItem> selectedResultList =
                (ArrayList<IApproveSelectPersonItem>) data.getSerializableExtra(ApproveSelectPersonActivity.PARAM_SELECTED_RESULT_LIST);
        // Missing extras are treated as empty, so an Intent without them returns an empty list
        // rather than throwing.
        if (selectedList == null) {
            selectedList = Collections.emptyList();
        }
        if (selectedResultList == null) {
            selectedResultList = Collections.emptyList();
        }
        Set<String> selectedSet = new HashSet<>(selectedList);

        // Holds ids already in userList, so the second loop skips both people kept from the origin
        // and duplicates inside the result list.
        Set<String> filterWorkerSet = new HashSet<>();
        // 选中数据与原列表合并
        Iterator<ApproveFlowNodesView.IMode> iterator = userList.iterator();
        while (iterator.hasNext()) {
            ApproveFlowNodesView.IMode r_class = iterator.next();
            if (selectedSet.contains(r_class.getModeId())) {
                filterWorkerSet.add(r_class.getModeId());
            } else {
                // Removing through the iterator is required; removing from userList inside the
                // loop would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
        for (IApproveSelectPersonItem worker : selectedResultList) {
            if (!selectedSet.contains(worker.getUserId())
                    || filterWorkerSet.contains(worker.getUserId())) {
                continue;
            }
            filterWorkerSet.add(worker.getUserId());
            userList.add(new RE_ApproveSetting.WrapperDTO.UsersDTO(worker));
        }


        return userList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_approve_selectperson);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mTvTitleRight = (TextView) bindViewWithClick(R.id.title_right_text);
        // Only multi-select mode shows the confirm button with a running count; in single mode its
        // click listener is cleared, so tapping it does nothing.
        if (!getIntent().getBooleanExtra(PARAM_SELECTED_SINGLE, false)) {
            mTvTitleRight.setText("确认(0)");

            TextView tvTitle = (TextView) bindView(R.id.title_text);
            int from = getIntent().getIntExtra(PARAM_FROM, 0);
            if (from == FROM_LOG_EDIT || from == FROM_LOG_FORWARD) {
                tvTitle.setText("选择发送给");
            } else {
                tvTitle.setText("选择抄送人");
            }
            mTvTitleRight.setVisibility(View.VISIBLE);


        } else {
            mTvTitleRight.setOnClickListener(null);
        }


        FragmentManager manager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may already hold the fragment;
        // reusing it avoids a second copy on top of the restored one.
        Fragment fragment = manager.findFragmentById(R.id.fl_oaApprove_selectPerson);
        if (fragment instanceof ApproveSelectPersonFragment) {
            mSelectPersonFragment = (ApproveSelectPersonFragment) fragment;
        } else {
            FragmentTransaction ft = manager.beginTransaction();
            // Any other fragment found in the container is removed so that only the person picker
            // remains there.
            if (fragment != null) {
                ft.remove(fragment);
            }
            mSelectPersonFragment = ApproveSelectPersonFragment.newInstance(getIntent().getExtras());
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved, at the cost of the transaction possibly not being restored.
            ft.add(R.id.fl_oaApprove_selectPerson, mSelectPersonFragment).commitAllowingStateLoss();

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            onCommitClick();
        } else {
            super.onClick(v);
        }
    }

    public void onSelectNumChanged(int selectCount) {
        // Negative counts are clamped, so -1 shows as "确认(0)".
        if (selectCount < 0) {
            selectCount = 0;
        }
        mTvTitleRight.setText(String.format("确认(%s)", selectCount));
    }

    public void onCommitClick() {
        // When doAction returns true, the fragment's handling of ACTION_COMMIT stands and no
        // result is set here.
        if (XLBaseFragment.doAction(mSelectPersonFragment, "ACTION_COMMIT", null)) {
            return;
        }
        // The selected set is copied into an ArrayList because putStringArrayListExtra accepts
        // only that type; its order follows the set's iteration.
        ArrayList<String> selectedList = new ArrayList<>(mSelectPersonFragment.getSelectedSet());
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PARAM_SELECTED_LIST, selectedList);
        // The result list goes in as a Serializable extra and is read back with an ArrayList cast
        // in getMultiSelectResult, so both sides must agree on that type.
        intent.putExtra(PARAM_SELECTED_RESULT_LIST, mSelectPersonFragment.getResultSelectedList());
        setResult(RESULT_OK, intent);
        finish();
    }

}
