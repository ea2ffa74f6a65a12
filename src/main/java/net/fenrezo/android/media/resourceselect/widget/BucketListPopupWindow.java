/*
 * Shows a popup that lists resource buckets in a vertical RecyclerView and passes the bucket the
 * user taps to a caller-supplied listener. The static factory gives XLPopup.Builder a layout and a
 * callback, and the list is built inside onLoad once the popup view has been inflated. A tap on
 * the popup's root view closes it, and the list gets an extra bottom margin only when bottomHeight
 * is positive. An item tap first dismisses the popup and then reports the bucket.
 */
package net.fenrezo.android.media.resourceselect.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.adapter.BucketAdapter;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;

public class BucketListPopupWindow {


    /**
     * Receives the bucket the user tapped; it is called after the popup has been dismissed.
     */
    public interface BucketSelectedListener {
        void onBucketSelected(ResourceBucket bucket);
    }


    /**
     * bottomHeight is the bottom margin in pixels for the list, and zero or a negative value keeps
     * the layout's own margin. fileType is passed unchanged to BucketAdapter, and the listener may
     * be null.
     */
    public static XLPopup createBucketListPopupWindow(View view,
                                                      final int bottomHeight,
                                                      final List<ResourceBucket> bucketList,
                                                      final int fileType,
                                                      final BucketSelectedListener bucketSelectedListener) {
        return new XLPopup.Builder(view).setLayout(R.layout.bucket_list_popup_window)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View popupView, final PopupWindow popupWindow) {
                        final Context context = UIUtils.getActivityOrContext(popupView);
                        // Clicks that land on the popup's root view rather than on a list item
                        // close the popup.
                        popupView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                        RecyclerView rv_content = (RecyclerView) popupView.findViewById(R.id.rv_bucketPopWindow_content);
                        //PopupWindow得不到底部虚拟按键的高度,手动设置让文件夹列表显示完整
                        if (bottomHeight > 0) {
                            // The cast needs the list's layout params to be margin params. The
                            // value replaces any bottom margin from the layout rather than adding
                            // to it.
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rv_content.getLayoutParams();
                            marginLayoutParams.bottomMargin = bottomHeight;
                        }
                        rv_content.setLayoutManager(new LinearLayoutManager(context));

                        BucketAdapter adapter = new BucketAdapter(context, bucketList, fileType);
                        adapter.setOnItemClickListener(new BucketAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, ResourceBucket bucket) {
                                // Dismissing before notifying means the listener runs with the
                                // popup already closed. A null listener just closes the popup.
                                popupWindow.dismiss();
                                if (bucketSelectedListener != null) {
                                    bucketSelectedListener.onBucketSelected(bucket);
                                }
                            }
                        });
                        rv_content.setAdapter(adapter);
                    }
                }).build();
    }

}
