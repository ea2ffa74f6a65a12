/*
 * Shows a class ranking list that callers fill through setData, and opens a dialog explaining the
 * ranking rule when the score header is tapped. newInstance stores a book id, unit id, app type
 * and national flag in the fragment arguments. The fragment itself issues no requests.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.StudentRankAdapter;
import net.fenrezo.xuelets.magicwork.model.StudentRankBean;

public class AppCenterStudentRankFragment extends XLBaseFragment {

    private XLRecyclerView mRankRecyclerView;
    /**
     * Created with the fragment rather than in initViews, so setData can fill it even before the
     * views exist.
     */
    private StudentRankAdapter mAdapter = new StudentRankAdapter();
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_NATION_FLAG = "PARAM_NATION_FLAG";

    public static XLBaseFragment newInstance(String bookId, String unitId, int appType, int nationalFlag) {
        AppCenterStudentRankFragment fmStudentRank = new AppCenterStudentRankFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_BOOK_ID, bookId);
        args.putString(PARAM_LESSON_ID, unitId);
        args.putInt(PARAM_APP_TYPE, appType);
        args.putInt(PARAM_NATION_FLAG, nationalFlag);
        fmStudentRank.setArguments(args);
        return fmStudentRank;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_sync_class_rank;
    }

    @Override
    protected void initViews() {
        // Guards against a repeated initViews binding the views and attaching the adapter a second
        // time.
        if (mRankRecyclerView == null) {
            bindViewWithClick(R.id.score_title);
            mRankRecyclerView = bindView(R.id.rank_list_view);
            mRankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRankRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }

    /**
     * The base class handles the click first; only the score header opens the tip.
     */
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.score_title) {
            showScoreTip();
        }
    }

    private void showScoreTip() {
        // Shows the rule: ordered by points, ties broken by ascending user id; the button closes
        // the dialog through DialogUtils.safeClose.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("排名规则");
        builder.setMessage("根据积分高低排列，若积分相同则按照用户ID升序排列。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
            }
        });

        builder.show();
    }

    @Override
    public void bindDatas() {

    }

    /**
     * An empty or null list shows the empty indicator and leaves the adapter as it was, but only
     * once the view exists; before initViews the empty list falls through to clearAndAddAll
     * instead.
     */
    public void setData(List<StudentRankBean> rankList) {
        if (CommonUtil.isEmpty(rankList)) {
            if (mRankRecyclerView != null) {
                mRankRecyclerView.indicatorEmpty();
                return;
            }
        }
        mAdapter.clearAndAddAll(rankList);
    }
}
