/*
 * Lets the user build or edit a list of answer-card items and returns them to the calling fragment
 * as JSON. start sends the card type and the serialized items. initParams reads them back, parsing
 * the items only in edit mode, seeding one default item when it ends up with no list, and marking
 * the result cancelled up front. The adapter edits the same list, and an adapter data observer
 * flags every change, which sets the confirm button state and makes closing ask first. Saving
 * validates each item by type, and only a list that passes is returned with RESULT_OK.
 */
package net.fenrezo.xuelets.fastwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.fastwork.adapter.AnswerCardEditAdapter;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.homework.R;

public class CreateAnswerCardActivity extends XLBaseActivity {

    /**
     * Request code passed to startActivityForResult in start.
     */
    public static final int RC_CREATE_ANSWER_CODE = 10;
    public static final String PARAM_CARD_TYPE = "PARAM_CARD_TYPE";
    public static final String PARAM_CARD_DATA = "PARAM_CARD_DATA";

    /**
     * Values carried in PARAM_CARD_TYPE; only ACTION_TYPE_EDIT makes initParams parse
     * PARAM_CARD_DATA.
     */
    public static final int ACTION_TYPE_CREATE = 0;
    public static final int ACTION_TYPE_EDIT = 1;

    /**
     * Set by the adapter observer on any change; close uses it to decide whether to ask before
     * leaving.
     */
    private boolean mIsDataChanged;

    /**
     * The adapter is built on this list, so changes made here or through the adapter are seen by
     * both.
     */
    @SaveInstance
    private List<AnswerCardItemBean> mCardItemBeans;

    private AnswerCardEditAdapter mCardEditAdapter;

    private XLRecyclerView mXLRecyclerView;
    private TextView mTvTitleRight;

    private int mActionType = ACTION_TYPE_CREATE;

    /**
     * Returns without starting when the fragment is null or has no context. The items travel as a
     * JSON string rather than as objects.
     */
    public static void start(Fragment fragment, List<AnswerCardItemBean> cardItemBeans, int cardType) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Context context = fragment.getContext();
        Intent intent = new Intent(context, CreateAnswerCardActivity.class);
        intent.putExtra(PARAM_CARD_TYPE, cardType);
        intent.putExtra(PARAM_CARD_DATA, JsonUtil.objectToJson(cardItemBeans));
        fragment.startActivityForResult(intent, RC_CREATE_ANSWER_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_create_answercard);
        setStatusBarColor(getResources().getColor(R.color.color_8d47e1));
    }

    @Override
    protected void initParams() {
        // Falls back to create when the extra is missing.
        mActionType = getIntent().getIntExtra(PARAM_CARD_TYPE, ACTION_TYPE_CREATE);
        if (mActionType == ACTION_TYPE_EDIT) {
            String cardJson = getIntent().getStringExtra(PARAM_CARD_DATA);
            mCardItemBeans = JsonUtil.jsonToArray(cardJson, AnswerCardItemBean.class);
        }

        // Covers create mode and an edit payload that parses to null, so a missing list becomes a
        // single default item.
        if (mCardItemBeans == null) {
            mCardItemBeans = new ArrayList<>();
            mCardItemBeans.add(AnswerCardItemBean.createDefaultBean());
        }

        // Set now so that leaving through finish without saving reports RESULT_CANCELED; save
        // replaces it with RESULT_OK.
        setResult(RESULT_CANCELED, getIntent());
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = bindView(R.id.xl_circle_bar_create_answercard);
        // The right title text acts as the confirm button, and its clicks reach onClick below.
        mTvTitleRight = bindViewWithClick(R.id.title_right_text);
        mTvTitleRight.setFocusable(true);
        mTvTitleRight.setFocusableInTouchMode(true);

        actionbarLayout.adjustVerticalMargin(mTvTitleRight, 67, 10, 16);
        mTvTitleRight.setTextColor(getResources().getColor(R.color.color212121));

        // Any type other than create gets the edit title.
        actionbarLayout.setTitle(mActionType == ACTION_TYPE_CREATE ? "新建答题卡" : "编辑答题卡");

        // Sets the confirm button state from the initial list, before the observer that keeps it
        // updated is registered.
        refreshTitleRight();

        mXLRecyclerView = bindView(R.id.xlRecycle);
        mXLRecyclerView.setEnableOverScrollDragAct(false);
        mXLRecyclerView.setEnableRefresh(false);
        mXLRecyclerView.switchLoadMore(false);

        mCardEditAdapter = new AnswerCardEditAdapter(mCardItemBeans);
        mXLRecyclerView.setAdapter(mCardEditAdapter);
        mCardEditAdapter.isUseEmpty(false);
        // The add-item footer sits after all the data rows, which is why onClick scrolls to
        // getDataSize() - 1.
        addFooterView();

        mCardEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            private List<KeyValuePair> optionList;

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SoftKeyboardUtil.hideSoftKeyboard(view.getContext(), view);
                int id = view.getId();
                if (id == R.id.iv_close) {
                    // Removes from the shared list and then notifies, which runs the observer and
                    // disables the confirm button when the last item goes.
                    mCardItemBeans.remove(position);
                    mCardEditAdapter.notifyDataSetChanged();
                } else if (id == R.id.layout_ques_type) {
                    showQuesTypeSwitch(mCardItemBeans.get(position), view);
                } else if (id == R.id.tv_new_option) {
                    AnswerCardItemBean itemBean = mCardItemBeans.get(position);
                    itemBean.addNewOption();
                    mCardEditAdapter.notifyDataSetChanged();
                }
            }

            private void showQuesTypeSwitch(final AnswerCardItemBean itemBean, View targetView) {
                // Built once per listener and reused for every later popup; the keys are the type
                // codes handed to switchType.
                if (optionList == null) {
                    optionList = new ArrayList<>(4);
                    optionList.add(new KeyValuePair("0", "选择题"));
                    optionList.add(new KeyValuePair("1", "判断题"));
                    optionList.add(new KeyValuePair("2", "填空题"));
                    optionList.add(new KeyValuePair("3", "主观题"));
                }
                XLMenuPopup.Builder builder = new XLMenuPopup.Builder(targetView.getContext(), targetView);
                builder.setOptionList(optionList).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String option, String optionText) {
                        // ConvertUtil turns the chosen key, "0" to "3", into the int type.
                        itemBean.switchType(ConvertUtil.toInt(option));
                        mCardEditAdapter.notifyDataSetChanged();
                    }
                }).build().show();
            }
        });
        // Every notification kind routes to dataChanged, so adding, removing, switching type and
        // adding an option all count as edits.
        mCardEditAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                dataChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                dataChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                dataChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                dataChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                dataChanged();
            }

            private void dataChanged() {
                refreshTitleRight();
                mIsDataChanged = true;
            }
        });
    }

    private void addFooterView() {
        View viewAdd = getLayoutInflater().inflate(R.layout.hw_footer_answer_card_addnew, mXLRecyclerView, false);
        // The footer click goes to this activity's onClick, which matches view_addnew_answer_item.
        viewAdd.findViewById(R.id.view_addnew_answer_item).setOnClickListener(this);
        mCardEditAdapter.addFooterView(viewAdd);
    }

    /**
     * The confirm button is disabled while the list is empty, so at least one item is needed
     * before saving.
     */
    private void refreshTitleRight() {
        if (CommonUtil.isEmpty(mCardItemBeans)) {
            mTvTitleRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_round_disable_white));
            mTvTitleRight.setEnabled(false);
        } else {
            mTvTitleRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_round_white));
            mTvTitleRight.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_addnew_answer_item) {
            // adapter.add inserts into the shared list and notifies the observer; the list then
            // scrolls so the new item is at the top.
            mCardEditAdapter.add(AnswerCardItemBean.createDefaultBean());
            LinearLayoutManager layoutManager = (LinearLayoutManager) mXLRecyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(mCardEditAdapter.getDataSize() - 1, 0);
        } else if (id == R.id.title_left_image) {
            close(v);
        } else if (id == R.id.title_right_text) {
            // Guards saving even though the confirm button is already disabled when the list is
            // empty.
            if (CommonUtil.isEmpty(mCardItemBeans)) {
                return;
            }
            save();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-change check, using the confirm button as the popup
        // anchor.
        close(mTvTitleRight);
    }

    private void save() {
        // Stops at the first failing item, shows its message and keeps the screen open.
        String errorMessage = checkData();
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtil.xToast(errorMessage);
            return;
        }

        Intent intent = new Intent();
        // Copies the incoming extras, including PARAM_CARD_TYPE, then overwrites PARAM_CARD_DATA
        // with the edited items.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra(PARAM_CARD_DATA, JsonUtil.objectToJson(mCardItemBeans));

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the message for the first invalid item after scrolling to it, or null when every
     * item passes. Type 0 needs 3 to 8 options with at least one correct; type 1 needs one correct
     * option; type 2 needs 1 to 20 options, each with non-empty content; any other type is not
     * checked.
     */
    private String checkData() {
        for (int i = 0; i < mCardItemBeans.size(); i++) {
            AnswerCardItemBean answerCardItemBean = mCardItemBeans.get(i);
            int itemType = answerCardItemBean.getItemType();
            switch (itemType) {
                case 0:
                    //至少3个选项
                    if (CommonUtil.isEmpty(answerCardItemBean.getOptionList()) || answerCardItemBean.getOptionList().size() < 3) {
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    }
                    //最大选项项
                    if (answerCardItemBean.getOptionList().size() > 8) {
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    }
                    //存在正确答案
                    int option = 0;
                    for (int j = 0; j < answerCardItemBean.getOptionList().size(); j++) {
                        if (answerCardItemBean.getOptionList().get(j).isCorrect()) {
                            option++;
                        }
                    }
                    //至少一个正确答案项
                    if (option == 0) {
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    }
                    break;
                case 1:
                    //一个正确答案项
                    boolean hasSelect = false;
                    for (int j = 0; j < answerCardItemBean.getOptionList().size(); j++) {
                        if (answerCardItemBean.getOptionList().get(j).isCorrect()){
                            hasSelect = true;
                            break;
                        }
                    }
                    if (!hasSelect) {
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    }
                    break;
                case 2:
                    //存在填空项
                    if (CommonUtil.isEmpty(answerCardItemBean.getOptionList()) || answerCardItemBean.getOptionList().size() < 1) {
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    }
                    // Example: 21 blanks fail here even when all of them are filled in.
                    if (answerCardItemBean.getOptionList().size() > 20) {
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    }
                    //每个填空项都需填写内容
                    for (int j = 0; j < answerCardItemBean.getOptionList().size(); j++) {
                        if (TextUtils.isEmpty(answerCardItemBean.getOptionList().get(j).getContent())) {
                            mXLRecyclerView.scrollToPosition(i);
                            return "答案项不完整，请完善后再次确认";
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    private void close(View v) {
        // An unchanged card closes at once, and the result stays the RESULT_CANCELED set in
        // initParams.
        if (!mIsDataChanged) {
            finish();
            return;
        }

        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(CreateAnswerCardActivity.this, v);
        builder.setTitle("提示")
                .setContent("答题卡内容未保存，确认退出？")
                .setPositiveText("确认")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v1, boolean isPositive) {
                        // Only the positive button finishes; cancelling leaves the editor open
                        // with its changes.
                        if (isPositive) {
                            finish();
                        }
                    }
                })
                .build().show();
    }
}
