/*
 * Displays one stored password entry as a vertical row: the identity name, the password (masked or
 * in plain text) and the last update time. bindData stores the click listener, resets the row to
 * masked and draws the values. bindData or refreshData must run before any click, because
 * updatePwdUI reads mPasswordDTO. Tapping the eye icon flips mPwdLookEnable and redraws the
 * password. Tapping the update text passes this row and its current DTO to the listener.
 */
package net.fenrezo.xuelets.app.user.accountsecurity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.accountsecurity.model.PasswordDTO;

public class PasswordSettingItemView extends LinearLayout implements View.OnClickListener {

    /**
     * When true, the password is shown in plain text. bindData resets it to false, while
     * refreshData keeps its current value.
     */
    private boolean mPwdLookEnable;
    private TextView mTvName;
    private TextView mTvPwd;
    private TextView mTvUpdate;
    private ImageView mIvLook;
    private TextView mTvUpdateTime;
    private OnItemViewClickListener mOnItemViewClickListener;
    private PasswordDTO mPasswordDTO;

    public PasswordSettingItemView(Context context) {
        this(context, null);
    }

    public PasswordSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_password_manager_item, this);

        mTvName = (TextView) findViewById(R.id.tv_pwdManager_name);
        mTvPwd = (TextView) findViewById(R.id.tv_pwdManager_pwd);
        mTvUpdate = (TextView) findViewById(R.id.tv_pwdManager_update);
        mTvUpdateTime = (TextView) findViewById(R.id.tv_pwdManager_updateTime);
        mIvLook = (ImageView) findViewById(R.id.iv_pwdManager_look);

        mTvUpdate.setOnClickListener(this);
        mIvLook.setOnClickListener(this);

        UIUtils.trySetRippleBg(new View[]{mTvUpdate, mIvLook});

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids come from the inflated item layout. Clicks from any other view fall through and
        // do nothing.
        if (id == R.id.tv_pwdManager_update) {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onUpdate(this, mPasswordDTO);
            }
        } else if (id == R.id.iv_pwdManager_look) {
            mPwdLookEnable = !mPwdLookEnable;
            updatePwdUI();
        }
    }

    public void bindData(PasswordDTO passwordDTO, OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
        mTvName.setText(passwordDTO.identityName + "默认密码");
        mTvUpdateTime.setText("最后更新时间：" + DateTimeUtil.chineseYearMonthDayHHMM(passwordDTO.updateTime));
        mPwdLookEnable = false;
        mPasswordDTO = passwordDTO;
        updatePwdUI();
    }

    /**
     * Unlike bindData, this keeps the listener and the current show/hide state, so a revealed
     * password stays revealed after the new values are drawn.
     */
    public void refreshData(PasswordDTO passwordDTO) {
        mTvName.setText(passwordDTO.identityName + "默认密码");
        mTvUpdateTime.setText("最后更新时间：" + DateTimeUtil.chineseYearMonthDayHHMM(passwordDTO.updateTime));
        mPasswordDTO = passwordDTO;
        updatePwdUI();
    }

    private void updatePwdUI() {
        if (mPwdLookEnable) {
            mIvLook.setImageResource(R.mipmap.eye_open_gray);
            mTvPwd.setText(mPasswordDTO.pwd);
        } else {
            mIvLook.setImageResource(R.mipmap.eye_close_gray);
            // The mask uses one asterisk per character, so only the length shows. For example, a
            // 6-character password is drawn as ******.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mPasswordDTO.pwd.length(); i++) {
                builder.append("*");
            }
            mTvPwd.setText(builder.toString());
        }
    }

    /**
     * Called with the tapped row and the DTO most recently passed to bindData or refreshData.
     */
    public interface OnItemViewClickListener {
        void onUpdate(View itemView, PasswordDTO passwordDTO);
    }

}
