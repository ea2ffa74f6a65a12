/*
 * A resource grid whose image preview opens the space preview screen. It passes the full data
 * list, the tapped resource, this layout and the post's user id. `bindData` binds the list through
 * the parent class first and then stores the user id, which is read when a preview is opened.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;

public class SpaceCircleResourceViewLayout extends CircleResourceViewLayout {

    private String postUserId;

    public SpaceCircleResourceViewLayout(@NonNull Context context) {
        super(context);
    }

    public SpaceCircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaceCircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void showImagePreview(View view, M_Resource resource) {
        SpaceImagePreviewActivity.start(getContext(), mDataList, resource, postUserId, this);
    }


    /**
     * Stores the user id after the base binding, so it is set for any preview opened afterwards.
     */
    public void bindData(List<M_Resource> resourceList, String postUserId) {
        bindData(resourceList);
        this.postUserId = postUserId;
    }
}
