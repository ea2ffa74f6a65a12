/*
 * A LinearLayout with no behaviour of its own. Its three constructors only pass their arguments to
 * the matching LinearLayout constructors, so it can be created in code or inflated from XML.
 */
package net.fenrezo.xuelets.app.user.personinfo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MessageAlertSettingLayout extends LinearLayout {
    public MessageAlertSettingLayout(Context context) {
        super(context);
    }

    public MessageAlertSettingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageAlertSettingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
