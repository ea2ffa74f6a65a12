/*
 * Lets the user turn the eye-protection reminder on or off and shows a paged set of fixed eye-care
 * tips. The switch both reads and writes the private "DATABASE_EYE_PROTECT" entry, storing "1" for
 * on and "0" for off. EyeProtectAlertDialog.isEyeProtectAlertChecked reads the same entry. The tip
 * pages are built once in initView, as TextViews handed to an InfiniteIndicator.
 */
package net.fenrezo.xuelets.app.user.personinfo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.xuelets.app.user.R;

public class EyeProtectSwitchDialog extends XLDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public EyeProtectSwitchDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    public EyeProtectSwitchDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.us_dialog_eye_protect_switch);
        initView();
    }

    /**
     * Each entry becomes one page in the indicator, so adding a string adds a page with no other
     * change.
     */
    private static final String[] TIPS_ATTR =
            new String[]{
                    "使用电子产品时，应当定时给眼睛作适当休息。在光线适宜的环境下阅读及学习，不要在移动环境下阅读。",
                    "一次用眼超过45分钟，就休息10分钟，眺望一下远处，或者闭眼休息一会，多多眨眼，这样眼睛才不容易疲劳和干燥。",
                    "坚持做眼保健操，注意劳逸结合，可以有效缓解眼部的疲劳感。",
                    "青少年处于视力发育的关键阶段，养成良好的用眼习惯，才能有效预防近视的发生。",
            };

    private void initView() {
        Context context = getContext();
        TextView tvDesc = (TextView) findViewById(R.id.tv_eye_protect_desc);
        CharSequence text = Html.fromHtml("<big><strong><font color = '#212121'>" +
                "护眼模式</font></strong></big><br/>" +
                "关闭后不再弹出定时提醒");
        tvDesc.setText(text);

        ImageView ivClose = (ImageView) findViewById(R.id.iv_eye_protect_switch_close);
        ivClose.setOnClickListener(this);
        Switch switchView = (Switch) findViewById(R.id.switch_eye_protect);
        // The listener is attached before setChecked runs. If the stored state differs from the
        // switch's current state, setChecked fires onCheckedChanged, which writes "1" or "0" back
        // to the entry.
        switchView.setOnCheckedChangeListener(this);
        String value = XLDataManager.getAsString(XLDataType.Private, "DATABASE_EYE_PROTECT");
        switchView.setChecked(!CommonUtil.isZero(value));

        InfiniteIndicator iiTips = (InfiniteIndicator) findViewById(R.id.ii_eye_protect_tips);
        // The indicator is reset to its first page before the tip views are added.
        iiTips.resetToFirstPage();
        InfiniteIndicator.SimpleViewBuilder viewBuilder = iiTips.viewBuilder(context);
        for (int i = 0; i < TIPS_ATTR.length; i++) {
            TextView tip = new TextView(context);
            tip.setTypeface(Typeface.SERIF);
            tip.setTextSize(14);
            tip.setTextColor(0xFF151819);
            // The extra spacing is 4dp converted to pixels; a multiplier of 1 keeps the normal
            // line height.
            tip.setLineSpacing(DisplayUtil.dip2px(4), 1);
            tip.setText(TIPS_ATTR[i]);
            // The padding is asymmetric: 24dp on the left and 20dp on the right, converted to
            // pixels, with no vertical padding.
            tip.setPadding(DisplayUtil.dip2px(24), 0, DisplayUtil.dip2px(20), 0);
            viewBuilder.addView(tip);
        }
        viewBuilder.go();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_eye_protect_switch_close) {
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isOpen) {
        // Each toggle is stored immediately, with no confirm step. The next
        // isEyeProtectAlertChecked call sees the new value.
        XLDataManager.put(XLDataType.Private, "DATABASE_EYE_PROTECT", isOpen ? "1" : "0");
    }
}
