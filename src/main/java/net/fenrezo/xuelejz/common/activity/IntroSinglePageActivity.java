/*
 * Full-screen single-image introduction: the caller passes a drawable resource id, the image is
 * shown with the navigation bar hidden, and every finish stores intro version 8 in settings and
 * applies a fade transition.
 */
package net.fenrezo.xuelejz.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xuelejz.R;

public class IntroSinglePageActivity extends XLBaseActivity {

    private static final String PARAM_IMAGE_RES_ID = "PARAM_IMAGE_RES_ID";
    private int mImageResId;


    public static void start(Context context, @DrawableRes int imageResId) {
        Intent intent = new Intent(context, IntroSinglePageActivity.class);
        intent.putExtra(PARAM_IMAGE_RES_ID, imageResId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏虚拟按键的代码
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The flags are set on the window before super.onCreate. In sticky immersive mode the
        // navigation bar stays hidden and shows only briefly after a swipe.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().setAttributes(params);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_single_page);
        setStatusBarColor();

    }

    @Override
    protected void initParams() {
        // Falls back to -1 when no extra was passed; initViews passes the value to
        // setImageResource unchanged.
        mImageResId = getIntent().getIntExtra(PARAM_IMAGE_RES_ID, -1);
    }

    @Override
    protected void initViews() {
        ImageView singleImageView = (ImageView) bindView(R.id.intro_singleBg);
        singleImageView.setImageResource(mImageResId);

    }

    public void getStarted(View v) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        SettingUtil.setAppIntroVersion(8);
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}
