/*
 * Shows one row per FaceManagerStuDTO, with the student's name, user id and avatar in a single
 * layout.
 */
package net.fenrezo.app.oa.adapter;

import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.FaceManagerStuDTO;

public class FaceManagerStuAdapter extends XLBaseAdapter<FaceManagerStuDTO, XLBaseViewHolder> {


    /**
     * Built once in the constructor and shared by every row, so an avatar shows the default face
     * image both while it loads and when loading fails.
     */
    ImageOption mImageOption;

    public FaceManagerStuAdapter() {
        super(R.layout.oa_item_face_manager_stu);
        mImageOption = new ImageOption();
        mImageOption.setLoadingDrawableId(R.mipmap.oa_face_default);
        mImageOption.setErrorDrawableId(R.mipmap.oa_face_default);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, FaceManagerStuDTO item) {
        holder.setText(R.id.tv_faceManagerStu_stuName, item.studentName);
        holder.setText(R.id.tv_faceManagerStu_stuId, item.userId);
        holder.bindImage(R.id.iv_faceManagerStu_stuAvatar, item.fileKey, mImageOption);
    }
}
