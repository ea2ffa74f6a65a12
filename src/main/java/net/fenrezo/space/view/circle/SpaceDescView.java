/*
 * Shows the header card of a space: its name, detail lines that depend on the space type, counters
 * for dynamics, fans and follows, and a follow button. It also lets the viewer follow, unfollow or
 * edit the signature of their own personal space. bindData stores the model, sets the follow
 * button, then calls updateView, which decides what is visible for the wrapper type; this later
 * step can hide things the earlier one showed. Clicks on the counters open FocusOnActivity, while
 * the follow button goes through CircleUtils and then updates the button and counters. New counts
 * and the edited desc are written back into the stored model, so later clicks and setFocusCount
 * start from current values.
 */
package net.fenrezo.space.view.circle;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.FocusOnActivity;
import net.fenrezo.space.events.DeleteWorkCirCleEvent;
import net.fenrezo.space.events.FocusChangeEvent;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class SpaceDescView extends LinearLayout implements View.OnClickListener {
    private TextView mTextViewName;//创建名字
    private TextView mTextViewArea;//地区
    private TextView mTextView;//就读就职
    private TextView mTextViewDuty;//职称或者班主任或者小组长
    private TextView mTextViewSchoolManager;//校长
    private TextView mTextViewIntro;//简介

    private TextView mTvManagerCount;//关注数
    private TextView mTvFansCount;
    private TextView mTvDynamicCount;//动态数

    private LinearLayout mLinearLayout;
    private Button mBtAttention;
    /**
     * Follow-state code last passed to setAttentionType, with "3" stored as "0". In onClick, "0"
     * triggers a follow, "1" and "2" open the unfollow menu, and any other value does nothing.
     */
    private String mTypeAttention;
    private ImageView mImageView;
    /**
     * Package-visible field, set when the edit dialog's layout loads. The same dialog's confirm
     * handler and its request callback read it again later, so it must stay assigned between those
     * steps.
     */
    EditText editText;
    private LinearLayout mLinearLayoutDynamic;
    private LinearLayout mLinearLayoutFans;
    private LinearLayout mLinearLayoutFocus;

    public SpaceDescView(Context context) {
        this(context, null);
    }

    public SpaceDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * The inflated layout is attached to this view itself. The three counter cells reuse one
     * sub-layout that has tv_desc_count and tv_title_desc, which is why those lookups are scoped
     * to each cell rather than to the whole view.
     */
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        inflate(context, R.layout.view_space_desc, this);
        mLinearLayoutDynamic = (LinearLayout) findViewById(R.id.ll_dynamic);
        mLinearLayoutDynamic.setOnClickListener(this);
        mLinearLayoutFans = (LinearLayout) findViewById(R.id.ll_fans);
        mLinearLayoutFans.setOnClickListener(this);
        UIUtils.trySetRippleBg(mLinearLayoutFans, R.drawable.selector_white_gray);
        mLinearLayoutFocus = (LinearLayout) findViewById(R.id.ll_focus);
        mLinearLayoutFocus.setOnClickListener(this);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_content);
        UIUtils.trySetRippleBg(mLinearLayoutFocus, R.drawable.selector_white_gray);
        mTextViewName = (TextView) findViewById(R.id.tv_space_name);
        mTextViewArea = (TextView) findViewById(R.id.tv_space_address);
        mTextView = (TextView) findViewById(R.id.tv_space_desc);
        mTextViewDuty = (TextView) findViewById(R.id.tv_space_duty);
        mTextViewIntro = (TextView) findViewById(R.id.tv_intro);
        // Fetched from the focus cell, so this TextView shows the follow count even though its
        // name says manager count.
        mTvManagerCount = (TextView) mLinearLayoutFocus.findViewById(R.id.tv_desc_count);
        ((TextView) mLinearLayoutFocus.findViewById(R.id.tv_title_desc)).setText("关注");
        mTvFansCount = (TextView) mLinearLayoutFans.findViewById(R.id.tv_desc_count);
        ((TextView) mLinearLayoutFans.findViewById(R.id.tv_title_desc)).setText("粉丝");
        mTvDynamicCount = (TextView) mLinearLayoutDynamic.findViewById(R.id.tv_desc_count);
        ((TextView) mLinearLayoutDynamic.findViewById(R.id.tv_title_desc)).setText("动态");
        mTextViewSchoolManager = (TextView) findViewById(R.id.tv_school_manager);
        mBtAttention = (Button) findViewById(R.id.bt_attention);
        mBtAttention.setOnClickListener(this);
        mImageView = (ImageView) findViewById(R.id.iv_edit_intro);
        mImageView.setOnClickListener(this);
    }

    /**
     * Runs the two-argument bind first, then optionally hides the focus counter.
     */
    public void bindData(Re_Space re_space, boolean hideContent, boolean hideFocus) {
        bindData(re_space, hideContent);
        // This runs after the full bind, so when hideFocus is set it overrides the "Person" case,
        // which makes the focus entry visible.
        if (hideFocus) {
            mLinearLayoutFocus.setVisibility(GONE);
        }
    }

    /**
     * Null until the first bindData. onClick returns early while it is null, but setIntro and
     * setFocusCount dereference it without a check, so they need a prior bind.
     */
    private Re_Space mRe_space;

    public void bindData(Re_Space re_space, boolean hideContent) {
        // Stored before updateView runs because setIntro, called from updateView, reads mRe_space
        // to decide whether to show the edit icon.
        this.mRe_space = re_space;
        if (!TextUtils.isEmpty(re_space.getWrapper().getName())) {
            mTextViewName.setText(re_space.getWrapper().getName());
            mTextViewName.setVisibility(VISIBLE);
        } else {
            mTextViewName.setVisibility(GONE);
        }
        // Only ever hides the content block. Passing false later does not make it visible again.
        if (hideContent) {
            mLinearLayout.setVisibility(GONE);
        }
        // The button is hidden when the signed-in user created the space or the space is flagged
        // as a default one. In every other case the button's look comes from the server's
        // attention status.
        if (LoginManager.getInstance().getUserId().equals(re_space.getWrapper().getCreateUserId()) || CommonUtil.isOne(re_space.getWrapper().getIsDefault())) {//如果是自己，隐藏关注按钮,或者默认动态
            mBtAttention.setVisibility(GONE);
        } else {
            setAttentionType(re_space.getWrapper().getAttentionStatus());
        }
        updateView(re_space.getWrapper());
    }

    /**
     * Codes "0" and "3" both render the orange follow button and store "0". "1" and "2" render
     * grey buttons with a down arrow, and "-1" hides the button. Any other value matches no case,
     * so the button keeps its previous look while mTypeAttention still holds the raw value.
     */
    public void setAttentionType(String attention) {
        mTypeAttention = attention;
        switch (mTypeAttention) {
            case "0":
            case "3":
                mTypeAttention = "0";
                mBtAttention.setVisibility(VISIBLE);
                mBtAttention.setText("关注");
                mBtAttention.setBackgroundResource(R.drawable.round_square_dark_orange);
                mBtAttention.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_people_plus_white, 0, 0, 0);
                mBtAttention.setTextAppearance(getContext(), R.style.dark_orange_bt);
                break;
            case "1":

                mTypeAttention = attention;
                mBtAttention.setVisibility(VISIBLE);
                mBtAttention.setText("已关注");
                mBtAttention.setBackgroundResource(R.drawable.round_square_grey);
                mBtAttention.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_people_grey, 0, R.mipmap.ic_down_arrow_gray, 0);
                mBtAttention.setTextAppearance(getContext(), R.style.dark_grey_bt);
                break;
            case "2":
                mTypeAttention = attention;
                mBtAttention.setVisibility(VISIBLE);
                mBtAttention.setText("互相关注");
                mBtAttention.setBackgroundResource(R.drawable.round_square_grey);
                mBtAttention.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_double_arrow, 0, R.mipmap.ic_down_arrow_gray, 0);
                mBtAttention.setTextAppearance(getContext(), R.style.dark_grey_bt);
                break;
            case "-1":
                mTypeAttention = attention;
                mBtAttention.setVisibility(GONE);
                break;
        }
    }


    /**
     * Each branch shows or hides rows for one space type; a type matching no case changes no
     * visibility here. After the switch, the area text and all three counters are filled for every
     * type.
     */
    private void updateView(Re_Space.WrapperBean wapper) {

        switch (wapper.getType()) {
            case "Class":
                // Class spaces hide the whole description block. Because updateView runs after
                // setAttentionType, the later hide of the follow button below overrides whatever
                // state bindData gave it.
                findViewById(R.id.ll_space_desc).setVisibility(GONE);
                mTextViewIntro.setVisibility(GONE);
                mTextViewArea.setVisibility(GONE);
                if (!TextUtils.isEmpty(wapper.getRemark())) {
                    mTextViewDuty.setVisibility(VISIBLE);
                    mTextViewDuty.setText("班主任：" + wapper.getRemark());
                }

                mBtAttention.setVisibility(GONE);
                break;
            case "SchoolSpace":
            case "SchoolCircle":
                mLinearLayoutDynamic.setVisibility(VISIBLE);

                mLinearLayoutFans.setVisibility(VISIBLE);

                mLinearLayoutFocus.setVisibility(GONE);
                mTextViewArea.setVisibility(VISIBLE);
                // The school motto reuses the intro row. isSign is false, so the edit icon is
                // never shown for school spaces.
                setIntro("校训", wapper.getDesc(), false);
                mTextViewDuty.setVisibility(GONE);
                if (!TextUtils.isEmpty(wapper.getRemark())) {
                    mTextViewSchoolManager.setVisibility(VISIBLE);
                    mTextViewSchoolManager.setText("校长：" + wapper.getRemark());
                }
                break;

            case "Education":
                mLinearLayoutDynamic.setVisibility(VISIBLE);
                mLinearLayoutFans.setVisibility(VISIBLE);

                mLinearLayoutFocus.setVisibility(GONE);
                setIntro("简介", wapper.getDesc(), false);
                mTextViewArea.setVisibility(VISIBLE);
                break;
            // Unlike the neighbouring cases, Research does not hide the focus counter, so that
            // counter keeps the visibility it had from the layout or an earlier bind.
            case "Research":
                mLinearLayoutDynamic.setVisibility(VISIBLE);
                mLinearLayoutFans.setVisibility(VISIBLE);
                mTextViewIntro.setVisibility(VISIBLE);
                mTextViewArea.setVisibility(VISIBLE);
                setIntro("简介", wapper.getDesc(), false);
                break;
            case "Famous":
                mLinearLayoutDynamic.setVisibility(VISIBLE);
                mLinearLayoutFans.setVisibility(VISIBLE);

                mLinearLayoutFocus.setVisibility(GONE);
                setIntro("简介", wapper.getDesc(), false);
                mTextViewArea.setVisibility(GONE);
                mTextViewDuty.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(wapper.getRemark())) {
                    mTextViewDuty.setText("创建人：" + wapper.getRemark());//这里字段复用一下了
                } else {
                    mTextViewDuty.setVisibility(GONE);
                }
                break;
            case "Interest":
                mLinearLayoutDynamic.setVisibility(VISIBLE);
                mLinearLayoutFans.setVisibility(VISIBLE);

                mLinearLayoutFocus.setVisibility(GONE);
                mTextViewIntro.setVisibility(VISIBLE);
                setIntro("简介", wapper.getDesc(), false);
                mTextViewArea.setVisibility(GONE);

                break;
            // Person spaces are the only type that shows the focus counter and passes isSign =
            // true. This makes the signature editable when the viewer owns the space.
            case "Person":
                mLinearLayoutFocus.setVisibility(VISIBLE);
                mLinearLayoutFans.setVisibility(VISIBLE);
                mLinearLayoutDynamic.setVisibility(VISIBLE);

                mTextViewArea.setVisibility(VISIBLE);
                setIntro("签名", wapper.getDesc(), true);

                // Maps the identity string to a small code. An identity that matches none of the
                // four strings leaves type at -1, so no inner case runs and mTextView stays
                // visible with its current text.
                int type = -1;
                switch (wapper.getIid()) {
                    case "STUDENT":
                        type = 0;
                        break;
                    case "PARENT":
                        type = 1;
                        break;
                    case "TEACHER":
                        type = 2;
                        break;
                    case "EDUCATION_STAFF":
                        type = 3;
                        break;
                }
                // Made visible first, then hidden again by a branch whose workSpace is empty. For
                // example, a STUDENT with an empty workSpace ends with the row gone.
                mTextView.setVisibility(VISIBLE);
                switch (type) {
                    case 0:
                        if (!TextUtils.isEmpty(wapper.getWorkSpace())) {
                            mTextView.setText("就读：" + wapper.getWorkSpace());
                        } else {
                            mTextView.setVisibility(GONE);
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(wapper.getWorkSpace())) {
                            mTextView.setText("孩子就读：" + wapper.getWorkSpace());
                        } else {
                            mTextView.setVisibility(GONE);
                        }
                        break;
                    case 2:
                    case 3:
                        if (!TextUtils.isEmpty(wapper.getWorkSpace())) {
                            mTextView.setText("就职：" + wapper.getWorkSpace());
                        } else {
                            mTextView.setVisibility(GONE);
                        }
                        break;
                }


                mTextViewDuty.setVisibility(VISIBLE);
                mTextViewDuty.setText(wapper.getIdentityName());
                break;

        }
        // An empty area leaves the row's current text in place instead of clearing it.
        if (!TextUtils.isEmpty(wapper.getArea())) {
            mTextViewArea.setText(wapper.getArea());
        }
        // Counts arrive as strings in the wrapper and are formatted through
        // ConvertUtil.toMillionCount for display.
        mTvDynamicCount.setText(ConvertUtil.toMillionCount(wapper.getDcount()));
        mTvFansCount.setText(ConvertUtil.toMillionCount(wapper.getFcount()));
        mTvManagerCount.setText(ConvertUtil.toMillionCount(wapper.getAttentionCount()));

    }

    /**
     * Adds the signed delta to the stored follow count and writes it back into the model, so
     * repeated calls accumulate. For example, a stored "12" and a delta of -1 become 11, saved as
     * "11" and shown as 11.
     */
    public void setFocusCount(int cout) {
        int count = ConvertUtil.toInt(mRe_space.getWrapper().getAttentionCount()) + cout;
        mRe_space.getWrapper().setAttentionCount(count + "");
        mTvManagerCount.setText(ConvertUtil.toMillionCount(count));
    }

    /**
     * The edit icon is only ever made visible here, never hidden. A value that is null, empty or
     * only spaces shows the "not added" text instead, so "  " gives the placeholder rather than
     * the title followed by blanks.
     */
    public void setIntro(String title, String value, boolean isSign) {

        if (isSign && LoginManager.getInstance().getUserId().equals(mRe_space.getWrapper().getCreateUserId())) {
            mImageView.setVisibility(VISIBLE);
        }

        mTextViewIntro.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim())) {
            mTextViewIntro.setText(title + "：" + value);
        } else {
            mTextViewIntro.setText("未添加" + title);
        }
    }

    @Override
    public void onClick(View v) {
        if (mRe_space == null) {
            return;
        }
        // Opens the fans list with the current fan count, space id, creator id and space type.
        if (v.getId() == R.id.ll_fans) {
            FocusOnActivity.startByFans(getContext(), mRe_space.getWrapper().getFcount(),
                    mRe_space.getWrapper().getId(),mRe_space.getWrapper().getCreateUserId(), mRe_space.getWrapper().getType());
        } else if (v.getId() == R.id.ll_focus) {
            // Opens the follow list. Unlike the fans list, no space type is passed.
            FocusOnActivity.startByFocus(getContext(), mRe_space.getWrapper().getAttentionCount(),
                    mRe_space.getWrapper().getId(),mRe_space.getWrapper().getCreateUserId());
        } else if (v.getId() == R.id.bt_attention) {
            // Follow path: the callback reads the new status from the RE_Attention result rather
            // than assuming "1", so a mutual follow shows as "2". It then raises the stored fan
            // count by one, so "9" becomes 10, and posts FocusChangeEvent(true).
            if (mTypeAttention.equals("0")) {
                CircleUtils.saveAttention(getContext(), mRe_space.getWrapper().getId(), new CircleUtils.AttentionCallback() {
                    @Override
                    public void callBack(Object data, boolean isSuccess) {
                        mTypeAttention = ((RE_Attention) data).getAttentionStatus();
                        setAttentionType(mTypeAttention);
                        int fcount = ConvertUtil.toInt(mRe_space.getWrapper().getFcount());
                        fcount++;
                        mRe_space.getWrapper().setFcount(fcount + "");
                        mTvFansCount.setText(ConvertUtil.toMillionCount(fcount));
                        RxBusManager.getInstance().post(new FocusChangeEvent(true));

                    }


                });
            } else if (mTypeAttention.equals("1") || mTypeAttention.equals("2")) {
                CircleUtils.showDeleteAttentionPopWindow(getContext(), v, new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String title, String value) {
                        String content;
                        if ("2".equals(mTypeAttention)) {
                            content = String.format("确认要取消关注“%s”，同时删除与该好友的聊天记录？", mRe_space.getWrapper().getName());

                        } else {
                            content = "确定取消关注该空间？";
                        }
                        new XLAlertPopup.Builder(getContext(), v)
                                .setTitle("取消关注")
                                .setContent(content)
                                .setNegativeText("取消")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View v, boolean isConfirm) {
                                        // Nothing is sent unless the user confirms; cancelling
                                        // only closes the popup.
                                        if (isConfirm) {
                                            CircleUtils.deleteAttention(getContext(), mRe_space.getWrapper().getId(), new CircleUtils.AttentionCallback() {
                                                @Override
                                                public void callBack(Object data, boolean isSuccess) {
                                                    // After a delete the state is reset to "0" directly,
                                                    // whatever the server returned. The fan count is
                                                    // lowered by one and FocusChangeEvent(false) is
                                                    // posted.
                                                    mTypeAttention = "0";
                                                    setAttentionType(mTypeAttention);
                                                    int fcount = ConvertUtil.toInt(mRe_space.getWrapper().getFcount());
                                                    fcount--;
                                                    mRe_space.getWrapper().setFcount(fcount + "");
                                                    mTvFansCount.setText(ConvertUtil.toMillionCount(fcount));
                                                    RxBusManager.getInstance().post(new FocusChangeEvent(false));
                                                    // DeleteWorkCirCleEvent is posted only when the
                                                    // signed-in user is in the space's cusers list and
                                                    // the space type is Famous or Interest.
                                                    if (!CommonUtil.isEmpty(mRe_space.getWrapper().getCusers()) && mRe_space.getWrapper().getCusers().contains(LoginManager.getInstance().getUserId())) {
                                                        if (mRe_space.getWrapper().getType().equals("Famous") || mRe_space.getWrapper().getType().equals("Interest")) {
                                                            RxBusManager.getInstance().post(new DeleteWorkCirCleEvent());
                                                        }
                                                    }
                                                }
                                            });


                                        }
                                    }

                                }).build().show();
                    }
                });
            }
        } else if (v.getId() == R.id.iv_edit_intro) {
            // Signature editor: the dialog layout is filled in onLoad, and the confirm handler
            // saves the text and updates both the label and the model.
            new XLAlertPopup.Builder(getContext(), v)
                    .setContentLayout(R.layout.dialog_edit_intro, new XLAlertPopup.IDialogViewListener() {
                        @Override
                        public void onLoad(View view) {
                            editText = (EditText) view.findViewById(R.id.et_edit_intro);
                            // setFilters replaces any filters declared in the dialog layout, so
                            // MyInputFilter is the only filter on this field.
                            editText.setFilters(new InputFilter[]{new MyInputFilter()});
                            if (!TextUtils.isEmpty(mRe_space.getWrapper().getDesc())) {
                                editText.setText(mRe_space.getWrapper().getDesc());
                            }
                            // Delayed by 300 ms so that focus, the keyboard and moving the cursor
                            // to the end happen after the popup is shown.
                            XLExecutor.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    editText.requestFocus();
                                    SoftKeyboardUtil.showInputMethod(getContext(), editText);
                                    editText.setSelection(editText.getText().toString().length());
                                }
                            }, 300L);


                        }
                    })
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isConfirm) {
                            // The keyboard is hidden on both confirm and cancel. This casts the
                            // context to Activity, so the view must be hosted directly in an
                            // Activity.
                            SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
                            if (isConfirm) {
                                // Needs the hosting context to be an XLBaseActivity for the
                                // loading dialog and error toast.
                                final XLBaseActivity activity = (XLBaseActivity) getContext();
                                activity.displayLoadingDlg("加载中...");
                                Api.ready.updateSummaryAndName(mRe_space.getWrapper().getId(), editText.getText().toString()).request(new ReqCallBack<RE_Result>() {
                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        activity.dismissLoadingDlg();
                                        // The label and the stored desc are updated only after the
                                        // server accepts the change. The next edit then pre-fills
                                        // with the saved text.
                                        setIntro("签名", editText.getText().toString(), true);
                                        mRe_space.getWrapper().setDesc(editText.getText().toString());
                                    }

                                    @Override
                                    public void onReqFailed(String errMsg) {
                                        activity.showOpenApiErrorToast(errMsg);
                                    }
                                });
                            }
                        }
                    }).setNegativeText("取消")
                    .build().show();
        }
    }

    // Strips spaces and line breaks from typed or pasted text
    class MyInputFilter implements InputFilter {


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() < 1) {
                return null;
            } else {
                char[] c = source.toString().toCharArray();
                char[] v = new char[c.length];
                int j = 0;
                for (int i = 0; i < c.length; i++) {
                    if (c[i] != ' ' && c[i] != '\n') {
                        v[j] = c[i];
                        j++;
                    }
                }
                // trim also drops other control characters at either end, such as tabs, though
                // tabs in the middle stay.
                return String.valueOf(v).trim();
            }

        }
    }

}
