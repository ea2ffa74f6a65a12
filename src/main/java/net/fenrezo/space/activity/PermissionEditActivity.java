/*
 * Lets the user edit, per action type, which roles are allowed for either a space or a school
 * circle, and sends the result to the server. initParams picks one list of action entries out of
 * the passed config according to the permission type, and initViews adds one item view per entry.
 * savePermConfig turns the same entries into a map from action type to comma-joined role types.
 * Each item view is given its entry's role config list, and save reads the checked flags from
 * those same entry objects.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActConfig;
import net.fenrezo.space.model.M_Space;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.PermissionEditItemView;

public class PermissionEditActivity extends XLBaseActivity {

    public static final String PARAM_MANAGE_CONFIG = "PARAM_MANAGE_CONFIG";
    private static final String PARAM_PERM_TYPE = "PARAM_PERM_TYPE";
    private String mPermType;
    public static final String SPACE = "space";
    public static final String SCHOOL_CIRCLE = "schoolCircle";
    private LinearLayout mLinearLayout;
    private ArrayList<M_Space> mSpaceArray;
    private String mSpaceId;
    private String mSpaceType;

    public static void start(Activity activity, ManageConfig config, String type, int requestCode) {
        Intent intent = new Intent(activity, PermissionEditActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, config);
        intent.putExtra(PARAM_PERM_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_edit);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        // Starts from an empty list, so initViews and savePermConfig have something to iterate
        // even when the intent, its extras or the config is missing.
        mSpaceArray = new ArrayList<>();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        ManageConfig config = (ManageConfig) bundle.getSerializable(PARAM_MANAGE_CONFIG);
        mPermType = bundle.getString(PARAM_PERM_TYPE);
        if (config != null) {
            if (config.getPermConfigDTO() != null) {
                // Any permission type other than "space" selects the school-circle list.
                if (mPermType.equals(SPACE)) {
                    mSpaceArray = config.getPermConfigDTO().getSpace();
                } else {
                    mSpaceArray = config.getPermConfigDTO().getSchoolCircle();
                }
            } else {
                mSpaceArray = new ArrayList<>();
            }
            // Space id and type come from the config; without a config they stay null.
            mSpaceId = config.getId();
            mSpaceType = config.getType();
        }
    }

    @Override
    protected void initViews() {
        mLinearLayout = (LinearLayout) bindView(R.id.ll_permission_edit);
        for (M_Space space : mSpaceArray) {
            //创建空间不需要编辑浏览权限
            if ("browse".equals(space.getActType()) && SpaceUtils.isCreateSelfSpace(mSpaceType)) {
                continue;
            }
            // Each remaining entry gets its own item view, built from its action type, display
            // name, role configs and the space type.
            PermissionEditItemView itemView = new PermissionEditItemView(this);
            itemView.initData(space.getActType(), space.getActTypeName(), space.getActConfig(), mSpaceType);
            mLinearLayout.addView(itemView);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_left_image) {
            finish();

        } else if (viewId == R.id.title_right_text) {
            savePermConfig();

        }
    }

    public void savePermConfig() {
        HashMap<String, String> map = new HashMap<>();
        for (M_Space space : mSpaceArray) {
            // Every entry is sent, including a browse entry that initViews skipped; each value is
            // the comma-joined list of checked role types.
            map.put(space.getActType(), dealPermConfig(space.getActConfig()));
        }
        Api.ready.savePermConfig(mSpaceId, mPermType, map).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // Success only sets RESULT_OK with no data and closes the screen.
                setResult(Activity.RESULT_OK);
                finish();

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the screen stays open with the edits in place.
                ToastUtil.shortShow(PermissionEditActivity.this, "编辑权限失败");

            }
        });
    }

    /**
     * Joins the role types of entries whose isChecked is "1", adding a comma before every one
     * after the first. For example, A checked, B unchecked and C checked give "A,C"; no checked
     * entries or an empty list give an empty string.
     */
    public String dealPermConfig(ArrayList<M_ActConfig> mActConfigArray) {
        StringBuilder roleTypeStr = new StringBuilder();
        int roleChecked = 0;
        for (M_ActConfig config : mActConfigArray) {
            if (config.getIsChecked().equals("1")) {
                if (roleChecked > 0) {
                    roleTypeStr.append(",");
                }
                roleChecked++;
                roleTypeStr.append(config.getRoleType());
            }
        }
        return roleTypeStr.toString();
    }
}
