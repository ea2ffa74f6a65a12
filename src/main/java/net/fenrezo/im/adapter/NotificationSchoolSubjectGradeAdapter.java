/*
 * Renders a mixed list of section titles and subject or grade entries, and toggles selection by
 * writing straight into the selected-subject and selected-grade lists held by the SendType given
 * through setSendType. Until setSendType is called, every selection method returns early and
 * isSelect reports false, so all items draw unselected. Title rows come from TitleHolder objects
 * and every other object is drawn as a selectable item. A select-all tap on a title is routed
 * through onSelectAllClick to that title's own action, which receives this adapter. Each change
 * refreshes the whole list with notifyDataSetChanged.
 */
package net.fenrezo.im.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationSendTypeActivity;
import net.fenrezo.im.model.RE_UserAuthority;

public class NotificationSchoolSubjectGradeAdapter extends XLBaseAdapter<Object, XLBaseViewHolder> {

    /**
     * A section header whose text is its title, which convert shows through toString; each
     * subclass decides what its select-all button does with the adapter it is handed.
     */
    public static abstract class TitleHolder {
        public final String title;

        public TitleHolder(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }

        public abstract void onSelectAllClick(@NonNull NotificationSchoolSubjectGradeAdapter adapter);
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    @Nullable
    private NotificationSendTypeActivity.SendType mSendType;

    public NotificationSchoolSubjectGradeAdapter() {
        registerMultiItem(TYPE_TITLE, R.layout.im_item_notification_school_send_type_subject_title);
        registerMultiItem(TYPE_ITEM, R.layout.im_item_notification_school_send_type_subject_normal);
    }

    public void setSendType(@NonNull NotificationSendTypeActivity.SendType sendType) {
        mSendType = sendType;
    }

    /**
     * Toggles one subject or grade. It is added when the matching list is null, empty or lacks it,
     * and removed otherwise, with contains and remove going by the DTO's equals. Other objects
     * change nothing but still trigger a full refresh.
     */
    public void reverseSelect(Object itemModel) {
        if (mSendType == null) {
            return;
        }
        if (itemModel instanceof RE_UserAuthority.SubjectDTO) {
            if (CommonUtil.isEmpty(mSendType.mSelectedSubjects) || !mSendType.mSelectedSubjects.contains(itemModel)) {
                if (mSendType.mSelectedSubjects == null) {
                    mSendType.mSelectedSubjects = new ArrayList<>();
                }
                mSendType.mSelectedSubjects.add((RE_UserAuthority.SubjectDTO) itemModel);
            } else {
                mSendType.mSelectedSubjects.remove(itemModel);
            }
        } else if (itemModel instanceof RE_UserAuthority.GradeDTO) {
            if (CommonUtil.isEmpty(mSendType.mSelectedGrades) || !mSendType.mSelectedGrades.contains(itemModel)) {
                if (mSendType.mSelectedGrades == null) {
                    mSendType.mSelectedGrades = new ArrayList<>();
                }
                mSendType.mSelectedGrades.add((RE_UserAuthority.GradeDTO) itemModel);
            } else {
                mSendType.mSelectedGrades.remove(itemModel);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null title is ignored; otherwise the title's own select-all action runs against this
     * adapter.
     */
    public void onSelectAllClick(TitleHolder titleHolder) {
        if (titleHolder != null) {
            titleHolder.onSelectAllClick(this);
        }
    }

    /**
     * Replaces the selection with every subject rather than appending, so repeated taps never add
     * duplicates. With no subjects, the selection ends up empty but non-null.
     */
    public void selectAllSubject() {
        if (mSendType == null) {
            return;
        }
        if (mSendType.mSelectedSubjects == null) {
            mSendType.mSelectedSubjects = new ArrayList<>();
        } else {
            mSendType.mSelectedSubjects.clear();
        }
        if (!CommonUtil.isEmpty(mSendType.mSubjects)) {
            mSendType.mSelectedSubjects.addAll(mSendType.mSubjects);
        }
        notifyDataSetChanged();
    }

    /**
     * Same replace-not-append rule as selectAllSubject, applied to the grade lists.
     */
    public void selectAllGrades() {
        if (mSendType == null) {
            return;
        }
        if (mSendType.mSelectedGrades == null) {
            mSendType.mSelectedGrades = new ArrayList<>();
        } else {
            mSendType.mSelectedGrades.clear();
        }
        if (!CommonUtil.isEmpty(mSendType.mGrades)) {
            mSendType.mSelectedGrades.addAll(mSendType.mGrades);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty selection list counts as nothing selected, so an item is selected only when
     * its type's list holds an equal element.
     */
    private boolean isSelect(Object itemModel) {
        if (mSendType == null) {
            return false;
        }
        if (itemModel instanceof RE_UserAuthority.SubjectDTO) {
            if (!CommonUtil.isEmpty(mSendType.mSelectedSubjects)) {
                return mSendType.mSelectedSubjects.contains(itemModel);
            }
        } else if (itemModel instanceof RE_UserAuthority.GradeDTO) {
            if (!CommonUtil.isEmpty(mSendType.mSelectedGrades)) {
                return mSendType.mSelectedGrades.contains(itemModel);
            }
        }
        return false;
    }

    @Override
    protected int getItemType(Object itemModel) {
        if (itemModel instanceof TitleHolder) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, Object itemModel) {
        if (getItemType(itemModel) == TYPE_TITLE) {
            holder.addOnClickListener(R.id.tv_select_all);
            TextView tvTitle = holder.getView(R.id.tv_title);
            tvTitle.setText(String.valueOf(itemModel));
            // indexOf gives 0 for the first row and -1 if the title is not in the data, and both
            // get the smaller 18 dp top gap. A title at index 3, for example, gets 43 dp, which
            // separates it from the items above.
            if (getData().indexOf(itemModel) <= 0) {
                tvTitle.setPadding(
                        tvTitle.getPaddingLeft(),
                        DisplayUtil.dip2px(18),
                        tvTitle.getPaddingRight(),
                        tvTitle.getPaddingBottom()
                );
            } else {
                tvTitle.setPadding(
                        tvTitle.getPaddingLeft(),
                        DisplayUtil.dip2px(43),
                        tvTitle.getPaddingRight(),
                        tvTitle.getPaddingBottom()
                );
            }
        } else {
            TextView tvContent = holder.getView(R.id.tv_content);
            tvContent.setText(String.valueOf(itemModel));
            // The selected state comes from isSelect, so it is recomputed on every bind.
            tvContent.setSelected(isSelect(itemModel));
        }
    }
}
