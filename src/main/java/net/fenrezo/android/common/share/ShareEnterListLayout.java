/*
 * A white vertical panel that inflates the share list layout and keeps references to two group
 * containers and six share entries. Clicks on the six entries are turned into calls on a single
 * ICircleShareCallback. The host registers that callback with setShareCallback, and until then
 * taps are ignored. The getters expose the inflated views so the host can hide groups, as the
 * share activity does for its one-sided share types.
 */
package net.fenrezo.android.common.share;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.R;

public class ShareEnterListLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Group containers get no click listener here; they are reached through getViewShareIn and
     * getViewShareOut.
     */
    private View mLLShareIn;
    private View mLlShareOut;
    private View mViewXLSpaceShare;
    private View mViewQQShare;
    private View mViewQZoneShare;
    private View mViewWXShare;
    private View mViewWXCircleShare;
    private View mViewWeiboShare;

    /**
     * Receiver of entry taps; null until setShareCallback is called, and it can be replaced at any
     * time.
     */
    private ICircleShareCallback mShareCallback;

    public ShareEnterListLayout(Context context) {
        super(context);

        initViews(context);
    }

    public ShareEnterListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public ShareEnterListLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    /**
     * Runs from every constructor. The six entry ids must exist in co_share_list, or the
     * setOnClickListener calls below throw NullPointerException.
     */
    void initViews(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(android.R.color.white));

        View rootView = LayoutInflater.from(context).inflate(R.layout.co_share_list, this, true);

        mLLShareIn = rootView.findViewById(R.id.ll_share_in);
        mLlShareOut = rootView.findViewById(R.id.ll_share_out);

        mViewXLSpaceShare = rootView.findViewById(R.id.ll_xl_space_share);
        mViewQQShare = rootView.findViewById(R.id.ll_qq_friend_share);
        mViewQZoneShare = rootView.findViewById(R.id.ll_qzone_share);
        mViewWXShare = rootView.findViewById(R.id.ll_wx_friend_share);
        mViewWXCircleShare = rootView.findViewById(R.id.ll_wx_circle_share);
        mViewWeiboShare = rootView.findViewById(R.id.ll_weibo_share);

        // All six entries share this layout as their listener, so onClick tells them apart by view
        // id.
        mViewXLSpaceShare.setOnClickListener(this);
        mViewQQShare.setOnClickListener(this);
        mViewQZoneShare.setOnClickListener(this);
        mViewWXShare.setOnClickListener(this);
        mViewWXCircleShare.setOnClickListener(this);
        mViewWeiboShare.setOnClickListener(this);
    }

    public void setShareCallback(ICircleShareCallback shareCallback) {
        mShareCallback = shareCallback;
    }

    @Override
    public void onClick(View v) {
        // With no callback registered, a tap does nothing, so clicks that come before
        // setShareCallback cannot fail.
        if (mShareCallback == null) {
            return;
        }

        int vid = v.getId();

        // Each id maps to exactly one callback method; an id outside these six falls through
        // without any call.
        if (vid == R.id.ll_xl_space_share) {
            mShareCallback.onClickXLSpaceShare();
        } else if (vid == R.id.ll_qq_friend_share) {
            mShareCallback.onClickQQShare();
        } else if (vid == R.id.ll_qzone_share) {
            mShareCallback.onClickQZoneShare();
        } else if (vid == R.id.ll_wx_friend_share) {
            mShareCallback.onClickWXShare();
        } else if (vid == R.id.ll_wx_circle_share) {
            mShareCallback.onClickWXCircleShare();
        } else if (vid == R.id.ll_weibo_share) {
            mShareCallback.onClickWeiboShare();
        }
    }

    public View getViewShareIn() {
        return mLLShareIn;
    }

    public View getViewShareOut() {
        return mLlShareOut;
    }

    public View getViewXLSpaceShare() {
        return mViewXLSpaceShare;
    }

    public View getViewQQShare() {
        return mViewQQShare;
    }

    public View getViewQZoneShare() {
        return mViewQZoneShare;
    }

    public View getViewWXShare() {
        return mViewWXShare;
    }

    public View getViewWXCircleShare() {
        return mViewWXCircleShare;
    }

    public View getViewWeiboShare() {
        return mViewWeiboShare;
    }

    /**
     * One method per share entry; the share activity implements it to route each tap to either the
     * space share or an external platform.
     */
    public interface ICircleShareCallback {
        void onClickXLSpaceShare();

        void onClickQQShare();

        void onClickQZoneShare();

        void onClickWXShare();

        void onClickWXCircleShare();

        void onClickWeiboShare();
    }
}
