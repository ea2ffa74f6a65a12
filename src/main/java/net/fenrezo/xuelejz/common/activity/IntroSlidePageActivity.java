/*
 * Two-slide introduction built on AppIntro2. init adds two image slides, turns off the progress
 * button and sets the indicator colours, and the done action or the start button closes the
 * screen. The activity is registered with ActivityCollector from onCreate until onDestroy. Every
 * finish stores intro version 8 in settings and applies a fade, the same as the single-page intro.
 */
package net.fenrezo.xuelejz.common.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.intro.AppIntro2;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.fragment.IntroSingleImageFragment;

public class IntroSlidePageActivity extends AppIntro2 {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, and removed again in onDestroy.
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }


    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        DisplayUtil.immersiveWindow(this);
        addSlide(IntroSingleImageFragment.newInstance(R.layout.fragment_intro_un_click, R.mipmap.parent_intro_single_image_first));
        addSlide(IntroSingleImageFragment.newInstance(R.layout.fragment_intro_click, R.mipmap.parent_intro_single_image_second));
        setProgressButtonEnabled(false);
        // The selected dot is black and the unselected dots are a translucent black given as ARGB
        // hex.
        setIndicatorColor(getResources().getColor(R.color.black), Color.parseColor("#4b000000"));

    }


    /**
     * Empty overrides: slide changes and the next button trigger nothing extra here.
     */
    @Override
    public void onSlideChanged() {

    }

    @Override
    public void onNextPressed() {

    }

    @Override
    public void onDonePressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        SettingUtil.setAppIntroVersion(8);
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    public void getStarted(View v) {
        finish();
    }
}
