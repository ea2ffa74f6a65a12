/*
 * A RecyclerView adapter with header and footer support that lists contact users. Each data row
 * uses one of two layouts and holders: ContactGroupChatUser items get the parent-group layout, and
 * all other items get the user layout. The display flags set through the setters are read only
 * when a holder binds, so changes show after the next bind or notify. The adapter also gives the
 * fast scroller the section letter for a position. isCountCheck checks the checked counts against
 * maxCheck, summed over a separate list that can be wider than the displayed one.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroupChatUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.view.contact.ContactParentGroupChatView;
import net.fenrezo.im.view.contact.ContactUserView;

public class ContactUserAdapter extends HeadFootRecyclerAdapter<ContactUser> implements RecyclerViewFastScroller.ScrollBarTextGetter {

    /**
     * These types apply only to data rows; header and footer types come from the superclass.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_PARENT_GROUP = 2;

    /**
     * The list whose checked counts are summed in isCountCheck. It may differ from the displayed
     * data, so that a limit can span several lists.
     */
    private List<ContactUser> mCheckCountUsers;
    private int maxCheck;

    private boolean isShowParent = false;
    private boolean isShowCheck = true;
    private boolean isShowRole = true;
    private boolean isShowFirstChar = true;
    private boolean isShowParentFlag = true;
    private boolean isGroupChat = false;
    private boolean mHideUserIcon;

    public ContactUserAdapter(List<ContactUser> dataList, List<ContactUser> checkCountUsers, int maxCheck) {
        super(dataList);
        this.maxCheck = maxCheck;
        this.mCheckCountUsers = checkCountUsers;
    }

    public ContactUserAdapter(List<ContactUser> dataList, int maxCheck) {
        // With this constructor the displayed list is also the list used for counting checks.
        this(dataList, dataList, maxCheck);
    }

    public void setShowParent(boolean showParent) {
        isShowParent = showParent;
    }

    public void setShowParentFlag(boolean showParentFlag) {
        isShowParentFlag = showParentFlag;
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public void setShowFirstChar(boolean showFirstChar) {
        isShowFirstChar = showFirstChar;
    }

    public void setShowRole(boolean showRole) {
        isShowRole = showRole;
    }

    @Override
    public String getTextToShowInText(int pos) {
        // Clamps pos to the last real data index. For example, with 5 items realCount is 4, so a
        // pos of 7 reads item 4.
        int realCount = getRealCount() - 1;
        int position = pos > realCount ? realCount : pos;
        String firstChar = get(position).getSpecialFirstChar();
        // A first char of "0" is treated like no letter, so the scroller shows an empty string.
        if (!TextUtils.isEmpty(firstChar) && !firstChar.equals("0")) {
            return firstChar;
        } else {
            return "";
        }
    }

    public void setCheckCountUsers(List<ContactUser> checkCountUsers) {
        mCheckCountUsers = checkCountUsers;
    }

    /**
     * Returns false as soon as the running total reaches maxCheck, meaning no further item may be
     * checked. For example, with maxCheck 3 and counts 1 then 2, the total is 3 after the second
     * item and the result is false. With counts 1 and 1 the result is true.
     */
    public boolean isCountCheck() {
        // -1 means no limit on checked users
        if (maxCheck == -1) return true;
        int count = 0;
        for (ContactUser contactUser : mCheckCountUsers) {
            count += contactUser.getCheckedCount();
            if (maxCheck - count <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // The superclass returns a non-zero type for header and footer positions; 0 marks a data
        // row.
        int headerType = super.getItemViewType(position);
        if (headerType != 0) {
            return headerType;
        }
        // getRealPosition converts the adapter position, which includes header rows, into an index
        // in the data list.
        ContactUser contactUser = get(getRealPosition(position));
        if (contactUser instanceof ContactGroupChatUser) {
            return TYPE_PARENT_GROUP;
        } else {
            return TYPE_USER;
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == TYPE_PARENT_GROUP) {
            return R.layout.item_contact_parent_group_chat;
        } else {
            return R.layout.item_contact_user;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ContactUser>> getViewHolderClass(int viewType) {
        if (viewType == TYPE_PARENT_GROUP) {
            return ParentChatHolder.class;
        } else {
            return ViewHolder.class;
        }
    }

    public void setHideUserIcon(boolean hideUserIcon) {
        mHideUserIcon = hideUserIcon;
    }

    /**
     * Binds a parent group-chat entry: it sets the title, decides whether the title is visible,
     * and hands the item to ContactParentGroupChatView.
     */
    public class ParentChatHolder extends EfficientViewHolder<ContactUser> {

        public ParentChatHolder(View view) {
            super(view);
        }

        @Override
        protected void updateView(Context context, ContactUser contactUser) {
            ContactGroupChatUser contactGroupChatUser = (ContactGroupChatUser) contactUser;
            TextView titleView = (TextView) findViewByIdEfficient(R.id.view_contact_parent_group_title);
            ContactParentGroupChatView parentView = (ContactParentGroupChatView) findViewByIdEfficient(R.id.view_contact_parent_group);
            titleView.setText(contactGroupChatUser.getTitle());
            if (contactGroupChatUser.isShowTitle()) {
                // The title is shown only when the item asks for it and the logged-in user is
                // neither education staff nor a student.
                if (LoginManager.getInstance().isEducationStaff() || LoginManager.getInstance().isStudent()) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
            parentView.bindData(contactGroupChatUser);
        }
    }

    public class ViewHolder extends EfficientViewHolder<ContactUser> {

        private ContactUserView mContactUserView;
        private TextView mTvFirstChar;
        private View mLine;
        private View mLineTop;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void updateView(Context context, ContactUser contactUser) {
            // The views are looked up on every bind through findViewByIdEfficient, not once in the
            // constructor.
            mContactUserView = (ContactUserView) findViewByIdEfficient(R.id.contact_user);
            mTvFirstChar = (TextView) findViewByIdEfficient(R.id.tv_first_char);
            mLine = findViewByIdEfficient(R.id.v_item_line);
            mLineTop = findViewByIdEfficient(R.id.v_item_line_top);
            mContactUserView.setHideUserIcon(mHideUserIcon);

            // The letter header and its divider appear only on the first item of a letter section,
            // and only when letters are enabled and isGroupChat is false.
            if (contactUser.isFirstChar() && isShowFirstChar && !isGroupChat) {
                mLine.setVisibility(View.VISIBLE);
                // The top divider appears for the very first item in the list, or for every
                // section start when user icons are hidden. indexOf scans the list on each bind.
                mLineTop.setVisibility(getObjects().indexOf(contactUser) == 0 || mHideUserIcon ? View.VISIBLE : View.GONE);
                mTvFirstChar.setVisibility(View.VISIBLE);
                // Requires the special first char to be non-empty whenever isFirstChar is true, or
                // charAt(0) throws.
                mTvFirstChar.setText(String.valueOf(contactUser.getSpecialFirstChar().charAt(0)));
            } else {
                mLine.setVisibility(View.GONE);
                mLineTop.setVisibility(View.GONE);
                mTvFirstChar.setVisibility(View.GONE);
            }
            // Both branches set the margins, so a recycled holder never keeps an inset from an
            // earlier bind. The dividers are inset by 43dp when check marks are shown and are
            // flush otherwise.
            if (isShowCheck) {
                ((ViewGroup.MarginLayoutParams) mLine.getLayoutParams()).leftMargin = DisplayUtil.dip2px(43);
                ((ViewGroup.MarginLayoutParams) mLineTop.getLayoutParams()).leftMargin = DisplayUtil.dip2px(43);
            } else {
                ((ViewGroup.MarginLayoutParams) mLine.getLayoutParams()).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) mLineTop.getLayoutParams()).leftMargin = 0;
            }
            mContactUserView.setShowCheck(isShowCheck);
            mContactUserView.setShowParent(isShowParent);
            mContactUserView.setShowRole(isShowRole);
            // The adapter is passed along with the item, so the row view can reach this adapter.
            mContactUserView.bindData(contactUser, ContactUserAdapter.this);
        }
    }

}
