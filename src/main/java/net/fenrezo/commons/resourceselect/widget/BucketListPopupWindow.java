/*
 * Builds a plain ListView in code over bucket labels and wraps it in a focusable PopupWindow of
 * the given height. That window is placed with its bottom edge at the anchor's top. A row's
 * position indexes straight into bucketList, so the list must keep its order and size after
 * construction.
 */
package net.fenrezo.commons.resourceselect.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.resourceselect.model.ResourceBucket;

/**
 * Folder chooser of the picker: one row per bucket with its name and count, shown above the
 * bottom bar. Picking a row tells the listener and closes the window.
 */
public class BucketListPopupWindow {

    private final PopupWindow mPopupWindow;
    private BucketSelectedListener mBucketSelectedListener;

    public BucketListPopupWindow(Activity activity, int height, final List<ResourceBucket> bucketList, int fileType) {
        List<String> names = new ArrayList<>();
        for (ResourceBucket bucket : bucketList) {
            // The label is the name plus the count, as in Camera (12); the count is taken now and
            // does not follow later changes to the bucket.
            names.add(bucket.bucketName + " (" + bucket.imageList.size() + ")");
        }
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBucketSelectedListener != null) {
                    // The position maps to bucketList because names was built from it in the same
                    // order.
                    mBucketSelectedListener.onBucketSelected(bucketList.get(position));
                }
                // The window is dismissed whether or not a listener is set.
                mPopupWindow.dismiss();
            }
        });
        // Full width and the given height; the true argument makes the window focusable, so it
        // takes touches and the back key.
        mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        // A background, even a transparent one, is what lets a touch outside the window dismiss it
        // together with setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setBucketSelectedListener(BucketSelectedListener bucketSelectedListener) {
        mBucketSelectedListener = bucketSelectedListener;
    }

    public void showAtLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The y offset puts the window's bottom at the anchor's top: an anchor at y 1500 with
        // height 600 gives y 900.
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] - mPopupWindow.getHeight());
    }

    public interface BucketSelectedListener {
        void onBucketSelected(ResourceBucket resourceBucket);
    }
}
