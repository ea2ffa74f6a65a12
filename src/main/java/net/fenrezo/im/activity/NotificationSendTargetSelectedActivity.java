/*
 * Lists the targets held in the selected-targets repository and lets the user remove one or all of
 * them, with the title showing how many are left. Each removal updates the adapter first, then the
 * title from mSelectedList, then the repository. The repository calls land in the transaction that
 * the target screen opened, and that screen either commits or aborts them.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationTargetSelectedAdapter;
import net.fenrezo.im.util.notification.target.ITargetItemModel;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class NotificationSendTargetSelectedActivity extends XLBaseSwipeBackActivity {

    private static final String PARAM_TARGET_TYPE = "PARAM_TARGET_TYPE";

    private TextView mTvTitle;
    private XLRecyclerView mRecyclerView;
    /**
     * Taken from the repository in initParams and handed to the adapter; the title count is always
     * read from this list.
     */
    private List<ITargetItemModel> mSelectedList;
    private NotificationTargetSelectedAdapter mAdapter;
    /**
     * Read from the launching intent, defaulting to 0, and passed only to the adapter.
     */
    private int mTargetType;

    public static void start(Activity activity, int targetType) {
        Intent starter = new Intent(activity, NotificationSendTargetSelectedActivity.class);
        starter.putExtra(PARAM_TARGET_TYPE, targetType);
        activity.startActivity(starter);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_send_target_selected);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mTargetType = getIntent().getIntExtra(PARAM_TARGET_TYPE, 0);
        // initViews builds the adapter from this list, so it has to be set before initViews runs.
        mSelectedList = TargetRepository.getInstance().getTargetSelectedRepo().getSelectedList();
    }

    @Override
    protected void initViews() {
        super.initViews();


        mTvTitle = bindView(R.id.title_text);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_close));

        mRecyclerView = bindView(R.id.rv_list);

        mAdapter = new NotificationTargetSelectedAdapter(mSelectedList, mTargetType);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete icon reacts. A null item from getItem is skipped, so neither the
                // list nor the repository changes for it.
                if (view.getId() == R.id.iv_delete) {
                    ITargetItemModel itemModel = mAdapter.getItem(position);
                    if (itemModel != null) {
                        mAdapter.remove(position);
                        onSelectDataChanged();
                        // The repository is told after the adapter and title have changed, using
                        // the model fetched before the removal.
                        TargetRepository.getInstance().getTargetSelectedRepo().unSelect(itemModel);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        onSelectDataChanged();
    }

    /**
     * Shows 已选 followed by the size, for example 已选2 when two targets remain.
     */
    private void onSelectDataChanged() {
        int selectSize = CommonUtil.getSize(mSelectedList);
        mTvTitle.setText("已选" + selectSize);
    }

    /**
     * Clears the adapter and refreshes the title, then empties the whole selected repository
     * inside the open transaction.
     */
    private void delAll() {
        mAdapter.clear();
        onSelectDataChanged();
        TargetRepository.getInstance().getTargetSelectedRepo().clear();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Closing only finishes; this screen does not commit or abort anything itself.
        if (v.getId() == R.id.tv_close) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            delAll();
        }
    }
}
