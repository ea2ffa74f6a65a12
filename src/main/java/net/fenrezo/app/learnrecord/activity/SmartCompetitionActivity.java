/*
 * Registers a routed screen whose content frame is filled with a SmartCompetitionFragment. The
 * activity reads no parameters of its own and only handles the back image in the action bar.
 */
package net.fenrezo.app.learnrecord.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.SmartCompetitionFragment;

@XLRouteAnno("learnRecord/smartCompet")
public class SmartCompetitionActivity extends XLBaseNotifyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lr_activity_smart_competition);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        // replace swaps out whatever already sits in fl_content, and commitAllowingStateLoss
        // commits without throwing even if the state was already saved.
        fTransaction.replace(R.id.fl_content, SmartCompetitionFragment.newInstance(true));
        fTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.title_left_image){
            finish();
        }
    }
}
