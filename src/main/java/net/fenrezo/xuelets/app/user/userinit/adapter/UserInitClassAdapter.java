/*
 * Renders InitClassModel items in one row layout that holds both a title view and a content block.
 * updateView shows exactly one of them, chosen by isTitleModel. Title rows label a walk-class or
 * regular section; class rows show the name, all subjects and the head-teacher mark.
 */
package net.fenrezo.xuelets.app.user.userinit.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;

/**
 * The teacher's classes in the setup: a section title row ("班级" or "走班") or a class row with its
 * subjects and a head-teacher mark.
 */
public class UserInitClassAdapter extends EfficientRecyclerAdapter<InitClassModel> {

    public UserInitClassAdapter(List<InitClassModel> objects) {
        // The holder class itself is passed, so the base adapter creates rows of type
        // InitClassViewHolder.
        super(R.layout.us_item_user_init_class, InitClassViewHolder.class, objects);
    }

    public static class InitClassViewHolder extends EfficientViewHolder<InitClassModel> {

        public InitClassViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, InitClassModel object) {
            boolean isTitle = object.isTitleModel();
            setVisible(R.id.tv_userInitClass_title, isTitle);
            setVisible(R.id.ll_userInitClass_content, !isTitle);
            if (isTitle) {
                setText(R.id.tv_userInitClass_title, object.isVirtualTitleModel() ? "走班" : "班级");
                // Stopping here leaves stale text in the hidden content block, which is harmless
                // since each class row rebinds all three content views.
                return;
            }
            // A walk class shows its walk-class name in place of the regular class name.
            setText(R.id.tv_userInitClass_name, object.isWalk() ? object.getWalkClassName() : object.getClassName());
            setText(R.id.tv_userInitClass_subject, object.getSubjectAllName());
            setVisible(R.id.tv_userInitClass_main, object.isMain());
        }
    }
}
