/*
 * Recycler adapter for app-center items of two kinds. CommodityListBean items are drawn by a
 * BaseChallengeView, which is given the shared callback, H5 URL and VIP flag. AcAppDTOsBean items
 * are drawn by an AppCenterOtherView. getItemType picks a view type from the commodity tag and
 * from whether the logged-in user is a teacher, and convert routes each item by that type. The
 * setters only store their values, which reach a row the next time it is bound.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_AppCenterInformation;
import net.fenrezo.xuelets.magicwork.util.MagicConstant;
import net.fenrezo.xuelets.magicwork.view.AppCenterOtherView;
import net.fenrezo.xuelets.magicwork.view.BaseChallengeView;

public class AppCenterNewAdapter extends XLBaseAdapter<Object, XLBaseViewHolder> {

    private String h5Url;

    private BaseChallengeView.ILChallenge mILChallenge;
    private boolean mIsUserVip;

    private static final int TYPE_OTHER = 0;

    private static final int TYPE_STUDENT_CHALLENGE = 1;
    private static final int TYPE_TEACHER_CHALLENGE = 2;

    private static final int TYPE_STUDENT_MAGIC = 3;
    private static final int TYPE_TEACHER_MAGIC = 4;

    private static final int TYPE_STUDENT_SYNC = 5;
    private static final int TYPE_TEACHER_SYNC = 6;


    /**
     * Student magic and student sync share one layout, and all three teacher types share another.
     * The student challenge has its own layout, and every other item uses the "other" layout.
     */
    public AppCenterNewAdapter() {
        registerMultiItem(TYPE_STUDENT_CHALLENGE, R.layout.item_app_center_challenge);
        registerMultiItem(TYPE_STUDENT_MAGIC, R.layout.item_app_center_student_magic);
        registerMultiItem(TYPE_STUDENT_SYNC, R.layout.item_app_center_student_magic);
        registerMultiItem(TYPE_TEACHER_CHALLENGE, R.layout.item_app_center_teacher_magic);
        registerMultiItem(TYPE_TEACHER_MAGIC, R.layout.item_app_center_teacher_magic);
        registerMultiItem(TYPE_TEACHER_SYNC, R.layout.item_app_center_teacher_magic);
        registerMultiItem(TYPE_OTHER, R.layout.item_app_center_other);
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, Object object) {
        // Only non-commodity objects resolve to TYPE_OTHER, so every commodity bean goes to
        // updateView.
        if (getItemType(object) == TYPE_OTHER) {
            updateOtherView(holder, object);
        } else {
            updateView(holder, object);
        }
    }

    private void updateView(XLBaseViewHolder holder, Object item) {
        if (item instanceof Re_AppCenterInformation.CommodityListBean) {
            // The root view of each registered commodity layout is cast to BaseChallengeView. The
            // three values are set before bindData so that binding can use them.
            BaseChallengeView itemView = (BaseChallengeView) holder.itemView;
            itemView.setILChallenge(mILChallenge);
            itemView.setH5Url(h5Url);
            itemView.setUserVip(mIsUserVip);
            itemView.bindData(((Re_AppCenterInformation.CommodityListBean) item));
        }
    }

    protected void updateOtherView(XLBaseViewHolder holder, Object object) {
        if (object instanceof Re_AppCenterInformation.AcAppDTOsBean) {
            ((AppCenterOtherView) holder.itemView).bindData(((Re_AppCenterInformation.AcAppDTOsBean) object));
        }
    }

    @Override
    protected int getItemType(Object item) {
        // Anything that is not a CommodityListBean stays TYPE_OTHER, including AcAppDTOsBean and
        // null (instanceof is false for null).
        int type = TYPE_OTHER;
        if (item instanceof Re_AppCenterInformation.CommodityListBean) {
            Re_AppCenterInformation.CommodityListBean commodityListBean = (Re_AppCenterInformation.CommodityListBean) item;

            // The checks run in order: a magic tag wins, then the literal "C" selects sync, and
            // any other tag falls through to challenge. For example, tag "C" for a teacher gives
            // TYPE_TEACHER_SYNC (6), and for a student it gives TYPE_STUDENT_SYNC (5).
            if (MagicConstant.isAppTypeMagic(commodityListBean.commodityTypeTag)) {
                type = LoginManager.getInstance().isTeacher() ? TYPE_TEACHER_MAGIC : TYPE_STUDENT_MAGIC;
            } else if (TextUtils.equals(commodityListBean.commodityTypeTag, "C")){
                type = LoginManager.getInstance().isTeacher() ? TYPE_TEACHER_SYNC : TYPE_STUDENT_SYNC;
            } else {
                type = LoginManager.getInstance().isTeacher() ? TYPE_TEACHER_CHALLENGE : TYPE_STUDENT_CHALLENGE;
            }

        }
        return type;
    }


    public void setUserVip(boolean userVip) {
        mIsUserVip = userVip;
    }

    public void setILChallenge(BaseChallengeView.ILChallenge ILChallenge) {
        mILChallenge = ILChallenge;
    }
}
