/*
 * Binds a chat-style message list in which messages sent by the logged-in user use the right-hand
 * layout and all others use the left-hand one. Each row gets a name, a time, an avatar and message
 * text whose @mentions of the message's target users are coloured. A date header appears on the
 * first row and wherever the day differs from the previous row. Own messages carry a failed-send
 * icon that hands the item back through Listener.reSend. For teachers, other people's messages can
 * be picked in a multi-select mode that edits a caller-supplied list and toggles a delete view.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.CommunicateDTO;
import net.fenrezo.xuelets.homework.model.TargetUserDTO;

public class CommunicateAdapter extends XLBaseAdapter<CommunicateDTO, BaseViewHolder> {
    private static final int SELF = 1;
    private static final int OTHER = 2;

    private Listener mListener;

    /**
     * These fields hold the multi-select state. mSelectList and mDelView come from the caller
     * through setSelectList, and row clicks edit or show them directly rather than copies.
     */
    private boolean mIsMultiSelect = false;
    private List<CommunicateDTO> mSelectList;
    private View mDelView;

    public void setMultiSelect(boolean multiSelect) {
        mIsMultiSelect = multiSelect;
        // Leaving multi-select drops both references, and the full rebind that follows hides every
        // selector again.
        if (!multiSelect) {
            mSelectList = null;
            mDelView = null;
        }

        notifyDataSetChanged();
    }

    public void setSelectList(List<CommunicateDTO> selectList, View delView) {
        mSelectList = selectList;
        mDelView = delView;
    }

    public CommunicateAdapter() {
        registerMultiItem(SELF, R.layout.layout_class_message_right);
        registerMultiItem(OTHER, R.layout.layout_class_message_left);
    }

    @Override
    protected int getItemType(CommunicateDTO item) {
        if (item.getUserId().equals(LoginManager.getInstance().getUserId())) {
            return SELF;
        }
        return OTHER;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunicateDTO item) {
        helper.setText(R.id.tv_name_communicate, item.getUserName());
        helper.setText(R.id.tv_time_communicate, DateTimeUtil.longToDateStr(item.getCommentTime(), "HH:mm"));
        setContent(helper, item.getContext(), item.getTargetList());
        ImageOption circleOption = ImageManager.getCommonProvider().getCircleAvatarOption();
        ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_photo_communicate), item.getUserIcon(), circleOption);

        int position = helper.getAdapterPosition();
        // The position != 0 check keeps get(position - 1) in range. For example, rows stamped
        // 23:50 and 00:10 the next day give false, so the second row shows its MM-dd header.
        boolean dateSameDay = position != 0 && DateTimeUtil.isSameDay(getData().get(position - 1).getCommentTime(), item.getCommentTime());
        helper.setVisible(R.id.tv_date_communicate, position == 0 || !dateSameDay);
        helper.setText(R.id.tv_date_communicate, DateTimeUtil.longToDateStr(item.getCommentTime(), "MM-dd"));

        final ImageView iv = (ImageView) helper.getView(R.id.iv_send_failed_communicate);
        if (getItemType(item) == SELF) {
            iv.setVisibility(item.isSendFailed() ? View.VISIBLE : View.INVISIBLE);
            // The listener is replaced on every bind, so it always refers to the item currently
            // shown in this row.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.reSend(item);
                    }
                }
            });
        }

        // Selection and long-press handling apply only to other people's messages, and only when
        // the logged-in user is a teacher.
        if (getItemType(item) == OTHER && isWorkCreator()) {
            if (mIsMultiSelect) {
                final View view = helper.getView(R.id.iv_select);
                view.setSelected(mSelectList != null && mSelectList.contains(item));
                helper.setGone(R.id.iv_select, true);
                helper.setGone(R.id.view_multi_select_anchor, true);
                helper.getView(R.id.view_multi_select_anchor).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectList != null) {
                            // The selected state read here is the one from before this click. A
                            // selected row is removed, an unselected one is added, and the state
                            // is flipped at the end.
                            if (view.isSelected()) {
                                mSelectList.remove(item);
                            } else {
                                mSelectList.add(item);
                            }

                            if (mDelView != null) {
                                // The delete view stays visible while at least one message is
                                // selected and is hidden once the list becomes empty.
                                if (mSelectList.size() > 0) {
                                    mDelView.setVisibility(View.VISIBLE);
                                } else {
                                    mDelView.setVisibility(View.GONE);
                                }
                            }

                        }
                        view.setSelected(!view.isSelected());
                    }
                });
            } else {
                helper.setGone(R.id.iv_select, false);
                helper.setGone(R.id.view_multi_select_anchor, false);
                // Outside multi-select, the anchor is hidden and its old listener is cleared. Long
                // presses on the text are routed to the adapter's child long-click listener.
                helper.getView(R.id.view_multi_select_anchor).setOnClickListener(null);
                helper.addOnLongClickListener(R.id.tv_content_communicate);
            }
        }
    }

    private boolean isWorkCreator() {
        return LoginManager.getInstance().isTeacher();
    }

    private void setContent(BaseViewHolder helper, String content, List<TargetUserDTO> targetList) {
        // With no targets or no text there is nothing to match, so the text is set as is.
        if (CommonUtil.isEmpty(targetList) || TextUtils.isEmpty(content)) {
            helper.setText(R.id.tv_content_communicate, content);
        } else {
            SpannableString spannableString = new SpannableString(content);
            Matcher matcher = Pattern.compile(getMentionRegex(targetList)).matcher(content);
            // Each match becomes a coloured span; a name that does not follow an @ stays plain.
            while (matcher.find()) {
                setSpan(matcher.start(), matcher.end(), spannableString);
            }
            helper.setText(R.id.tv_content_communicate, spannableString);
        }
    }

    /**
     * Builds an alternation of the quoted target names after a single @. For names Li and Wang the
     * pattern is @(\QLi\E|\QWang\E), so characters such as dots in a name match literally.
     * String.valueOf turns a null name into the text null.
     */
    private String getMentionRegex(List<TargetUserDTO> targetList) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("@(");
        for (int i = 0; i < targetList.size(); i++) {
            stringBuilder.append(Pattern.quote(String.valueOf(targetList.get(i).getTarUserName())));
            if (i < targetList.size() - 1) {
                stringBuilder.append("|");
            }
        }
        stringBuilder.append(")");

        return stringBuilder.toString();
    }

    private void setSpan(int start, int end, SpannableString spannableString) {
        // The span only changes how the text is drawn: its click handler does nothing, and the
        // text takes the accent colour without an underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color1567f0));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void reSend(CommunicateDTO item);
    }

}
