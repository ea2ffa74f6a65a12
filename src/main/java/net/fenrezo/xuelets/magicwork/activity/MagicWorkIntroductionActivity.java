/*
 * Introduction screen shown before a magic-work practice. It writes a settings flag saying it has
 * been shown, and it picks teacher or student text by the login role. The feature link opens a
 * dialog with more text, and the start button passes the four intent values on to
 * MagicWorkQuestionActivity.startAnswer and then closes this screen.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.xuelets.magicwork.R;

public class MagicWorkIntroductionActivity extends XLBaseActivity {
    /**
     * Settings key that onCreate sets to true every time this screen is created.
     */
    public static final String SP_IS_SHOWN = "MAGIC_WORK_IS_SHOWN";

    /**
     * Fraction of the screen height used for the feature dialog.
     */
    private static final float WINDOW_HEIGHT_SCALE = 0.7f;

    private TextView mTvIntroduction;

    /**
     * Read from the intent and passed unchanged to the question screen.
     */
    private String mUnitId, mPracticeId, mIsPay, mAppType;

    public static void show(Context context, String unitId, String practiceId, String isPay, String appType) {
        Intent intent = new Intent(context, MagicWorkIntroductionActivity.class);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra("PARAM_PRACTICE_ID", practiceId);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        // The context is cast to Activity, so calling this with a non-Activity context throws
        // ClassCastException.
        show((Activity) context, 1, intent, MagicWorkIntroductionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_work_introduction);
        // The flag is written on creation, before the user taps anything, so only opening the
        // screen counts as shown.
        SettingUtil.setSpAsBoolean(SP_IS_SHOWN,true);
    }

    @Override
    protected void initParams() {
        mUnitId = getIntent().getStringExtra("PARAM_UNIT_ID");
        mPracticeId = getIntent().getStringExtra("PARAM_PRACTICE_ID");
        mIsPay = getIntent().getStringExtra("PARAM_IS_PAY");
        mAppType = getIntent().getStringExtra("PARAM_APP_TYPE");
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_button);
        bindViewWithClick(R.id.tv_feature);
        bindViewWithClick(R.id.btn_start);
        mTvIntroduction = (TextView) bindView(R.id.tv_introduction);

        // Teacher accounts get the teacher text; every other account gets the student text.
        int sourceId = LoginManager.getInstance().isTeacher() ? R.string.magic_work_introduction_teacher : R.string.magic_work_introduction_student;
        mTvIntroduction.setText(sourceId);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_feature) {
            createIntroductionDialog().show();
        } else if (id == R.id.btn_start) {
            MagicWorkQuestionActivity.startAnswer(this, mUnitId, mPracticeId, mIsPay, mAppType);
            // Finishing here keeps back navigation from the question screen off this introduction.
            finish();
        } else if (id == R.id.title_left_button) {
            finish();
        }
    }

    /**
     * A new dialog is built on every tap of the feature link.
     */
    private Dialog createIntroductionDialog() {
        final XLDialog dialog = new XLDialog(this);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_magic_work_introduction, null);
        TextView tvFeature = (TextView) contentView.findViewById(R.id.tv_magic_work_feature);
        int sourceId = LoginManager.getInstance().isTeacher() ? R.string.magic_work_feature_teacher : R.string.magic_work_feature_student;
        // Uses the same role choice as the main text, but with the feature strings.
        tvFeature.setText(sourceId);
        dialog.setContentView(contentView);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Color 0 is fully transparent, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Full screen width and 70% of the height; for example, a 1920 px tall screen gives a 1344
        // px dialog.
        dialog.getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * WINDOW_HEIGHT_SCALE));

        // btn_ok is looked up on the dialog after setContentView, so it is found in the inflated
        // content.
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

}
