/*
 * Shows the user's chosen media in a three-column grid and reports how many are chosen to one
 * optional listener. A MediaSelectAdapter holds the chosen items. processResourceSelect fills the
 * adapter from a result Intent, and clearSelectedResources empties it. After either call, and
 * after a delete inside the adapter, onResourceChanged passes the adapter's count to the listener.
 * Calling setSelectType builds a new, empty adapter, so any items chosen before are dropped.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MediaSelectAdapter;

public class CircleCommentResourcePanelView extends LinearLayout {
    private RecyclerView mRecyclerView;
    private MediaSelectAdapter mAdapter;
    private ResourceChangeListener mResourceChangeListener;

    public CircleCommentResourcePanelView(Context context) {
        super(context);
        init(context);
    }

    public CircleCommentResourcePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleCommentResourcePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_circle_photo_comment_panel, this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_resource_photo_comment);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        // Starting in photo mode here means mAdapter exists before any public method can run, so
        // none of them has to check it for null.
        setSelectType(true);
    }

    public void setSelectType(boolean isPhoto) {

        // Photo mode allows up to 3 items; the other mode allows 1.
        int maxCount = isPhoto ? 3 : 1;
        // The cast means this view must be created with an Activity context, or it throws a
        // ClassCastException.
        mAdapter = new MediaSelectAdapter((Activity) getContext(), new ArrayList<M_Resource>(), isPhoto, maxCount);
        mAdapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                CircleCommentResourcePanelView.this.onResourceChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    public void processResourceSelect(Intent data) {

        // A null result leaves the current items as they are, but the listener is still told the
        // count below.
        ArrayList<M_Resource> selectResourceList = ResourceSelectUtils.processResourceSelect(data, "6");

        if (selectResourceList != null) {
            // A new selection replaces the current items rather than adding to them.
            mAdapter.clear();
            mAdapter.addAll(selectResourceList);
            mAdapter.notifyDataSetChanged();
        }

        onResourceChanged();
    }

    public void clearSelectedResources() {
        mAdapter.clearAndResetAddView();
        onResourceChanged();
    }

    public List<M_Resource> getSelectedResources() {
        return mAdapter.getObjects();
    }

    private void onResourceChanged() {
        if (mResourceChangeListener != null) {
            // The count sent is the adapter's getRealCount value, not the size of the list that
            // getSelectedResources returns.
            mResourceChangeListener.onResourceChanged(mAdapter.getRealCount());
        }
    }

    /**
     * Passing null stops further notifications.
     */
    public void setResourceChangeListener(ResourceChangeListener resourceChangeListener) {
        mResourceChangeListener = resourceChangeListener;
    }

    public interface ResourceChangeListener {
        void onResourceChanged(int count);
    }
}
