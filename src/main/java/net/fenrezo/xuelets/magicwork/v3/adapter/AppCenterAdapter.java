/*
 * Binds sub-center items to challenge item views for one list page at a time. The owning activity
 * sets a single app type, which picks the layout for every row and decides how each item's appType
 * is rewritten before binding. Each row view gets the shared tap listener and H5 link before its
 * data is bound.
 */
package net.fenrezo.xuelets.magicwork.v3.adapter;

import android.text.TextUtils;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;
import net.fenrezo.xuelets.magicwork.view.BaseChallengeView;

/**
 * Every row has the same view type, so one adapter shows only one kind of list.
 */
public class AppCenterAdapter extends XLBaseAdapter<RE_GetSubCenterList.WrapperDTO, XLBaseViewHolder> {

    public static final int TYPE_STUDENT_COMPETITION = 1;
    public static final int TYPE_TEACHER_COMPETITION = 2;
    public static final int TYPE_STUDENT_MAGIC = 3;
    public static final int TYPE_TEACHER_MAGIC = 4;
    public static final int TYPE_STUDENT_SYNC = 5;
    public static final int TYPE_TEACHER_SYNC = 6;
    /**
     * Defaults to the student competition type until setAppType is called.
     */
    private int mAppType = TYPE_STUDENT_COMPETITION;
    private BaseChallengeView.ILChallenge mILChallenge;

    private String mH5Url;

    public AppCenterAdapter() {
        // Student magic and sync share one layout, and all three teacher types share another; each
        // layout's root view must be a BaseChallengeView, because convert casts to it.
        registerMultiItem(TYPE_STUDENT_COMPETITION, R.layout.item_app_center_challenge);
        registerMultiItem(TYPE_STUDENT_MAGIC, R.layout.item_app_center_student_magic);
        registerMultiItem(TYPE_STUDENT_SYNC, R.layout.item_app_center_student_magic);
        registerMultiItem(TYPE_TEACHER_COMPETITION, R.layout.item_app_center_teacher_magic);
        registerMultiItem(TYPE_TEACHER_MAGIC, R.layout.item_app_center_teacher_magic);
        registerMultiItem(TYPE_TEACHER_SYNC, R.layout.item_app_center_teacher_magic);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetSubCenterList.WrapperDTO data) {
        // The data object is changed in place, so the appType it gets here is what goChallenge
        // later reads. For example, a sync list turns every item into "C", while a magic item
        // arriving with "" becomes "T".
        switch (mAppType) {
            case TYPE_STUDENT_COMPETITION:
            case TYPE_TEACHER_COMPETITION:
                data.appType = "TO";
                break;
            case TYPE_STUDENT_SYNC:
            case TYPE_TEACHER_SYNC:
                data.appType = "C";
                break;
            default:
                if (TextUtils.isEmpty(data.appType)) {
                    data.appType = "T";
                }
                break;
        }
        BaseChallengeView challengeView = ((BaseChallengeView) helper.itemView);
        challengeView.setILChallenge(mILChallenge);
        // Set before bindData so the view has the link while it binds.
        challengeView.setH5Url(mH5Url);
        challengeView.bindData(data);
    }

    @Override
    protected int getItemType(RE_GetSubCenterList.WrapperDTO wrapperDTO) {
        // Ignores the item and returns the page-wide type.
        return mAppType;
    }

    public void setAppType(int appType) {
        // Call this before items are bound; rows already on screen keep their old layout and
        // appType until they are bound again.
        mAppType = appType;
    }

    public void setILChallenge(BaseChallengeView.ILChallenge ILChallenge) {
        this.mILChallenge = ILChallenge;
    }

    public void setH5Url(String h5Url) {
        this.mH5Url = h5Url;
    }
}
