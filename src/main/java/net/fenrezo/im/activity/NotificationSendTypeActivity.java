/*
 * Lets the user choose which kinds of school notification to publish, from up to three types the
 * user's permissions allow, and hands the choice back to the launching screen. A caller starts it
 * with show, passing any earlier choice, and reads the answer with getSelectedTypes. initDatas
 * builds SendType rows and re-marks those whose type number matches the earlier choice. Tapping a
 * plain row toggles it, while type 3 opens a bottom sheet, run by BottomMenuHelper, that loads
 * that type's subjects and grades once and lets the user pick them. Confirming turns selected rows
 * into NotificationSendTypeDTO objects, and the title buttons and Back close an open sheet before
 * doing anything else.
 */
package net.fenrezo.im.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.DividerDecoration;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationSchoolSendTypeAdapter;
import net.fenrezo.im.adapter.NotificationSchoolSubjectGradeAdapter;
import net.fenrezo.im.model.NotificationSendTypeDTO;
import net.fenrezo.im.model.RE_UserAuthority;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.NotificationUtil;

/**
 * 为学校类型Notification发布指定类型
 */
public class NotificationSendTypeActivity extends XLBaseSwipeBackActivity {

    /**
     * One extra key carries the earlier selection into the screen and the new selection back out
     * in the result Intent.
     */
    private static final String PARAM_SELECT_TYPE = "PARAM_SELECT_TYPE";

    private XLRecyclerView mRecyclerView;
    private NotificationSchoolSendTypeAdapter mAdapter;

    /**
     * The list travels as a Serializable extra, and the answer arrives in the caller's
     * onActivityResult under requestCode, to be read with getSelectedTypes.
     */
    public static void show(Activity activity, int requestCode, ArrayList<NotificationSendTypeDTO> dtos) {
        Intent intent = new Intent(activity, NotificationSendTypeActivity.class);
        intent.putExtra(PARAM_SELECT_TYPE, dtos);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when data is null, when the extra is absent (genResultData leaves it out if
     * nothing is selected), or when the cast throws; callers must treat null as "no types chosen".
     */
    @Nullable
    public static ArrayList<NotificationSendTypeDTO> getSelectedTypes(Intent data) {
        if (data != null && data.hasExtra(PARAM_SELECT_TYPE)) {
            try {
                return (ArrayList<NotificationSendTypeDTO>) data.getSerializableExtra(PARAM_SELECT_TYPE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_send_type);
        setStatusBarColor();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // title_right_text acts as the confirm button; its tap is handled in onClick.
        NotificationUtil.stylePublishConfirmView((TextView) bindView(R.id.title_right_text));

        mRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_typeList);

        // A transparent 12dp divider only adds spacing between rows.
        mRecyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                .setHeight(DisplayUtil.dip2px(12))
                .setColor(Color.TRANSPARENT)
                .build());
        mAdapter = new NotificationSchoolSendTypeAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Only taps on a row's layout_container count. A type that needs subjects or grades is not
        // toggled here; its selected flag is set later by updateSendTypeSelect from the sheet, and
        // the row is redrawn in both branches.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.layout_container) {
                    SendType item = mAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }

                    if (!item.needSubjectOrGrade()) {
                        item.setSelected(!item.isSelected());
                    } else {
                        getBottomMenuHelper().show(item);
                    }
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        initDatas();
    }

    /**
     * Rows are added in the fixed order 1, 2, 3, each only if the matching permission check
     * passes. An earlier choice is matched by mType, so a previously chosen type the user can no
     * longer publish is dropped, and a matched row takes the DTO's subject and grade lists by
     * reference.
     */
    private void initDatas() {
        List<NotificationSendTypeDTO> selectedTypes = null;
        try {
            // A failed cast is logged and handled as if nothing had been chosen before.
            selectedTypes = (List<NotificationSendTypeDTO>) getIntent().getSerializableExtra(PARAM_SELECT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<SendType> types = new ArrayList<>(3);

        if (TeachAuthUtil.canPushNotifyAdmin()) {
            types.add(new SendType(1, "PUSH_ADMIN_NOTIFY", "行政通知"));
        }
        if (TeachAuthUtil.canPushNotifyDirector()) {
            types.add(new SendType(2, "PUSH_NOTIFY_DIRECTOR", "教研通知—校教研主任"));
        }
        if (TeachAuthUtil.canPushNotifyHeadman()) {
            types.add(new SendType(3, "PUSH_NOTIFY_HEADMAN", "教研通知—校教研组长"));
        }

        if (!CommonUtil.isEmpty(selectedTypes)) {
            for (SendType type : types) {
                for (NotificationSendTypeDTO selectedType : selectedTypes) {
                    if (type.mType == selectedType.mType) {
                        type.setSelected(true);
                        type.mSelectedSubjects = selectedType.mSelectedSubjects;
                        type.mSelectedGrades = selectedType.mSelectedGrades;
                    }
                }
            }
        }

        // With no permitted types, setNewData is skipped and the adapter keeps its current,
        // initially empty, data.
        if (!types.isEmpty()) {
            mAdapter.setNewData(types);
        }
    }

    /**
     * Both title buttons first close a visible bottom sheet and stop there, so a second tap is
     * needed to confirm or leave. The left button finishes without setResult, so the caller gets
     * the default cancelled result.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.title_right_text) {
            if (hideBottomMenu()) {
                return;
            }
            setResult(Activity.RESULT_OK, genResultData());
            finish();
        } else if (v.getId() == R.id.title_left_image) {
            if (hideBottomMenu()) {
                return;
            }
            finish();
        }
    }

    /**
     * The list is created only on the first selected row, so when nothing is selected the Intent
     * has no extra and getSelectedTypes returns null rather than an empty list. Example: rows 1
     * and 3 selected give two DTOs in adapter order, type 1 with null lists and type 3 carrying
     * its chosen subjects and grades.
     */
    private Intent genResultData() {
        Intent intent = new Intent();
        ArrayList<NotificationSendTypeDTO> selected = null;
        for (SendType type : mAdapter.getData()) {
            if (type.isSelected()) {
                if (selected == null) {
                    selected = new ArrayList<>(mAdapter.getDataSize());
                }
                // Adding the DTO before filling it is harmless because the list holds the same
                // object reference.
                NotificationSendTypeDTO dto = new NotificationSendTypeDTO();
                selected.add(dto);
                dto.mType = type.mType;
                dto.mDesc = type.desc;
                dto.mSelectedSubjects = type.mSelectedSubjects;
                dto.mSelectedGrades = type.mSelectedGrades;
            }
        }

        if (selected != null) {
            intent.putExtra(PARAM_SELECT_TYPE, selected);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back also closes an open sheet first instead of leaving the screen.
        if (hideBottomMenu()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * True only when the sheet has been created and is visible, in which case its hide animation
     * has just started.
     */
    private boolean hideBottomMenu() {
        return mBottomMenuHelper != null && mBottomMenuHelper.onBackPressed();
    }

    /**
     * Row model for one type. mType is 1, 2 or 3 as built in initDatas. mSubjects and mGrades are
     * the options loaded from the server, mSelectedSubjects and mSelectedGrades are the user's
     * picks, and mIsSelected is kept apart from both.
     */
    public static class SendType {
        public final int mType;
        public final String desc;
        public final String authCode;
        private boolean mIsSelected = false;
        public List<RE_UserAuthority.SubjectDTO> mSubjects;
        public List<RE_UserAuthority.GradeDTO> mGrades;
        public List<RE_UserAuthority.SubjectDTO> mSelectedSubjects;
        public List<RE_UserAuthority.GradeDTO> mSelectedGrades;

        private StringBuilder mStringBuilderTemp;

        public SendType(int type, String authCode, String desc) {
            this.mType = type;
            this.desc = desc;
            this.authCode = authCode;
        }


        public boolean isSelected() {
            return mIsSelected;
        }

        public void setSelected(boolean selected) {
            mIsSelected = selected;
        }


        /**
         * True once options have been loaded; show uses it to skip a second request.
         */
        public boolean hasSubjectOrGrade() {
            return !CommonUtil.isEmpty(mSubjects) || !CommonUtil.isEmpty(mGrades);
        }


        /**
         * Only type 3 opens the subject and grade sheet; the other types toggle directly.
         */
        public boolean needSubjectOrGrade() {
            return mType == 3;
        }

        /**
         * Builds the row summary from the chosen counts. Example: 2 subjects and 3 grades give
         * "2个学科，3个年级", 2 subjects and no grades give "2个学科", and nothing chosen gives "".
         */
        public String getSelectedSubjectGradeInfo() {
            if (CommonUtil.isEmpty(mSelectedSubjects) && CommonUtil.isEmpty(mSelectedGrades)) {
                return "";
            }

            // One StringBuilder per SendType is reused and cleared on every call, so each call
            // returns a fresh String built from the same buffer.
            StringBuilder sb = initStringBuilderTemp();

            int subjectSize = CommonUtil.getSize(mSelectedSubjects);
            if (subjectSize > 0) {
                sb.append(subjectSize);
                sb.append("个学科");
            }

            int gradeSize = CommonUtil.getSize(mSelectedGrades);
            if (gradeSize > 0) {
                if (subjectSize > 0) {
                    sb.append('，');
                }
                sb.append(gradeSize);
                sb.append("个年级");
            }
            return sb.toString();
        }

        @NonNull
        private StringBuilder initStringBuilderTemp() {
            if (mStringBuilderTemp == null) {
                mStringBuilderTemp = new StringBuilder();
            }
            mStringBuilderTemp.setLength(0);
            return mStringBuilderTemp;
        }

        /**
         * Non-null only while a request is pending; it is cleared on success, on failure and by
         * cancelCall.
         */
        private XLCall<RE_UserAuthority> mXLCall;

        private void cancelCall() {
            if (mXLCall != null) {
                mXLCall.cancel();
                mXLCall = null;
            }
        }

        /**
         * Requests authorities for this type's single authCode, passing owner to requestV2. A
         * missing wrapper list is sent down the failure path with null code and message. Only the
         * first wrapper is read; when the list is empty the loop does nothing and the caller still
         * gets success with the old options.
         */
        private void requestCall(LifecycleOwner owner, final ReqCallBackV2<RE_UserAuthority> callBackV2) {
            ArrayList<String> authCodeList = new ArrayList<>(1);
            authCodeList.add(authCode);
            mXLCall = Api.ready.getUserAuthorities(authCodeList).requestV2(owner, new ReqCallBackV2<RE_UserAuthority>() {
                @Override
                public void onReqSuccess(RE_UserAuthority result) {
                    mXLCall = null;
                    if (result.wrapper == null) {
                        onReqFailed(null, null);
                        return;
                    }

                    // only the first wrapper is used
                    for (RE_UserAuthority.WrapperDTO wrapperDTO : result.wrapper) {
                        // Subjects are taken as they arrive; grades come as integers and are
                        // turned into GradeDTO objects.
                        mSubjects = wrapperDTO.subject;
                        // When the first wrapper has no grades, mGrades keeps whatever it held
                        // before.
                        if (!CommonUtil.isEmpty(wrapperDTO.grade)) {
                            mGrades = new ArrayList<>(wrapperDTO.grade.size());
                            for (Integer grade : wrapperDTO.grade) {
                                RE_UserAuthority.GradeDTO dto = new RE_UserAuthority.GradeDTO();
                                mGrades.add(dto);
                                // The id is the grade number as a decimal string, so grade 3 gives
                                // gradeId "3"; the name is the NumberUtils conversion followed by
                                // "年级".
                                dto.gradeId = "" + grade;
                                dto.gradeName = NumberUtils.numberToChineseIgnoreOneTen(grade) + "年级";
                            }
                        }
                        break;
                    }
                    if (callBackV2 != null) {
                        callBackV2.onReqSuccess(result);
                    }
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mXLCall = null;
                    if (callBackV2 != null) {
                        callBackV2.onReqFailed(errorCode, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Created on the first type-3 tap; until then hideBottomMenu sees null and lets Back and the
     * title buttons act normally.
     */
    private BottomMenuHelper mBottomMenuHelper;

    private BottomMenuHelper getBottomMenuHelper() {
        if (mBottomMenuHelper == null) {
            mBottomMenuHelper = new BottomMenuHelper(this);
        }
        return mBottomMenuHelper;
    }

    /**
     * Bottom sheet inflated from a ViewStub on first use. It shows one SendType at a time in a
     * three-column grid with full-width title rows, and it slides the list 370dp in and out.
     */
    private class BottomMenuHelper implements View.OnClickListener, ILoadingIndicatorImp.IListener {
        private final XLBaseActivity mXLBaseActivity;

        private View mRootView;
        private XLRecyclerView mRecyclerView;
        private View mViewShadow;
        private NotificationSchoolSubjectGradeAdapter mSubjectGradeAdapter;

        private boolean mInit;
        @Nullable
        private SendType mSendType;

        private BottomMenuHelper(XLBaseActivity xlBaseActivity) {
            mXLBaseActivity = xlBaseActivity;
        }

        /**
         * Switching to a different type cancels the previous type's pending request. Options
         * already loaded are shown at once; otherwise they are fetched. The show animation starts
         * and any running hide is cancelled.
         */
        void show(@NonNull SendType sendType) {
            if (mSendType != null && mSendType != sendType) {
                mSendType.cancelCall();
            }
            mSendType = sendType;

            if (mRootView == null) {
                init();
            }

            if (sendType.hasSubjectOrGrade()) {
                initData(sendType);
            } else {
                request(sendType);
            }

            mShowAnimator.start();
            mHideAnimator.cancel();
        }

        /**
         * Does nothing before the sheet exists. The hide listener hides the shadow at the start
         * and sets the root to GONE at the end.
         */
        void hide() {
            if (mRootView == null) {
                return;
            }
            mShowAnimator.cancel();
            mHideAnimator.start();
        }

        /**
         * Returns true only when it consumed the press by starting to hide a visible sheet.
         */
        boolean onBackPressed() {
            if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
                hide();
                return true;
            }
            return false;
        }

        /**
         * A ViewStub can be inflated only once, so show calls this only while mRootView is null.
         * mInit marks the first showing, after which the adapter is attached.
         */
        private void init() {
            ViewStub viewStub = (ViewStub) mXLBaseActivity.findViewById(R.id.stub_bottom_menu);
            if (viewStub != null) {
                mInit = true;
                viewStub.setLayoutResource(R.layout.im_view_notification_school_send_type_menu);
                mRootView = viewStub.inflate();

                mRecyclerView = (XLRecyclerView) mRootView.findViewById(R.id.xlRv_list);
                mViewShadow = mRootView.findViewById(R.id.view_shadow);

                mRecyclerView.setEnableOverScrollDragAct(false);
                // Taps on the dim root or on the list's empty area close the sheet; option taps go
                // to the adapter's listeners.
                mRecyclerView.setOnClickListener(this);
                mRecyclerView.setErrorReloadListener(this);
                mRootView.setOnClickListener(this);

                mSubjectGradeAdapter = new NotificationSchoolSubjectGradeAdapter();
                // A tap flips one option in the adapter, then the type's selected flag is
                // recomputed.
                mSubjectGradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Object object = mSubjectGradeAdapter.getItem(position);
                        if (object != null) {
                            mSubjectGradeAdapter.reverseSelect(object);
                            updateSendTypeSelect();
                        }
                    }
                });
                // A child tap on a title row runs that section's select-all, then recomputes the
                // type's flag.
                mSubjectGradeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        Object item = mSubjectGradeAdapter.getItem(position);
                        if (item instanceof NotificationSchoolSubjectGradeAdapter.TitleHolder) {
                            mSubjectGradeAdapter.onSelectAllClick((NotificationSchoolSubjectGradeAdapter.TitleHolder) item);
                            updateSendTypeSelect();
                        }
                    }
                });
                // Three columns: a title spans all three and each option takes one, so five
                // subjects fill one row of three and one of two under their title.
                GridLayoutManager layoutManager = new GridLayoutManager(mRecyclerView.getContext(), 3);
                mSubjectGradeAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                        Object item = mSubjectGradeAdapter.getItem(position);
                        if (item instanceof NotificationSchoolSubjectGradeAdapter.TitleHolder) {
                            return 3;
                        }
                        return 1;
                    }
                });
                mRecyclerView.setLayoutManager(layoutManager);

                // Hiding slides the list from 0 down to 370dp in 150ms; showing reverses this in
                // 250ms.
                mHideAnimator = AnimUtil.generateTranslationYAnim(mRecyclerView, 0, DisplayUtil.dip2px(370f));
                mHideAnimator.setDuration(150);
                mHideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mViewShadow.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRootView.setVisibility(View.GONE);
                    }
                });

                mShowAnimator = AnimUtil.generateTranslationYAnim(mRecyclerView, DisplayUtil.dip2px(370f), 0);
                mShowAnimator.setDuration(250);
                mShowAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The root is made visible before sliding so the motion is seen; the
                        // shadow appears only after the slide ends.
                        mRootView.setVisibility(View.VISIBLE);
                        mViewShadow.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mViewShadow.setVisibility(View.VISIBLE);
                        // Runs once: the adapter is attached 50ms after the first slide-in ends.
                        // Data added earlier by initData waits in the adapter until then.
                        if (mInit) {
                            mInit = false;
                            XLExecutor.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRecyclerView.setAdapter(mSubjectGradeAdapter);
                                }
                            }, 50);
                        }
                    }
                });
            }


        }

        private Animator mHideAnimator;
        private Animator mShowAnimator;

        /**
         * A sheet type counts as selected only when both chosen subjects and chosen grades are
         * non-empty, so 2 subjects with no grades leaves it unselected. The whole main list is
         * then refreshed so the row's summary updates.
         */
        private void updateSendTypeSelect() {
            if (mSendType != null) {
                mSendType.setSelected(!CommonUtil.isEmpty(mSendType.mSelectedSubjects)
                        && !CommonUtil.isEmpty(mSendType.mSelectedGrades));
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

        }

        /**
         * Shared by the root and the list; any such tap hides the sheet.
         */
        @Override
        public void onClick(View view) {
            hide();
        }


        @Override
        public void onErrorReLoadData() {
            if (mSendType != null) {
                request(mSendType);
            }
        }

        /**
         * Shows loading, then fills the sheet on success only if the sheet still shows the same
         * type, so a late reply for another type is ignored. Any failure switches the list to its
         * error view.
         */
        private void request(@NonNull final SendType sendType) {
            mRecyclerView.indicatorLoading();
            sendType.requestCall(mXLBaseActivity, new ReqCallBackV2<RE_UserAuthority>() {
                @Override
                public void onReqSuccess(RE_UserAuthority result) {
                    if (mSendType == sendType) {
                        initData(sendType);
                    }
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mRecyclerView.indicatorError(errorCode, errorMessage);
                }
            });
        }

        /**
         * Starts from the empty indicator and switches to success as soon as either section has
         * items, so a type with no subjects and no grades shows empty. Items are laid out as the
         * "负责学科" title and subjects, then the "负责年级" title and grades.
         */
        private void initData(@NonNull SendType sendType) {
            mRecyclerView.indicatorEmpty();
            mSubjectGradeAdapter.clear();
            mSubjectGradeAdapter.setSendType(sendType);
            if (!CommonUtil.isEmpty(sendType.mSubjects)) {
                mRecyclerView.indicatorSuccess();
                mSubjectGradeAdapter.add(new NotificationSchoolSubjectGradeAdapter.TitleHolder("负责学科") {
                    @Override
                    public void onSelectAllClick(@NonNull NotificationSchoolSubjectGradeAdapter adapter) {
                        adapter.selectAllSubject();
                    }
                });
                for (Object subject : sendType.mSubjects) {
                    mSubjectGradeAdapter.add(subject);
                }
            }
            if (!CommonUtil.isEmpty(sendType.mGrades)) {
                mRecyclerView.indicatorSuccess();
                mSubjectGradeAdapter.add(new NotificationSchoolSubjectGradeAdapter.TitleHolder("负责年级") {
                    @Override
                    public void onSelectAllClick(@NonNull NotificationSchoolSubjectGradeAdapter adapter) {
                        adapter.selectAllGrades();
                    }
                });
                for (Object grade : sendType.mGrades) {
                    mSubjectGradeAdapter.add(grade);
                }
            }
        }
    }
}
