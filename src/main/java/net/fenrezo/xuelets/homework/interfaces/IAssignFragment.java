package net.fenrezo.xuelets.homework.interfaces;

import android.view.View;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;

/**
 * A page of the assign screen: it handles the title bar's button, refreshes from the activity,
 * enables publishing when its choices allow it, and sends the homework (its request kept).
 */
public interface IAssignFragment {

    void onClick(View v);

    void updateViews(AssignHomeworkActivity activity);

    void refreshTitleRight();

    void assign(List<M_Resource> resources, HashMap params);

    XLCall getAssignCall();
}
