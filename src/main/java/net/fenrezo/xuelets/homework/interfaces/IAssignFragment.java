package net.fenrezo.xuelets.homework.interfaces;

import android.view.View;

import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;

/** A page of the assign screen: it handles the title bar's button and refreshes from the activity. */
public interface IAssignFragment {

    void onClick(View v);

    void updateViews(AssignHomeworkActivity activity);
}
