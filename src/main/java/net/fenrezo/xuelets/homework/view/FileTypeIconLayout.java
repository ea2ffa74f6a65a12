/*
 * Turns a list of attached resources into a row with a small label followed by one file-type icon
 * per resource. bindData hides the row when the list is empty. Otherwise it clears the old
 * children and rebuilds them from getFileTypeIcons, which filters the resources through
 * HomeWorkHelper and maps each file URL to an icon name.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;

public class FileTypeIconLayout extends LinearLayout {
    public FileTypeIconLayout(Context context) {
        this(context, null);
    }

    public FileTypeIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void bindData(List<FileReSourceDTO> resources) {
        if (CommonUtil.isEmpty(resources)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Removes the label and icons from an earlier bind; without this, binding again would
        // stack a second set after the first.
        removeAllViews();

        TextView textView = new TextView(getContext());
        textView.setText("附件：");
        textView.setTextColor(getResources().getColor(R.color.color757575));
        // The one-argument setTextSize takes sp, so the label follows the user's font scale.
        textView.setTextSize(10);
        textView.setPadding(DisplayUtil.dip2px(2), DisplayUtil.dip2px(2), DisplayUtil.dip2px(2), DisplayUtil.dip2px(2));
        addView(textView);
        // If the filter leaves nothing, the label still shows with no icons after it. Two files of
        // the same type give two identical icons.
        for (String iconName : getFileTypeIcons(resources)) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(DisplayUtil.dip2px(2), DisplayUtil.dip2px(2), DisplayUtil.dip2px(2), DisplayUtil.dip2px(2));
            imageView.setImageResource(XLFileIcon.getSmallIcons(iconName));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);

        }
    }

    private List<String> getFileTypeIcons(List<FileReSourceDTO> resources) {
        List<String> icons = new ArrayList<>();
        if (CommonUtil.isEmpty(resources)) {
            return icons;
        }
        List<FileReSourceDTO> mediaResourceWithoutAudio = HomeWorkHelper.getResourceWithoutAudio(resources);
        if (mediaResourceWithoutAudio == null) {
            return icons;
        }
        for (FileReSourceDTO resource :
                mediaResourceWithoutAudio) {

            String iconName = XLFileExtension.getFileType(resource.fileUrl);
            // A resource whose URL yields no type name is skipped instead of getting a blank icon.
            if (!TextUtils.isEmpty(iconName)) {
                icons.add(iconName);
            }
        }
        return icons;
    }


}
