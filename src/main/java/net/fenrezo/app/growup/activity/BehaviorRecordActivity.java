/*
 * Shows a child's behavior records in two four-column grids, actions filled from the server's
 * sports list and interests from its interests list, and lets the user pick one as this screen's
 * result. getBehavior fetches both parts for the logged-in child and refills the two lists, which
 * the activity owns and hands to the adapters by reference. Each change to a list is followed by
 * notifyDataSetChanged, which redraws the grid. The title-right text toggles a delete mode that
 * both adapters follow. Adapter callbacks either add a behavior and then reload everything, or
 * delete one after a confirm dialog and remove it locally.
 */
package net.fenrezo.app.growup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.adapter.BehaviorRecordAdapter;
import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.app.growup.util.GrowUpApi;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;

public class BehaviorRecordActivity extends XLBaseActivity implements BehaviorRecordAdapter.IBehaviorClickInterface, EfficientAdapter.OnItemClickListener<BehaviorModel.InterestsBean>, LoadingIndicatorView.IListener {

    /**
     * Type tags given to the two adapters: "1" marks the action grid and "2" the interest grid.
     */
    private static final String PARAM_TYPE_ACTION = "1";
    /**
     * Result extra key: it carries the chosen InterestsBean after an item tap, or an empty string
     * when the delete icon clears the choice.
     */
    private static final String PARAM_BEHAVIOR_SELECT = "PARAM_BEHAVIOR_SELECT";
    private static final String PARAM_TYPE_INTEREST = "2";

    /**
     * Delete-mode flag set by changeState together with both adapters' setCouldDel; while it is
     * true, item taps select nothing.
     */
    private boolean mCouldDel;
    private LoadingIndicatorView mLoadView;
    private LinearLayout mLineaLayout;
    private RecyclerView mRvAction;
    private RecyclerView mRvInterest;
    private BehaviorRecordAdapter mActionAdapter;
    private BehaviorRecordAdapter mInterestAdapter;
    /**
     * Created in initParams and passed to the adapters in initViews, so they must exist before
     * initViews runs; they are only ever cleared and refilled in place, never replaced.
     */
    private ArrayList<BehaviorModel.InterestsBean> mArrayListAction;
    private ArrayList<BehaviorModel.InterestsBean> mArrayListInterest;
    private TextView mTextView;
    private RelativeLayout mRelativeLayout;
    private TextView mTvTitleRight;
    private TextView mTextViewRight;


    public static void start(Context context) {
        Intent intent = new Intent(context, BehaviorRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_record);
    }

    @Override
    protected void initParams() {
        mArrayListAction = new ArrayList<>();
        mArrayListInterest = new ArrayList<>();

    }

    @Override
    protected void initViews() {
        // mTextViewRight holds the left title image; onClick finishes on this id, and changeState
        // hides it while delete mode is on.
        mTextViewRight = bindView(R.id.title_left_image);
        mRvAction = bindView(R.id.rv_behavior_action);
        mRvInterest = bindView(R.id.rv_behavior_interest);
        mLoadView = bindView(R.id.loading_indicator_view);
        mLineaLayout = bindView(R.id.ll_behavior);
        // The delete icon is bound with a click listener here; tapping it clears the shown choice
        // and returns an empty result.
        bindViewWithClick(R.id.iv_behavior_del);
        mTextView = bindView(R.id.tv_behavior_name);
        mRelativeLayout = bindView(R.id.rl_behavior_title);
        mTvTitleRight = bindView(R.id.title_right_text);

        // Four items per row; canScrollVertically returns false, so the grid itself never scrolls
        // vertically.
        mRvAction.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mRvInterest.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Both adapters report item taps and add/delete clicks to this activity, so each callback
        // below serves both grids.
        mActionAdapter = new BehaviorRecordAdapter(this, mArrayListAction, PARAM_TYPE_ACTION);
        mInterestAdapter = new BehaviorRecordAdapter(this, mArrayListInterest, PARAM_TYPE_INTEREST);
        mInterestAdapter.setOnItemClickListener(this);
        mActionAdapter.setOnItemClickListener(this);
        mRvAction.setAdapter(mActionAdapter);
        mRvInterest.setAdapter(mInterestAdapter);
        mActionAdapter.setIBehaviorClickInterface(this);
        mInterestAdapter.setIBehaviorClickInterface(this);

        // The loading view covers mLineaLayout, with this activity as its listener; its retry
        // comes back through onErrorReLoadData.
        mLoadView.readyForWork(this, mLineaLayout);
        getBehavior();
    }

    /**
     * Loads both grids for the current child's student id. The lists are cleared before anything
     * is added, so a reload after an add or a retry shows no duplicates. A part the response
     * leaves empty simply leaves its grid empty.
     */
    private void getBehavior() {
        mLoadView.loading();
        GrowUpApi.ready.getBehavior(LoginManager.getInstance().getChildrenStudentId())
                .request(new ReqCallBack<BehaviorModel>() {
                    @Override
                    public void onReqSuccess(BehaviorModel modelResult) {
                        //清除数据
                        mArrayListAction.clear();
                        mArrayListInterest.clear();

                        mLoadView.success();

                        if (!CommonUtil.isEmpty(modelResult.getSports())) {
                            mArrayListAction.addAll(modelResult.getSports());
                        }

                        if (!CommonUtil.isEmpty(modelResult.getInterests())) {
                            mArrayListInterest.addAll(modelResult.getInterests());
                        }

                        mActionAdapter.notifyDataSetChanged();
                        mInterestAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // TextUtils.isEmpty is true for null or "", so in either case the fallback
                        // "服务器错误" is shown instead of the server text.
                        mLoadView.error();
                        if (TextUtils.isEmpty(errorMsg)){
                            ToastUtil.shortShow(BehaviorRecordActivity.this, "服务器错误");
                        }else {
                            ToastUtil.shortShow(BehaviorRecordActivity.this, errorMsg);
                        }

                    }
                });
    }

    /**
     * Retry from the error state repeats the full load.
     */
    @Override
    public void onErrorReLoadData() {
        getBehavior();
    }

    /**
     * The add goes to the server with no confirm step; on success addBehavior reloads both grids.
     */
    @Override
    public void onBehaviorAddClick(final String actionName, String actionType) {
        //直接提交
        addBehavior(actionName, actionType);

    }

    @Override
    public void onBehaviorDelClick(final BehaviorModel.InterestsBean behavior) {

        String tip = String.format("确认删除%s行为", behavior.getActionName());
        // Deletion happens only when the confirm button is pressed (isSure true); cancel does
        // nothing.
        PopWindowUtils.alert(this, rootView, "删除行为",
                tip,
                "取消",
                "确定",
                new PopWindowUtils.IDialogClickCallback() {
                    @Override
                    public void onClick(View view, boolean isSure) {
                        if (isSure) {
                            delBehavior(behavior);
                        }
                    }
                });

    }

    /**
     * Sends the bean's own userId and id, not the logged-in child's id. On success the item is
     * removed locally without a reload. The action list is checked first, using List.contains and
     * remove, which rely on InterestsBean.equals. An item found in neither list changes nothing.
     */
    private void delBehavior(final BehaviorModel.InterestsBean behavior) {

        GrowUpApi.ready.delAction(behavior.getUserId(), behavior.getId())
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result modelResult) {
                        if (mArrayListAction.contains(behavior)) {
                            mArrayListAction.remove(behavior);
                            mActionAdapter.notifyDataSetChanged();
                        } else if (mArrayListInterest.contains(behavior)) {
                            mArrayListInterest.remove(behavior);
                            mInterestAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (TextUtils.isEmpty(errorMsg)){
                            ToastUtil.shortShow(BehaviorRecordActivity.this, "服务器错误");
                        }else {
                            ToastUtil.shortShow(BehaviorRecordActivity.this, errorMsg);
                        }
                    }
                });


    }

    /**
     * After a successful add, the whole list is fetched again rather than inserting locally, so
     * the new item shows as the server returns it.
     */
    private void addBehavior(String actionName, String actionType) {

        GrowUpApi.ready.addBehavior(LoginManager.getInstance().getChildrenStudentId(), actionName, actionType)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result res) {
                        ToastUtil.shortShow(BehaviorRecordActivity.this, "添加成功");
                        getBehavior();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (TextUtils.isEmpty(errorMsg)){
                            ToastUtil.shortShow(BehaviorRecordActivity.this, "服务器错误");
                        }else {
                            ToastUtil.shortShow(BehaviorRecordActivity.this, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.iv_behavior_del) {
            // Clears the shown choice, returns RESULT_OK with an empty-string extra, and closes
            // the screen.
            mRelativeLayout.setVisibility(View.GONE);
            mTextView.setText("");

            Intent intent = new Intent();
            intent.putExtra(PARAM_BEHAVIOR_SELECT, "");
            setResult(RESULT_OK, intent);
            finish();

        } else if (id == R.id.title_right_text) {
            changeState();
        }
    }

    /**
     * Chooses the mode from the current label. With "编辑", delete mode turns on, the label becomes
     * "保存" and the left image hides. Any other label turns delete mode off, restores "编辑" and
     * shows the image again. For example, two taps starting from "编辑" return to "编辑" with
     * mCouldDel false.
     */
    private void changeState() {
        String text = mTvTitleRight.getText().toString();
        if ("编辑".equals(text)) {
            mCouldDel = true;
            mInterestAdapter.setCouldDel(true);
            mActionAdapter.setCouldDel(true);
            mTvTitleRight.setText("保存");
            mTextViewRight.setVisibility(View.GONE);
        } else {
            mCouldDel = false;
            mInterestAdapter.setCouldDel(false);
            mActionAdapter.setCouldDel(false);
            mTvTitleRight.setText("编辑");
            mTextViewRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Outside delete mode, a tap shows the name in the title bar and sets the result without
     * finishing. A later tap therefore overwrites the earlier result.
     */
    @Override
    public void onItemClick(EfficientAdapter adapter, View v, BehaviorModel.InterestsBean item, int position) {
        if (!mCouldDel) {
            mTextView.setText(item.getActionName());
            mRelativeLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent();
            intent.putExtra(PARAM_BEHAVIOR_SELECT, item);
            setResult(RESULT_OK, intent);
        }
    }
}
