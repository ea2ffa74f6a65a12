/*
 * Shows a reminder that the user has studied for a given number of minutes, together with one of
 * two rest tips chosen at random. A static check tells callers whether the reminder is switched
 * on. Callers must call setShowTime before showing the dialog, because only that call fills the
 * two text views. setShowTime returns the dialog so the calls can be chained. The on/off flag is
 * the private "DATABASE_EYE_PROTECT" entry that EyeProtectSwitchDialog writes.
 */
package net.fenrezo.xuelets.app.user.personinfo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.xuelets.app.user.R;

public class EyeProtectAlertDialog extends XLDialog implements View.OnClickListener {

    private TextView mTvText;
    private TextView mTvTip;

    public EyeProtectAlertDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    public EyeProtectAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.us_dialog_eye_protect_alert);
        initView();
    }

    private void initView() {
        ImageView ivClose = (ImageView) findViewById(R.id.iv_eye_protect_alert_close);
        ivClose.setOnClickListener(this);
        mTvText = (TextView) findViewById(R.id.tv_eye_protect_alert_text);
        mTvTip = (TextView) findViewById(R.id.tv_eye_protect_alert_tip);
        // Touching outside the dialog does not close it; the close icon handled in onClick
        // dismisses it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_eye_protect_alert_close) {
            dismiss();
        }
    }

    public EyeProtectAlertDialog setShowTime(int minute) {
        // For example, minute 45 puts "45" inside two big tags and a colored font tag, and
        // HtmlUtil.fromHtml renders that markup as styled text.
        mTvText.setText(HtmlUtil.fromHtml(makeUpShowText(minute)));
        // The tip depends on whether MathUtils.random(0, 1) returns nonzero, so it can change each
        // time setShowTime is called.
        mTvTip.setText(MathUtils.random(0, 1) != 0 ? "适当休息\n才能避免近视哦" : "眼睛累了？\n休息一下吧！");
        return this;
    }

    private String makeUpShowText(int minute) {
        // The explicit Locale keeps the %d formatting independent of the device's default locale.
        return String.format(Locale.CHINESE, "已经连续学习 <big><big><font color='#dd7f24'>%d</font></big></big> 分钟了", minute);
    }

    public static boolean isEyeProtectAlertChecked() {
        String value = XLDataManager.getAsString(XLDataType.Private, "DATABASE_EYE_PROTECT");
        // The reminder counts as on unless CommonUtil.isZero judges the stored value zero.
        // EyeProtectSwitchDialog stores "1" for on and "0" for off.
        return !CommonUtil.isZero(value);
    }
}
