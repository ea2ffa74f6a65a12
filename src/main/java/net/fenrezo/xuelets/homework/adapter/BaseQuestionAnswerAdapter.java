/*
 * Base class for the student-answer lists. It holds the item-type codes and the listener, work id,
 * offset and checked flag that subclasses read. Its convert binds only the not-done row, which
 * shows the avatar, class name and student name.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public class BaseQuestionAnswerAdapter extends XLBaseAdapter<StuWorkDetailDTO, XLBaseViewHolder> {

    protected final int TYPE_NORMAL = 0;
    protected final int TYPE_HEADER = 1;
    protected final int TYPE_NORMAL_UNDO = 2;
    protected final int TYPE_NORMAL_UNDO_HEADER = 3;
    /**
     * Public flag that subclasses read while binding; CardCheckObjAdapter copies it into its
     * header view.
     */
    public boolean isChecked;
    /**
     * Stored for subclasses; CardCheckObjAdapter hands it to its header view.
     */
    protected CompoundButton.OnCheckedChangeListener mListener;
    protected String mWorkId;
    protected int mOffset = 0;
    
    public BaseQuestionAnswerAdapter(List<StuWorkDetailDTO> data) {
        super(data);
    }
    
    @Override
    protected void convert(XLBaseViewHolder helper, StuWorkDetailDTO item) {
        //未做
        // item layout
        ImageManager.bindImage(((ImageView) helper.getView(R.id.iv_teacherObjQuestion_undo_stuHead)), item.stuIcon, ImageManager.getCommonProvider().getRoundOption());
        helper.setText(R.id.tv_teacherObjQuestion_undo_stuClass, item.className)
                .setText(R.id.tv_teacherObjQuestion_undo_stuName, item.stuName);
    }

    public void setPositionOffset(int offset) {
        mOffset = offset;
    }

    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public void setWorkId(String workId) {
        mWorkId = workId;
    }
}
