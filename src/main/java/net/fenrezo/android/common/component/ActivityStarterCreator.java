/*
 * Builds an explicit Intent and launches it from an Activity, a support Fragment or a plain
 * Context, depending on the constructor used. Chained setters record the request code, target
 * class and landscape flag. go() then uses the first non-null source in the order Activity,
 * Fragment, Context, builds the Intent through genIntent and initIntent, and starts it. Subclasses
 * supply the fallback target through getIntentClass and may extend initIntent to add extras.
 */
package net.fenrezo.android.common.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public abstract class ActivityStarterCreator {

    public static final String PARAM_IS_LANDSCAPE = "PARAM_IS_LANDSCAPE";
    public static final int DEFAULT_REQUEST_CODE = 3333;

    protected Activity mActivity;
    protected Fragment mFragment;
    protected Context mContext;
    protected Class<? extends Activity> mTargetClass;
    protected int mRequestCode = DEFAULT_REQUEST_CODE;
    protected boolean mIsLandScape;

    public ActivityStarterCreator(Activity activity) {
        mActivity = activity;
    }

    public ActivityStarterCreator(Fragment fragmentRef) {
        mFragment = fragmentRef;
    }

    /**
     * A Context that is an Activity is stored as mActivity so go() starts it for a result; any
     * other Context goes to mContext and is launched without one.
     */
    public ActivityStarterCreator(Context context) {
        if (context instanceof Activity) {
            mActivity = ((Activity) context);
        } else {
            mContext = context;
        }
    }

    public ActivityStarterCreator requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public ActivityStarterCreator to(Class<? extends Activity> targetClass) {
        mTargetClass = targetClass;
        return this;
    }

    public ActivityStarterCreator landscape() {
        mIsLandScape = true;
        return this;
    }

    /**
     * Nothing happens if the constructor received null, since all three sources are then null.
     */
    public void go() {
        if (mActivity != null) {
            startByActivity(genIntent(mActivity));
        } else if (mFragment != null) {
            FragmentActivity ctx = mFragment.getActivity();
            // getActivity() is null when the Fragment is not attached; the launch is then silently
            // skipped.
            if (ctx == null) {
                return;
            }
            startByFragment(genIntent(ctx));
        } else if (mContext != null) {
            startByContext(genIntent(mContext));
        }
    }

    private void startByFragment(Intent intent) {
        mFragment.startActivityForResult(intent, mRequestCode);
    }

    private void startByActivity(Intent intent) {
        mActivity.startActivityForResult(intent, mRequestCode);
    }

    private void startByContext(Intent intent) {
        // NEW_TASK is needed to start from a non-Activity Context; this path never returns a
        // result, so mRequestCode is ignored.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    @NonNull
    protected Class<? extends Activity> getTargetClass() {
        // A class given through to() takes precedence over the subclass default.
        return mTargetClass == null ? getIntentClass() : mTargetClass;
    }

    @NonNull
    protected Intent genIntent(@NonNull Context context) {
        Intent intent = new Intent(context, getTargetClass());
        initIntent(intent);
        return intent;
    }

    /**
     * Overrides that add extras should call this to keep the landscape flag in the Intent.
     */
    protected void initIntent(@NonNull Intent intent) {
        intent.putExtra(PARAM_IS_LANDSCAPE, mIsLandScape);
    }

    @NonNull
    protected abstract Class<? extends Activity> getIntentClass();
}
