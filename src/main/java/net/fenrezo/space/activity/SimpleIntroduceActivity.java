/*
 * Edits a space's description, and optionally its name, and saves them to the server. Callers
 * start it through one of the two static helpers, which pack a ManageConfig and an edit mode into
 * the intent for startActivityForResult. initParams unpacks them, and initViews fills the fields
 * and arranges the screen for the mode. Tapping the right title text sends the trimmed text
 * through updateSummary, which returns RESULT_OK and closes only on success.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;

public class SimpleIntroduceActivity extends XLBaseActivity {

    public static final String PARAM_MANAGE_CONFIG = "PARAM_MANAGE_CONFIG";
    public static final String PARAM_EDIT_TYPE = "PARAM_EDIT_TYPE";
    /**
     * Values stored in mEditType; initViews compares mEditType with 0 directly, so the
     * title-and-introduction mode depends on this constant being 0.
     */
    public static final int EDIT_TYPE_TITLE_INTRODUCE = 0;
    public static final int EDIT_TYPE_INTRODUCE = 1;

    private ManageConfig manageConfig;
    private int mEditType;/*0:编辑标题和简介 1:编辑简介*/
    private XLActionbarLayout mActionbarLayout;
    private MaterialEditText mEtIntroduce, mEtTitle;
    /**
     * Copied from the ManageConfig in initParams; all stay null if the intent has no extras or no
     * config.
     */
    private String mTitle, mIntroduce, mSpaceId, mSpaceType;

    public static void startEditTitleAndIntroduce(Activity activity, ManageConfig manageConfig, int requestCode) {
        Intent intent = new Intent(activity, SimpleIntroduceActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_EDIT_TYPE, EDIT_TYPE_TITLE_INTRODUCE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startEditIntroduce(Activity activity, ManageConfig manageConfig, int requestCode) {
        Intent intent = new Intent(activity, SimpleIntroduceActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_EDIT_TYPE, EDIT_TYPE_INTRODUCE);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_introduce);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        Intent intent=getIntent();
        if(intent==null){
            return;
        }
        Bundle bundle=intent.getExtras();
        if(bundle==null){
            return;
        }
        manageConfig = (ManageConfig) bundle.getSerializable(PARAM_MANAGE_CONFIG);
        // getInt returns 0 when the key is missing, which selects the title-and-introduction mode.
        mEditType = bundle.getInt(PARAM_EDIT_TYPE);
        if(manageConfig!=null){
            mTitle = manageConfig.getName();
            mSpaceId = manageConfig.getId();
            mSpaceType = manageConfig.getType();
            mIntroduce = manageConfig.getDesc();
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.xlab_space_edit_introduce);
        mEtIntroduce = bindView(R.id.et_introduce_space);
        mEtTitle = bindView(R.id.et_title_space);
        mEtIntroduce.setText(mIntroduce);
        mEtTitle.setText(mTitle);
        // Mode 0 shows both fields under a header built from the space type's name. Any other
        // value hides the title field, removes the floating label, and uses one header for
        // SchoolSpace and another for all other types.
        if (mEditType == 0) {
            mActionbarLayout.setTitle("更新" + SpaceUtils.getSpaceTypeName(mSpaceType));
        } else {
            mEtTitle.setVisibility(View.GONE);
            mEtIntroduce.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
            mActionbarLayout.setTitle("SchoolSpace".equals(mSpaceType) ? "校训" : "简介");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_text) {
            // Both fields are read even in introduction-only mode; the hidden title field still
            // holds the name set in initViews, so the name is sent back unchanged.
            String tucao = mEtIntroduce.getText().toString().trim();
            String title = mEtTitle.getText().toString().trim();
            updateSummary(mSpaceId, tucao, title);
        }
    }

    /**
     * Sends summary and name with two empty trailing arguments. Failure shows the server message,
     * or a generic failure text when it is empty, and keeps the screen open for another try.
     */
    public void updateSummary(String spaceId, String summary, String name) {
        Api.ready.updateSummaryAndName(spaceId, summary, name, "", "")
                .request(new ReqCallBack<RE_Result>() {


                    @Override
                    public void onReqSuccess(RE_Result result) {
                        setResult(RESULT_OK);
                        SimpleIntroduceActivity.this.finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(SimpleIntroduceActivity.this, "更新失败");
                        } else {
                            ToastUtil.shortShow(SimpleIntroduceActivity.this, errorMsg);
                        }
                    }
                });
    }
}
