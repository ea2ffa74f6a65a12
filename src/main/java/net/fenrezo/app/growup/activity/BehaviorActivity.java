/*
 * Lets the user pick one behavior item for a child and return it to the calling screen. Items come
 * in a sports section and an interests section. getBehavior loads both sections into mArrayListAll
 * and hands them to the recycler helper. Add and delete callbacks from BehaviorAdapter then edit
 * those same two lists in place and refresh the adapter. An edit mode toggled from the title bar
 * turns item taps off so items can be deleted instead of selected, and choosing an item or
 * clearing the current one ends the screen with RESULT_OK.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.adapter.BehaviorAdapter;
import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.app.growup.model.RE_Action;
import net.fenrezo.app.growup.util.GrownUpApi;

public class BehaviorActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener,
        BehaviorAdapter.IBehaviorClickInterface {

    /**
     * Intent extra with the currently selected item, which is shown in the header when the screen
     * opens.
     */
    private static final String PARAM_BUNDLE_BEHAVIOR = "PARAM_BUNDLE_BEHAVIOR";

    /**
     * Result-intent key for the chosen item; callers should read it through this constant rather
     * than its literal.
     */
    public static final String PARAM_BEHAVIOR_SELECT = "PARAM_MOOD_SELECT";

    /**
     * Type code sent with addBehavior: "1" puts the new item into the first (sports) section, and
     * any other value puts it into the second.
     */
    private static final String PARAM_TYPE_ACTION = "1";
    private static final String PARAM_TYPE_INTEREST = "2";

    private XLRecyclerView mRecyclerView;
    private BehaviorAdapter mAdapter;
    private ImageView mIvTitleLeftImage;
    private TextView mTvTitleRight;
    /**
     * True while edit mode is on; item taps are ignored then.
     */
    private boolean mCouldDel;

    private XLRecyclerViewHelper mHelper;
    private RelativeLayout mRelativeLayout;
    private TextView mTextView;
    private BehaviorModel.InterestsBean mBehaviorBean;

    /**
     * Holds exactly two sections after a successful load: index 0 from getSports and index 1 from
     * getInterests. Add and delete address them by these indices.
     */
    private ArrayList<ArrayList<BehaviorModel.InterestsBean>> mArrayListAll;

    /**
     * Plain start with no selection and no result expected.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BehaviorActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts for a result; behaviorBean may be null, in which case no header is shown.
     */
    public static void start(Activity context, int requestCode, BehaviorModel.InterestsBean behaviorBean) {
        Intent intent = new Intent(context, BehaviorActivity.class);
        intent.putExtra(PARAM_BUNDLE_BEHAVIOR, behaviorBean);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        mArrayListAll = new ArrayList<>();
        // Null when the screen was opened with the plain start method.
        mBehaviorBean = (BehaviorModel.InterestsBean) getIntent().getSerializableExtra(PARAM_BUNDLE_BEHAVIOR);
    }

    @Override
    protected void initViews() {
        mIvTitleLeftImage = bindView(R.id.title_left_image);

        mRecyclerView = bindView(R.id.rv_behavior_action);
        mRelativeLayout = bindView(R.id.rl_behavior_title);
        mTvTitleRight = bindView(R.id.title_right_text);
        mTextView = bindView(R.id.tv_behavior_name);
        bindViewWithClick(R.id.iv_behavior_del);

        mAdapter = new BehaviorAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setIBehaviorClickInterface(this);
        // The helper gets this activity as its listener, so onErrorReLoadData is called back
        // through it.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        // Needs mBehaviorBean to be set by initParams first; an item with an empty name still
        // leaves the header hidden through setBehaviorRelative.
        if (mBehaviorBean != null) {
            setBehaviorRelative(mBehaviorBean.getActionName());
        }
    }


    @Override
    public void bindDatas() {
        super.bindDatas();
        getBehavior();
    }

    private void getBehavior() {
        // Loads for the child id held by LoginManager; both success and failure go through the
        // helper, which drives the loading and error display.
        mHelper.query(GrownUpApi.ready.getBehavior(LoginManager.getInstance().getChildrenStudentId()), new ReqCallBackV2<BehaviorModel>() {
            @Override
            public void onReqSuccess(BehaviorModel result) {
                // Cleared first so a reload replaces the sections instead of appending to them.
                // Both groups always become sections, in this order, and a missing group becomes
                // an empty section.
                mArrayListAll.clear();
                mArrayListAll.add(result.getSports() != null ? result.getSports()
                        : new ArrayList<BehaviorModel.InterestsBean>());
                mArrayListAll.add(result.getInterests() != null ? result.getInterests()
                        : new ArrayList<BehaviorModel.InterestsBean>());
                // Passes the list object kept in the field, so later add and delete edits to
                // mArrayListAll are what the adapter shows after notifyDataSetChanged.
                mHelper.handleDataSuccess(mArrayListAll);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the error view repeats the full load.
        getBehavior();
    }

    @Override
    public void onBehaviorAddClick(final String actionName, final String type) {
        // Needs a prior successful load, since the callback indexes both sections. Example: type
        // "2" with a returned action appends it to index 1, the interests section.
        GrownUpApi.ready.addBehavior(LoginManager.getInstance().getChildrenStudentId(), actionName, type)
                .request(new ReqCallBack<RE_Action>() {
                    @Override
                    public void onReqSuccess(RE_Action result) {
                        // A success with no action object changes nothing and shows no toast.
                        if (result.action == null) {
                            return;
                        }
                        ToastUtil.xToastGreen("添加成功");
                        if (PARAM_TYPE_ACTION.equals(type)) {
                            mArrayListAll.get(0).add(result.action);
                        } else {
                            mArrayListAll.get(1).add(result.action);
                        }

                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // On failure the lists are left untouched and only a toast is shown.
                        ToastUtil.xToast(errorMessage, "服务器错误");
                    }
                });
    }


    private void delBehavior(final BehaviorModel.InterestsBean object) {
        // Deletes on the server by the item's own user id and id, and removes the item locally
        // only after success.
        GrownUpApi.ready.delAction(object.getUserId(), object.getId()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // List.contains follows the bean's equals. An item not found in section 0 is
                // removed from section 1, and an item in neither section changes nothing.
                if (mArrayListAll.get(0).contains(object)) {
                    mArrayListAll.get(0).remove(object);
                } else {
                    mArrayListAll.get(1).remove(object);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.xToast(errorMessage, "服务器错误");
            }
        });
    }

    @Override
    public void onBehaviorDelClick(final BehaviorModel.InterestsBean object) {
        // The confirmation text embeds the item name, and delBehavior runs only on the positive
        // button.
        String content = String.format("确认删除%s行为", object.getActionName());
        new XLAlertPopup.Builder(this, rootView)
                .setTitle("删除行为")
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {

                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            delBehavior(object);
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onBehaviorItemClick(BehaviorModel.InterestsBean behavior) {
        // In edit mode a tap is for deleting, so selection is blocked.
        if (mCouldDel) {
            return;
        }
        setBehaviorRelative(behavior.getActionName());
        Intent intent = new Intent();
        intent.putExtra(PARAM_BEHAVIOR_SELECT, behavior);
        // Returns the whole bean under PARAM_BEHAVIOR_SELECT and closes the screen.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setBehaviorRelative(String behaviorName) {
        // A null or empty name hides the header; any other name shows it.
        mRelativeLayout.setVisibility(TextUtils.isEmpty(behaviorName) ? View.GONE : View.VISIBLE);
        mTextView.setText(behaviorName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.iv_behavior_del) {
            // The clear button returns RESULT_OK without the selection extra, which the caller can
            // read as "no item selected".
            setBehaviorRelative("");
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.title_right_text) {
            changeState();
        }
    }

    private void changeState() {
        // The mode follows the button's current label. "编辑" (edit) switches into delete mode and
        // relabels the button "保存" (save); any other label switches back. The back arrow is hidden
        // while editing so the screen can't be left through it mid-edit.
        if ("编辑".equals(mTvTitleRight.getText().toString())) {
            mCouldDel = true;
            mAdapter.setDel(true);
            mTvTitleRight.setText("保存");
            mIvTitleLeftImage.setVisibility(View.GONE);
        } else {
            mCouldDel = false;
            mAdapter.setDel(false);
            mTvTitleRight.setText("编辑");
            mIvTitleLeftImage.setVisibility(View.VISIBLE);
        }
    }


}
