/*
 * Row view that shows one saved login, as a user id text plus an avatar, and reports two kinds of
 * taps to a LoginInfoViewListener. A tap on the row is reported as a click, and a tap on the iv
 * icon is reported as a delete. setData must be called before the row shows anything, and with no
 * listener set both taps are ignored.
 */
package net.fenrezo.xuelejz.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelejz.R;

public class LoginInfoView extends BaseLinearLayout {
    protected ImageView iv;
    protected ImageView head;
    protected TextView tv;
    protected XLLogin login;

    protected LoginInfoViewListener listener;

    public interface LoginInfoViewListener {
        void onClick(LoginInfoView v);

        void onDeleteClick(LoginInfoView v);
    }

    public LoginInfoView(Context context) {
        this(context, null);
    }

    public LoginInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoginInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static LoginInfoView create(Context context) {
        return new LoginInfoView(context);
    }

    /**
     * Inflates item_logininfo into this layout, so the head, tv and iv ids must exist there. The
     * row is its own click listener, and iv is bound through bindViewWithClick.
     */
    private void init() {
        inflate(getContext(), R.layout.item_logininfo, this);
        head = bindView(R.id.head);
        tv = bindView(R.id.tv);
        iv = bindViewWithClick(R.id.iv);
        setOnClickListener(this);
    }

    public XLLogin getLogin() {
        return login;
    }

    /**
     * Keeps the login so getLogin can hand it back to the listener. Returns this so creating and
     * filling can be chained, as in create(ctx).setData(login); login must not be null.
     */
    public LoginInfoView setData(XLLogin login) {
        this.login = login;
        tv.setText(login.getLoginUserId());
        ImageManager.bindImage(head, login.getUserIcon());

        return this;
    }

    public void setListener(LoginInfoViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by identity: the row itself means click and iv means delete. Any
        // other view is ignored.
        if (v == this) {
            if (listener != null) {
                listener.onClick(this);
            }
        } else if (v == iv) {
            if (listener != null) {
                listener.onDeleteClick(this);
            }
        }
    }
}
