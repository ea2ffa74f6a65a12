/*
 * Shows a popup where the user reports a problem with a question, then hands the choices to a
 * pluggable CallBack that submits them. show() queues a screenshot capture and loads the feedback
 * types. The types come from a global temp cache or from a request, and the popup is built only
 * once they arrive. On confirm, onClick checks the input and uploads the screenshot if one exists.
 * The upload callbacks, or the no-screenshot path, then call callFeedBack. CommonCallBack turns
 * the chosen codes into FeedBackDTO entries and posts them; its subclasses choose the endpoints
 * and the user-answer content.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.model.RE_FeedBackTypes;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.report.AlertMagicQuestionReportView;

import rx.functions.Action1;

/**
 * @description 习题反馈
 */
public class QuestionFeedBack implements XLAlertPopup.IDialogClickListener, IUploadListener {

    /**
     * Besides naming the class, this is the prefix of the cache key built in getFeedTypes.
     */
    private static final String TAG = "QuestionFeedBack";

    /**
     * Together with mQuestionType and mHasTape, this flag both forms the feedback-type cache key
     * and is passed to the feedback-type request.
     */
    private final boolean mHasSolution;
    private final int mQuestionType;
    private final boolean mHasTape;

    @NonNull
    private final View mAnchorView;
    @NonNull
    private final XLBaseContext mBaseContext;
    @NonNull
    private final CallBack mCallBack;

    /**
     * Builder.by sets only one of the book id and the unit id, so the other stays null unless its
     * setter is also called.
     */
    public final String mBookId;
    public final String mUnitId;
    private final String mModel;
    private final String mQuestionId;
    /**
     * Null when Builder.setQuestionDto failed to serialize, or when no DTO was given; it becomes
     * the second half of generateLog.
     */
    private final String mQuestionDtoJson;

    /**
     * Replaced on each upload; uploadScreenCapture stops the previous manager before creating the
     * next one.
     */
    private FileUploadManager mFileUploadManager;
    private AlertMagicQuestionReportView mReportView;

    /**
     * Filled by the capture queued in show() and read only in onClick; an empty value makes the
     * report go out without an upload.
     */
    private String mScreenCapturePath;
    /**
     * Starts as "" and is reset to null when an upload begins. It holds a real key only after
     * onUploadSuccess, so after a failed upload generateLog writes "null_" followed by the JSON.
     */
    private String mScreenCaptureFileKey = "";


    private QuestionFeedBack(@NonNull XLBaseContext baseContext, @NonNull View anchorView,
                             int questionType,
                             boolean hasSolution,
                             boolean hasTape,
                             String bookId,
                             String unitId,
                             String model,
                             String questionId,
                             String questionDtoJson,
                             @NonNull CallBack callBack) {
        mBaseContext = baseContext;
        mAnchorView = anchorView;
        mQuestionType = questionType;
        mHasSolution = hasSolution;
        mHasTape = hasTape;
        mBookId = bookId;
        mUnitId = unitId;
        mModel = model;
        mQuestionId = questionId;
        mQuestionDtoJson = questionDtoJson;
        mCallBack = callBack;
    }

    /**
     * The capture is posted through XLExecutor.runOnUiThread while the types are fetched
     * independently. The two steps do not wait for each other; the path is needed only once the
     * user confirms.
     */
    public void show() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScreenCapturePath = ViewCaptureUtil.captureAndSaveScreen(mBaseContext.getMyActivity());
            }
        });

        getFeedTypes(this, new Action1<List<RE_FeedBackTypes.FeedBackTypeDTO>>() {
            @Override
            public void call(List<RE_FeedBackTypes.FeedBackTypeDTO> feedBackTypeDTOS) {
                showInternal(feedBackTypeDTOS);
            }
        });
    }

    /**
     * Returns without showing anything when the context is gone. Each type becomes a checkable row
     * in the report view, in the order the list gives.
     */
    private void showInternal(@NonNull final List<RE_FeedBackTypes.FeedBackTypeDTO> feedBackTypeDTOS) {

        Context context = mBaseContext.getMyContext();
        if (context == null) {
            return;
        }
        new XLAlertPopup
                .Builder(context, mAnchorView)
                .setTitle("报告问题")
                .setContentLayout(R.layout.ui_view_home_work_question_report, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View inflateView) {
                        AlertMagicQuestionReportView reportView = (AlertMagicQuestionReportView) inflateView.findViewById(R.id.magic_question_report_content);
                        for (RE_FeedBackTypes.FeedBackTypeDTO feedBackTypeDTO : feedBackTypeDTOS) {
                            // Only the type whose code equals FEED_BACK_OPTION_OTHER_QUESTION gets
                            // an editable text row. Its text is later read through
                            // getEditStringList and sent as a remark.
                            if (CommonUtil.equals(FEED_BACK_OPTION_OTHER_QUESTION, feedBackTypeDTO.code)) {
                                reportView.addCheckEditText(feedBackTypeDTO.code, feedBackTypeDTO.name);
                            } else {
                                reportView.addCheckText(feedBackTypeDTO.code, feedBackTypeDTO.name);
                            }
                        }
                    }
                })
                .setDialogClickListener(this)
                .setNegativeText("取消")
                .build()
                .show();
    }

    /**
     * Joins the upload key and the question JSON with an underscore, e.g. key "k1" and json "{}"
     * give "k1_{}".
     */
    private String generateLog() {
        return String.format("%s_%s", mScreenCaptureFileKey, mQuestionDtoJson);
    }

    /**
     * Stopping the old manager first keeps two uploads from racing to set the file key. Only one
     * resource is sent, and the results come back through the IUploadListener methods below.
     */
    private void uploadScreenCapture() {
        if (mFileUploadManager != null) {
            mFileUploadManager.stop();
        }
        mScreenCaptureFileKey = null;
        List<M_Resource> resources = new ArrayList<>(1);
        M_Resource resource = new M_Resource();
        resource.setPath(mScreenCapturePath);
        resources.add(resource);
        mFileUploadManager = new FileUploadManager(resources, this);
        mFileUploadManager.start();
    }

    /**
     * The report view is stored in a field because callFeedBack may run later, from an upload
     * callback, and must still read the user's selections.
     */
    @Override
    public void onClick(View v, boolean isPositive) {
        if (!isPositive) {
            return;
        }

        mReportView = (AlertMagicQuestionReportView) v.findViewById(R.id.magic_question_report_content);

        if (mReportView == null) {
            return;
        }
        // At least one checked option or one non-empty edit map is required; otherwise the confirm
        // does nothing.
        if (!isUserInputData()) {
            return;
        }
        // With no screenshot there is nothing to upload, so the report is submitted at once.
        if (TextUtils.isEmpty(mScreenCapturePath)) {
            callFeedBack();
            return;
        }
        // The submit step is deferred to onUploadSuccess or onUploadFail.
        uploadScreenCapture();
    }

    private boolean isUserInputData() {
        HashMap<String, String> stringHashMap = mReportView.getEditStringList();
        return !CommonUtil.isEmpty(mReportView.getSelectedOption()) || !CommonUtil.isEmpty(stringHashMap);
    }

    /**
     * Merges checked codes and edit-text keys into one set, so a code present in both counts once.
     * For example, checked ["2","9"] with edits {"9":"typo"} yields types {"2","9"} and remark
     * {"9":"typo"}. The empty check is repeated because this also runs from upload callbacks.
     */
    private void callFeedBack() {
        HashMap<String, String> stringHashMap = mReportView.getEditStringList();
        List<String> selectedOption = mReportView.getSelectedOption();

        if (CommonUtil.isEmpty(selectedOption) && CommonUtil.isEmpty(stringHashMap)) {
            return;
        }
        Set<String> types = new HashSet<>();
        if (!CommonUtil.isEmpty(selectedOption)) {
            types.addAll(selectedOption);
        }
        Map<String, String> remark;

        if (!CommonUtil.isEmpty(stringHashMap)) {
            types.addAll(stringHashMap.keySet());
            // The CallBack receives read-only views, so it cannot alter the report view's map
            // through remarkInfo.
            remark = Collections.unmodifiableMap(stringHashMap);
        } else {
            remark = Collections.emptyMap();
        }
        mCallBack.feedBack(this, Collections.unmodifiableSet(types), remark);
    }

    /**
     * The cache key concatenates TAG, the type and both flags, e.g. type 3 with tape and without
     * solution gives "QuestionFeedBack3truefalse". A cached result with a non-empty wrapper skips
     * the network and the loading dialog.
     */
    private static void getFeedTypes(@NonNull final QuestionFeedBack questionFeedBack, @NonNull final Action1<List<RE_FeedBackTypes.FeedBackTypeDTO>> action) {
        final String cacheKey = TAG + questionFeedBack.mQuestionType + questionFeedBack.mHasTape + questionFeedBack.mHasSolution;
        RE_FeedBackTypes feedBackTypes = (RE_FeedBackTypes) XLGlobalManager.getInstance().getTempVariable(cacheKey);
        if (feedBackTypes != null && !CommonUtil.isEmpty(feedBackTypes.wrapper)) {
            action.call(feedBackTypes.wrapper);
            return;
        }
        questionFeedBack.mBaseContext.displayLoadingDlg();
        questionFeedBack.mCallBack.generateFeedBackTypeCall(questionFeedBack).requestV2(questionFeedBack.mBaseContext, new ReqCallBackV2<RE_FeedBackTypes>() {
            @Override
            public void onReqSuccess(RE_FeedBackTypes result) {
                // An empty type list is handled as a failure: the dialog closes, a toast shows,
                // nothing is cached and no popup appears, so the next show() asks again.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    onReqFailed(null, null);
                    return;
                }
                questionFeedBack.mBaseContext.dismissLoadingDlg();
                // Only non-empty results reach the cache, so a later show() for the same key is
                // served without a request.
                XLGlobalManager.getInstance().putTempVariable(cacheKey, result);
                action.call(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                questionFeedBack.mBaseContext.dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "获取反馈类型失败");
            }
        });

    }

    /**
     * The matching dismiss happens in onUploadSuccess or onUploadFail.
     */
    @Override
    public void onUploadStart() {
        mBaseContext.displayLoadingDlg();
    }

    @Override
    public void onUploadProgress(float progress, int currentCount, int totalCount, boolean isSuccess, long currentSize, long totalSize) {

    }

    /**
     * An empty result is routed to onUploadFail. Otherwise the first resource holds the key, since
     * exactly one file was queued.
     */
    @Override
    public void onUploadSuccess(List<M_Resource> resources) {
        if (CommonUtil.isEmpty(resources)) {
            onUploadFail();
            return;
        }
        mBaseContext.dismissLoadingDlg();
        mScreenCaptureFileKey = resources.get(0).getFileKey();
        callFeedBack();
    }

    @Override
    public void alert(String str) {

    }

    /**
     * A failed upload still submits the report, only without a file key.
     */
    @Override
    public void onUploadFail() {
        mBaseContext.dismissLoadingDlg();
        callFeedBack();
    }

    /**
     * Type codes are compared as strings against the codes the server returns for feedback types.
     */
    private static final String FEED_BACK_OPTION_OTHER_QUESTION = "9";
    private static final String FEED_BACK_OPTION_ACCEPT_MY_ANSWER = "1";

    /**
     * generateFeedBackTypeCall is used before the popup opens; feedBack receives the confirmed
     * codes and remarks afterwards.
     */
    public interface CallBack {
        void feedBack(@NonNull QuestionFeedBack questionFeedBack, @NonNull Set<String> selectedOption, @NonNull Map<String, String> remarkInfo);

        /**
         * 获取反馈选项
         */
        XLCall<RE_FeedBackTypes> generateFeedBackTypeCall(@NonNull QuestionFeedBack questionFeedBack);
    }

    /**
     * Builds one FeedBackDTO per chosen code and posts them. Subclasses decide what user answers
     * to attach and may override the endpoints.
     */
    public static abstract class CommonCallBack implements CallBack {


        @Override
        public void feedBack(@NonNull QuestionFeedBack questionFeedBack, @NonNull Set<String> selectedOption, @NonNull Map<String, String> remarkInfo) {
            // Code "1" gets createUserAnswer(true) only when the question type is 3. Code "9" is
            // kept only with non-empty remark text and gets createUserAnswer(false). Any other
            // code gets a bare DTO. For example, {"1","9"} with remark {"9":""} on type 3 sends a
            // single DTO, for "1".
            List<FeedBackDTO> dtoList = new ArrayList<>(selectedOption.size());
            for (String eachType : selectedOption) {
                FeedBackDTO tempDto;
                switch (eachType) {
                    case FEED_BACK_OPTION_ACCEPT_MY_ANSWER:
                        tempDto = new FeedBackDTO();
                        if (questionFeedBack.mQuestionType == 3) {
                            tempDto.setUserAnswers(createUserAnswer(true));
                        }
                        break;
                    case FEED_BACK_OPTION_OTHER_QUESTION:
                        String gradle = remarkInfo.get(eachType);
                        if (!TextUtils.isEmpty(gradle)) {
                            tempDto = new FeedBackDTO();
                            tempDto.setRemark(gradle);
                            tempDto.setUserAnswers(createUserAnswer(false));
                        } else {
                            tempDto = null;
                        }
                        break;
                    default:
                        tempDto = new FeedBackDTO();
                        break;
                }
                if (tempDto != null) {
                    // The type is the numeric form of the code string, so "9" becomes 9.
                    tempDto.setType(ConvertUtil.toInt(eachType));
                    dtoList.add(tempDto);
                }
            }
            // When every code was dropped, e.g. only "9" with blank text, no request is made and
            // no toast is shown.
            if (CommonUtil.isEmpty(dtoList)) {
                return;
            }
            handleFeedBack(questionFeedBack, dtoList);
        }

        /**
         * Shows the loading dialog for the submit request and closes it on either outcome, with a
         * success or failure toast.
         */
        private void handleFeedBack(@NonNull final QuestionFeedBack questionFeedBack, @NonNull List<FeedBackDTO> dtoList) {
            questionFeedBack.mBaseContext.displayLoadingDlg();

            generateCall(questionFeedBack, dtoList).requestV2(questionFeedBack.mBaseContext, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    questionFeedBack.mBaseContext.dismissLoadingDlg();
                    ToastUtil.xToastGreen("反馈成功");
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    questionFeedBack.mBaseContext.dismissLoadingDlg();
                    ToastUtil.xToast(errorCode, "题目反馈提交失败");
                }
            });
        }

        /**
         * Overridable hook for the submit endpoint. The log argument carries the screenshot key
         * and the question JSON produced by generateLog.
         */
        @NonNull
        protected XLCall<RE_Result> generateCall(@NonNull final QuestionFeedBack questionFeedBack, @NonNull List<FeedBackDTO> dtoList) {
            return CommonApi.ready.feedBack(
                    questionFeedBack.mBookId,
                    dtoList,
                    questionFeedBack.mModel,
                    questionFeedBack.mQuestionId,
                    questionFeedBack.mUnitId,
                    questionFeedBack.generateLog()
            );
        }

        /**
         * Uses the same three values that make up the cache key in getFeedTypes, so cached lists
         * match the request.
         */
        @Override
        public XLCall<RE_FeedBackTypes> generateFeedBackTypeCall(@NonNull QuestionFeedBack questionFeedBack) {
            return CommonApi.ready.feedBackTypes(questionFeedBack.mHasTape, questionFeedBack.mHasSolution, questionFeedBack.mQuestionType);
        }

        /**
         * Called with true for code "1" on question type 3, and with false for code "9" with a
         * remark.
         */
        protected abstract List<FeedBackDTO.UserAnswer> createUserAnswer(boolean isFill);
    }

    /**
     * Keeps the DTO building from CommonCallBack but sends both requests to the c2 endpoints. It
     * stays abstract because createUserAnswer is still left to subclasses.
     */
    public static abstract class C2CallBack extends CommonCallBack {

        @NonNull
        @Override
        protected XLCall<RE_Result> generateCall(@NonNull QuestionFeedBack questionFeedBack, @NonNull List<FeedBackDTO> dtoList) {
            return CommonApi.ready.c2FeedBack(
                    questionFeedBack.mBookId,
                    dtoList,
                    questionFeedBack.mModel,
                    questionFeedBack.mQuestionId,
                    questionFeedBack.mUnitId,
                    questionFeedBack.generateLog()
            );
        }

        @Override
        public XLCall<RE_FeedBackTypes> generateFeedBackTypeCall(@NonNull QuestionFeedBack questionFeedBack) {
            return CommonApi.ready.c2FeedBackTypes(questionFeedBack.mHasTape, questionFeedBack.mHasSolution, questionFeedBack.mQuestionType);
        }
    }

    /**
     * Returning null means the DTOs for codes "1" and "9" are sent without user answers.
     */
    public static class NoUserAnswerCallBack extends CommonCallBack {

        @Override
        protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean isFill) {
            return null;
        }
    }


    /**
     * Values meant for Builder.setModel; they are forwarded as the model argument of the submit
     * request, though any string is accepted.
     */
    public interface Model {

        String HOMEWORK = "HOMEWORK";   //作业

        String EXAM = "EXAM";   //考试

        String COMPETITION = "COMPETITION";  //智力闯关

        String QUIZ = "QUIZ";  // 测验

        String TUTOR = "TUTOR";    //同步辅导

        String MAGIC = "MAGIC";    //魔法题

        String DND = "DND";    //拖拽
    }

    /**
     * Collects the settings for a QuestionFeedBack; unset values keep their defaults (type 0,
     * flags false, strings null).
     */
    public static class Builder {


        private int mQuestionType=0;
        private boolean mHasSolution;
        private boolean mHasTape;

        private String mBookId;
        private String mUnitId;
        private String mModel;
        private String mQuestionId;

        private String mQuestionDtoJson;

        @NonNull
        private final XLBaseContext mBaseContext;
        @NonNull
        private final View mAnchorView;


        private Builder(@NonNull XLBaseContext baseContext, @NonNull View anchorView) {
            mBaseContext = baseContext;
            mAnchorView = anchorView;
        }


        /**
         * The typeId goes to the book id when isBook is true, otherwise to the unit id. The
         * solution and tape flags and the question DTO still need their own setters.
         */
        public static Builder by(@NonNull XLBaseContext baseContext, @NonNull View anchorView, int questionType, String model, String questionId, String typeId, boolean isBook) {
            Builder builder = new Builder(baseContext, anchorView);
            builder.setQuestionType(questionType)
                    .setModel(model)
                    .setQuestionId(questionId);
            if (isBook) {
                builder.setBookId(typeId);
            } else {
                builder.setUnitId(typeId);
            }
            return builder;
        }

        public Builder setQuestionType(int questionType) {
            mQuestionType = questionType;
            return this;
        }

        public Builder setHasSolution(boolean hasSolution) {
            mHasSolution = hasSolution;
            return this;
        }

        public Builder setHasTape(boolean hasTape) {
            mHasTape = hasTape;
            return this;
        }


        public Builder setBookId(String bookId) {
            mBookId = bookId;
            return this;
        }

        public Builder setUnitId(String unitId) {
            mUnitId = unitId;
            return this;
        }

        public Builder setModel(String model) {
            mModel = model;
            return this;
        }

        public Builder setQuestionId(String questionId) {
            mQuestionId = questionId;
            return this;
        }

        /**
         * A serialization error is swallowed and leaves the JSON null. This method and
         * setQuestionDtoJsonStr write the same field, so the last call wins.
         */
        public Builder setQuestionDto(Object dto) {
            try {
                mQuestionDtoJson = JsonUtil.objectToJson(dto);
            } catch (Exception e) {
                mQuestionDtoJson = null;
            }
            return this;
        }

        public Builder setQuestionDtoJsonStr(String json) {
            mQuestionDtoJson = json;
            return this;
        }

        /**
         * Performs no validation; every field is copied as it stands into the new instance.
         */
        public QuestionFeedBack build(@NonNull CallBack callBack) {
            return new QuestionFeedBack(
                    mBaseContext,
                    mAnchorView,
                    mQuestionType,
                    mHasSolution,
                    mHasTape,
                    mBookId,
                    mUnitId,
                    mModel,
                    mQuestionId,
                    mQuestionDtoJson,
                    callBack
            );
        }


    }
}
