/*
 * Shows a dialog for activating a space: the user picks a space type, then either picks an
 * existing summary for that type or, for the "Custom" type, types a name, and confirming sends a
 * create request. The dialog is built on the first showPopup call and reused afterwards, so
 * spinner contents, selections and counts carry over between openings. Loading runs in order: the
 * type list is fetched once after the dialog first shows, the first type is preselected and its
 * summaries fetched, and each later type pick fetches summaries again. Every callback on that
 * path, and the remaining custom count, sets whether confirm is enabled.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.model.ActivateSpaceType;
import net.fenrezo.space.model.Summary;
import net.fenrezo.space.model.re.RE_ActivateSpaceType;
import net.fenrezo.space.model.re.ReQuerySummary;
import net.fenrezo.space.model.re.ReTeacherSpace;

public class ActivateEducationHelper {
    private TextView mTvCanCreateCount;
    private MaterialBetterSpinner mSpnName;
    private MaterialBetterSpinner mSpnType;
    private ArrayAdapter<Summary> mNameAdapter;
    private ArrayAdapter<ActivateSpaceType> mTypeAdapter;
    private XLDialog mDialog;
    private TextView mTvConfirm;
    private EditText mEdInputName;
    private LinearLayout mLlEdInputName;
    private LinearLayout mLlCanCreateCount;
    /**
     * Currently selected type, set from the loaded list and on each type pick. activateSpace and
     * its callbacks read it, so a type list must have loaded before confirm is pressed.
     */
    private ActivateSpaceType mActivateSpaceType;
    private List<ActivateSpaceType> mSpaceTypeList;
    /**
     * Summaries for the selected type, replaced on each getSummary success. mNameAdapter is filled
     * only from this list, so spinner positions index it directly.
     */
    private List<Summary> mSummaryList;
    private Summary mSummary;

    private Context mContext;

    public ActivateEducationHelper(Context context) {
        mContext = context;
    }

    /**
     * On the first call this builds the dialog, which also shows it and starts loading. Later
     * calls only show the existing dialog again, so types and summaries already loaded are not
     * fetched again.
     */
    public void showPopup() {
        if (mDialog == null) {
            initPopWindow();
        } else {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }


    /**
     * Views, adapters and listeners are all assigned before the dialog is shown and the type
     * request starts, so the request callbacks always find them set.
     */
    private void initPopWindow() {
        mDialog = new XLDialog(mContext);
        View rootView = View.inflate(mContext, R.layout.popup_active_education_space, null);
        mDialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDialog();

        mTvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        mEdInputName = (EditText) rootView.findViewById(R.id.ed_input_name_space);
        mLlEdInputName = (LinearLayout) rootView.findViewById(R.id.ll_input_name_space);
        mLlCanCreateCount = (LinearLayout) rootView.findViewById(R.id.ll_can_create_count);
        mTvCanCreateCount = (TextView) rootView.findViewById(R.id.tv_can_create_count);
        mSpnType = (MaterialBetterSpinner) rootView.findViewById(R.id.spn_type_activate_space);
        mSpnName = (MaterialBetterSpinner) rootView.findViewById(R.id.spn_name_activate_space);
        UIUtils.trySetRippleBg(mTvConfirm);
        UIUtils.trySetRippleBg(tvCancel);

        mTypeAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        mNameAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        mSpnType.setAdapter(mTypeAdapter);
        mSpnName.setAdapter(mNameAdapter);

        mSpnType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes mSpaceTypeList directly, because mTypeAdapter was
                // filled from that same list in the same order.
                mActivateSpaceType = mSpaceTypeList.get(i);
                // The old type's summaries are cleared before fetching again, because getSummary
                // appends with addAll rather than replacing.
                mNameAdapter.clear();
                mSpnName.clearSelected();
                // The "Custom" type uses a typed name instead of a summary, and num is how many
                // custom spaces may still be created. Example: num 2 shows "2" and enables
                // confirm; num 0 shows "0" and disables it.
                if (TextUtils.equals("Custom", mActivateSpaceType.code)) {
                    mLlCanCreateCount.setVisibility(View.VISIBLE);
                    mLlEdInputName.setVisibility(View.VISIBLE);
                    mSpnName.setVisibility(View.GONE);
                    mTvCanCreateCount.setText(String.valueOf(mActivateSpaceType.num));
                    mTvConfirm.setEnabled(mActivateSpaceType.num > 0);
                } else {
                    mLlCanCreateCount.setVisibility(View.GONE);
                    mLlEdInputName.setVisibility(View.GONE);
                    mSpnName.setVisibility(View.VISIBLE);
                    getSummary(mActivateSpaceType.code);
                    // Confirm stays disabled until getSummary returns summaries for this type.
                    mTvConfirm.setEnabled(false);
                }
            }
        });

        mSpnName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the chosen summary for activateSpace to read.
                mSummary = mSummaryList.get(i);
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateSpace();
            }
        });
        mDialog.show();

        getActivateSpaceType();
    }

    /**
     * Makes the dialog window full width with wrapped height, centers it, and dims what is behind
     * it by half.
     */
    private void setDialog() {
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.dimAmount = .5f;
        mDialog.getWindow().setAttributes(params);
    }


    /**
     * A custom type sends an empty summary id with the typed name, and any other type sends the
     * selected summary's code and name. An empty name shows a toast and returns before any
     * request, and confirm stays enabled.
     */
    private void activateSpace() {

        String summaryName;
        if (TextUtils.equals("Custom", mActivateSpaceType.code)) {
            summaryName = String.valueOf(mEdInputName.getText());
        } else {
            summaryName = mSummary.getSummaryName();
        }
        String summaryId = TextUtils.equals("Custom", mActivateSpaceType.code) ? "" : mSummary.getSummaryCode();
        if (TextUtils.isEmpty(summaryName)) {
            ToastUtil.xToast("请输入空间名称");
            return;
        }
        // Disabled while the request is in flight so repeated taps cannot send duplicate requests.
        // Both callbacks enable it again, unless no custom activations remain.
        mTvConfirm.setEnabled(false);
        Api.ready.createResearchSpace(summaryId, summaryName, "", mActivateSpaceType.code).request(new ReqCallBack<ReTeacherSpace>() {
            @Override
            public void onReqSuccess(ReTeacherSpace result) {
                // Posts a CreateSpaceEvent so that subscribers on the bus learn a space was
                // created.
                RxBusManager.getInstance().post(new CreateSpaceEvent());
                ToastUtil.xToastGreen("激活成功");
                if (TextUtils.equals("Custom", mActivateSpaceType.code)) {
                    // Only the local count is lowered; the types are not fetched again. Example:
                    // num 1 becomes 0 and confirm is disabled. Because the dialog is reused,
                    // confirm is still disabled at the next showPopup, and it is disabled again
                    // whenever "Custom" is picked.
                    mActivateSpaceType.num--;
                }
                mTvConfirm.setEnabled(!TextUtils.equals("Custom", mActivateSpaceType.code) || mActivateSpaceType.num > 0);
                mDialog.dismiss();

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Enabled again so the user can retry after a failed request.
                mTvConfirm.setEnabled(true);
                ToastUtil.xToast(TextUtils.isEmpty(errorMsg) ? "激活失败" : errorMsg);
            }
        });
    }


    /**
     * Runs once per dialog. Confirm stays disabled until a summary request returns a non-empty
     * list or a custom type with a positive count is picked.
     */
    private void getActivateSpaceType() {
        mSpnType.setLoading(true);
        Api.ready.queryActivateSpaceType().request(new ReqCallBack<RE_ActivateSpaceType>() {
            @Override
            public void onReqSuccess(RE_ActivateSpaceType result) {
                mSpnType.setLoading(false);
                mTvConfirm.setEnabled(false);
                mSpaceTypeList = result.wrapper;
                if (!CommonUtil.isEmpty(mSpaceTypeList)) {
                    mTypeAdapter.addAll(mSpaceTypeList);
                    // The first type is preselected by setting the spinner text and calling
                    // getSummary directly. The visibility changes in the type click handler do not
                    // run for this selection, so summaries are fetched for it even when its code
                    // is "Custom".
                    mActivateSpaceType = mSpaceTypeList.get(0);
                    mSpnType.setText(mActivateSpaceType.name);
                    getSummary(mActivateSpaceType.code);
                } else {
                    // An empty type list goes through the failure path with an empty message, so
                    // the generic toast text is shown.
                    onReqFailed("");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mTvConfirm.setEnabled(false);
                mSpnType.setLoading(false);
                ToastUtil.xToast(TextUtils.isEmpty(errorMsg) ? "获取信息失败" : errorMsg);
            }
        });
    }

    /**
     * Sets mSummaryList and preselects its first entry. Results are appended to mNameAdapter, so
     * the adapter must be cleared before fetching for a different type.
     */
    private void getSummary(String code) {
        mSpnName.setLoading(true);
        Api.ready.querySummary(code).request(new ReqCallBack<ReQuerySummary>() {
            @Override
            public void onReqSuccess(ReQuerySummary result) {
                mSpnName.setLoading(false);
                // Confirm is enabled at once, then disabled again below if the list is empty, in
                // which case an error is shown on the name spinner.
                mTvConfirm.setEnabled(true);
                mSummaryList = result.getWrapper();
                if (!CommonUtil.isEmpty(mSummaryList)) {
                    mNameAdapter.addAll(mSummaryList);
                    mSummary = mSummaryList.get(0);
                    mSpnName.setText(mSummary.getSummaryName());
                } else {
                    mSpnName.setError("当前类型空间已全部激活");
                    mTvConfirm.setEnabled(false);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mSpnName.setLoading(false);
                mTvConfirm.setEnabled(false);
                ToastUtil.xToast(TextUtils.isEmpty(errorMsg) ? "获取信息失败" : errorMsg);
            }
        });
    }
}
