/*
 * Hosts UserInitSubjectFragment and hands it a type and, when opened from a notification, that
 * notification's PARAM_FROM_SMART value. The type comes from the extra set by start, and is null
 * when the launch carries no such extra. Back presses go to the fragment instead of closing the
 * activity.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitSubjectFragment;

@XLRouteAnno("main/userInitSubject")
public class UserInitSetSubjectActivity extends XLBaseNotifyActivity {

    private static final String PARAM_GET_MAJOR_BOOK = "PARAM_GET_MAJOR_BOOK";
    private static final String PARAM_TYPE = "PARAM_TYPE";

    private String mType;
    UserInitSubjectFragment mUserInitSubjectFragment;


    /**
     * Every launch made through here sets PARAM_GET_MAJOR_BOOK as the type.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserInitSetSubjectActivity.class);
        intent.putExtra(PARAM_TYPE, PARAM_GET_MAJOR_BOOK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_set);
        setStatusBarColor(0xff2886ee);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mType = getIntent().getStringExtra(PARAM_TYPE);
    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // mIsFromNotification and getNotifyParam come from XLBaseNotifyActivity; the smart-origin
        // value is forwarded only on this path, and mType from initParams is passed either way.
        if (mIsFromNotification) {
            mUserInitSubjectFragment = UserInitSubjectFragment.start(mType, getNotifyParam("PARAM_FROM_SMART"));
        } else {
            mUserInitSubjectFragment = UserInitSubjectFragment.start(mType);
        }
        transaction.replace(R.id.ll_user_init_container, mUserInitSubjectFragment, "");
        transaction.commit();
        // Executes the replace immediately so the fragment held in mUserInitSubjectFragment is
        // attached before any back press reaches it.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // Skips super, so back does not close the activity here; the fragment's action decides
        // what happens.
        mUserInitSubjectFragment.doAction("onBackPressed", "");
    }
}
