/*
 * Converts server question, history and file DTOs into the app's M_LearnQuestion and M_Resource
 * models, turns a UserAnswer into correction models, and supplies UI helpers for popups, image
 * binding and badge or rank resources. The list converters hand each item to convertMQuestion or
 * convertLearnQuestion, and both of those call toM_Resource for attached files. The only shared
 * state is the current user's image URL, kept in XLGlobalManager under a key built from USER_IMAGE
 * and the logged-in user id. bindSelfImage reads whatever saveUserImage last stored for that id.
 * All methods are static.
 */
package net.fenrezo.app.learnrecord.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.LearnQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.app.learnrecord.model.HistoryQuestionDTO;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.model.dto.FileReSourceDTO;

import fenrezo.android.ui.ProgressLoadingButton;

public class LearnHelper {

    public static final int MAX_ENDLESS_COUNT = 3;

    /**
     * The level keys that getBadgeSrc switches on run from 0 to 4. Any other value gets the same
     * badge as LEVEL_DEGREE_0_10.
     */
    public static final int LEVEL_DEGREE_0_10 = 0;
    public static final int LEVEL_DEGREE_11_20 = 1;
    public static final int LEVEL_DEGREE_21_30 = 2;
    public static final int LEVEL_DEGREE_31_40 = 3;
    public static final int LEVEL_DEGREE_41 = 4;

    /**
     * Keeps input order and converts one item at a time through convertMQuestion. When
     * CommonUtil.isEmpty reports the input empty, the result is a new mutable ArrayList, so
     * callers may add to it.
     */
    public static ArrayList<M_LearnQuestion> toMQuestionList(List<QuestionDto.QuestionDetailBean> dataList) {
        ArrayList<M_LearnQuestion> result = new ArrayList<>();
        if (CommonUtil.isEmpty(dataList)) {
            return result;
        }
        for (QuestionDto.QuestionDetailBean dto : dataList) {
            result.add(convertMQuestion(dto));
        }
        return result;
    }

    @NonNull
    public static M_LearnQuestion convertMQuestion(QuestionDto.QuestionDetailBean dto) {
        M_LearnQuestion mQuestion = new M_LearnQuestion();
        mQuestion.setContent(dto.content);
        mQuestion.setQuestionId(dto.qId);
        mQuestion.setSort(String.valueOf(dto.sortId));
        // Type 5 is stored as "52" and every other type passes through unchanged, so type 2
        // becomes "2". convertLearnQuestion applies the same rewrite, and the two must stay in
        // step because getCorrectingQuestionModel handles case 52.
        mQuestion.setQType(String.valueOf(dto.type == 5 ? 52 : dto.type));
        mQuestion.setWrappedQID(dto.wrappedQID);
        mQuestion.setRw(String.valueOf(dto.rw));
        mQuestion.setUseTime(dto.qTime);
        mQuestion.setqTags(dto.qTags);
        mQuestion.setQuestionFileList(LearnHelper.toM_Resource(dto.itemFiles));
        mQuestion.setSolutionList(dto.solutions);
        mQuestion.setUserAnswerList(dto.getUserAnswerList());
        mQuestion.setServerAnswerList(dto.getServerAnswerList());
        mQuestion.audioUrl=dto.audioUrl;
        mQuestion.audioDuration=dto.audioDuration;
        return mQuestion;
    }

    /**
     * Builds each question through convertMQuestion and then sets the user answer list again from
     * the same getter. The returned list is a new mutable ArrayList even when the input is empty.
     */
    public static ArrayList<M_LearnQuestion> toMQuestionListFromHistory(List<QuestionDto.QuestionDetailBean> dataList) {
        ArrayList<M_LearnQuestion> result = new ArrayList<>();
        if (CommonUtil.isEmpty(dataList)) {
            return result;
        }
        for (QuestionDto.QuestionDetailBean dto : dataList) {
            M_LearnQuestion question = convertMQuestion(dto);
            question.setUserAnswerList(dto.getUserAnswerList());
            result.add(question);
        }
        return result;
    }

    /**
     * Unlike toMQuestionList, empty input returns Collections.emptyList(), which is immutable.
     * Callers must not add to that result.
     */
    public static List<M_LearnQuestion> toMQuestionListByWrong(List<RE_WrongCoachQuestion.QuestionsBean> dataList) {
        if (CommonUtil.isEmpty(dataList)) {
            return Collections.emptyList();
        }
        List<M_LearnQuestion> result = new ArrayList<>(dataList.size());
        for (RE_WrongCoachQuestion.QuestionsBean data : dataList) {
            result.add(convertLearnQuestion(data));
        }
        return result;
    }

    /**
     * Does the same conversion as toMQuestionListByWrong and also copies correctedState, which
     * convertLearnQuestion does not set. Empty input likewise returns the immutable
     * Collections.emptyList().
     */
    public static List<M_LearnQuestion> toMQuestionListByWrongTask(List<RE_WrongTaskQuestion.WrongQuestionBean> dataList) {
        if (CommonUtil.isEmpty(dataList)) {
            return Collections.emptyList();
        }
        List<M_LearnQuestion> result = new ArrayList<>(dataList.size());
        for (RE_WrongTaskQuestion.WrongQuestionBean data : dataList) {
            M_LearnQuestion question = convertLearnQuestion(data);
            question.correctedState = data.correctedState;
            result.add(question);
        }
        return result;
    }

    /**
     * The bound on T lets both wrong-question bean types share this mapping. Compared with
     * convertMQuestion, it sets solutionId, solution, videoUrl and skill relations but not rw or
     * use time. User answers always start as an immutable empty list, so code that fills them in
     * must replace the list rather than add to it.
     */
    private static <T extends RE_WrongCoachQuestion.QuestionsBean> M_LearnQuestion convertLearnQuestion(T data) {
        M_LearnQuestion question = new M_LearnQuestion();
        question.setContent(data.content);
        question.setQuestionId(data.questionId);
        question.setSort(String.valueOf(data.sort));
        question.setQType(String.valueOf(data.qType == 5 ? 52 : data.qType));
        question.setWrappedQID(data.wrappedQID);
        question.setqTags(data.qTags);
        question.setSolutionId(data.solutionId);
        question.setSolution(data.solution);
        question.setVideoUrl(data.videoUrl);
        question.setUserAnswerList(Collections.<String>emptyList());
        question.setqQuestSkillRels(data.qQuestSkillRels);
        question.setServerAnswerList(data.answers);
        question.audioUrl=data.audioUrl;
        question.audioDuration=data.audioDuration;
        question.setQuestionFileList(toM_Resource(data.itemFiles));
        return question;
    }

    /**
     * Collects each tag's id in input order. Empty input gives a new mutable list.
     */
    public static ArrayList<String> toTagsIdList(List<ReQueTags.WrapperBean.TagViewsBean> tagViews) {
        ArrayList<String> result = new ArrayList<>();
        if (CommonUtil.isEmpty(tagViews)) {
            return result;
        }

        for (ReQueTags.WrapperBean.TagViewsBean tag : tagViews) {
            result.add(tag.getTId());
        }
        return result;
    }

    /**
     * Flattens the wrappers into one list and writes into each inner bean in place: it gets its
     * wrapper's order and its index within that wrapper. For example, a wrapper with order 2 and
     * three questions adds (order 2, realPosition 0), (2, 1) and (2, 2). realPosition is the index
     * inside the wrapper, not inside the flat result. Wrappers with empty lists contribute
     * nothing.
     */
    public static ArrayList<QuestionDto.QuestionDetailBean> toQuestionDto(ArrayList<HistoryQuestionDTO.WrapperBean> questions) {
        ArrayList<QuestionDto.QuestionDetailBean> result = new ArrayList<>();
        if (CommonUtil.isEmpty(questions)) {
            return result;
        }
        for (HistoryQuestionDTO.WrapperBean question : questions) {
            if (CommonUtil.isEmpty(question.challengeQueList)) {
                continue;
            }
            for (int i = 0; i < question.challengeQueList.size(); i++) {
                question.challengeQueList.get(i).order = question.order;
                question.challengeQueList.get(i).realPosition = i;
                result.add(question.challengeQueList.get(i));
            }
        }
        return result;
    }

    /**
     * Numeric size, duration and sort become strings by concatenation, so size 1024 becomes
     * "1024". Empty input returns the immutable Collections.emptyList(), and non-empty input
     * returns a mutable list in input order.
     */
    public static List<M_Resource> toM_Resource(List<FileReSourceDTO> data) {
        if (CommonUtil.isEmpty(data)) {
            return Collections.emptyList();
        }

        List<M_Resource> resourceList = new ArrayList<>();

        for (FileReSourceDTO dto : data) {
            M_Resource resource = new M_Resource();
            resource.setFileKey(dto.fileKey);
            resource.setFileType(String.valueOf(dto.fileType));
            resource.setFileName(dto.fileName);
            resource.setFileExtension(dto.extension);
            resource.setFileSize(dto.size + "");
            resource.setTotalTime(dto.fileDuration + "");
            resource.setUrl(dto.fileUrl);
            resource.setSmallUrl(dto.fileSmallUrl);
            resource.setSort(dto.sort + "");
            resourceList.add(resource);
        }
        return resourceList;
    }

    public static void startSmartQuestionActivity(Activity activity, LearnQuestionActivity.LearnQuestionParam param, int requestCode) {
        startSmartQuestionActivity(null, activity, param, requestCode);
    }

    public static void startSmartQuestionActivity(Fragment fragment, LearnQuestionActivity.LearnQuestionParam param, int requestCode) {
        startSmartQuestionActivity(fragment, null, param, requestCode);
    }

    /**
     * The public overloads pass exactly one of fragment or activity, and fragment wins when both
     * are set. A null param starts nothing.
     */
    private static void startSmartQuestionActivity(Fragment fragment, Activity activity, LearnQuestionActivity.LearnQuestionParam param, int requestCode) {
        if (param == null) {
            return;
        }

        if (fragment != null) {
            LearnQuestionActivity.start(fragment, param, requestCode);
        } else {
            LearnQuestionActivity.start(activity, param, requestCode);
        }
    }

    /**
     * Shows lr_alert_bonus_card full screen with the caller's contentView inside the detail
     * container. The close icon and the dimmed root both dismiss it. After its own setup it
     * forwards onLoad to the caller's popupCallback, if one is given, so the caller can wire the
     * bonus button. Because addView is used, contentView must not already have a parent; Android
     * throws IllegalStateException otherwise.
     */
    public static void alertBonus(final Context context, View view, final View contentView, final String titleText, final String getText, final XLPopup.IPopupCallback popupCallback) {
        XLPopup popup = new XLPopup.Builder(context, view)
                .setLayout(R.layout.lr_alert_bonus_card)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(final View view, final PopupWindow pop) {
                        View.OnClickListener closeListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                            }
                        };
                        // consume clicks on the content so they do not reach the root's close listener
                        view.findViewById(R.id.fl_viewDetail_container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        view.findViewById(R.id.iv_bonus_close).setOnClickListener(closeListener);
                        view.findViewById(R.id.fr_alertCard_root).setOnClickListener(closeListener);
                        ((ProgressLoadingButton) view.findViewById(R.id.tv_getBonus)).setNormalText(getText);
                        ((TextView) view.findViewById(R.id.tv_alertTitle)).setText(titleText);

                        FrameLayout viewDetailContainer = (FrameLayout) view.findViewById(R.id.fl_viewDetail_container);
                        // Clears the container first so that only the caller's contentView is
                        // shown inside it.
                        viewDetailContainer.removeAllViews();
                        viewDetailContainer.addView(contentView);

                        // Gives the container a 25dp rounded background with a 10dp stroke frame,
                        // using the two color resources.
                        viewDetailContainer.setBackgroundDrawable(
                                XLRoundDrawable.backGroundColor(context.getResources().getColor(R.color.colordbfbfe))
                                            .setAllRoundDp(25)
                                            .setFrameColor(context.getResources().getColor(R.color.color64bbef))
                                            .setStrokeWidthDp(10)
                                            .build());
                        // Runs last, so anything the caller changes on the view, such as click
                        // listeners, replaces the defaults set above.
                        if (popupCallback != null) {
                            popupCallback.onLoad(view, pop);
                        }
                    }
                })
                .build();
        popup.showFullScreen();
    }

    /**
     * Passes an empty title, which the full overload treats as a reason to leave the layout's own
     * title text alone.
     */
    public static void alterHint(Context context, View parent, String leftText, String rightText, String content, final IAlterClickListener listener) {
        alterHint(context, parent, leftText, rightText, "", content, listener);
    }

    /**
     * Shows lr_pop_endless_continent full screen. The two button labels are parsed as HTML and the
     * content is set as plain text. Neither button dismisses the popup on its own; the listener
     * receives the PopupWindow and decides whether to dismiss it.
     */
    public static void alterHint(Context context, View parent, final String leftText, final String rightText, final String title, final String content, final IAlterClickListener listener) {
        XLPopup popup = new XLPopup.Builder(context, parent)
                .setLayout(R.layout.lr_pop_endless_continent)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        view.findViewById(R.id.ll_pop_container)
                                .setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE)
                                        .setAllRoundDp(5)
                                        .build());
                        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
                        TextView sureTv = (TextView) view.findViewById(R.id.tv_sure);
                        UIUtils.trySetRippleBg(cancelTv);
                        UIUtils.trySetRippleBg(sureTv);
                        TextView hintTv = (TextView) view.findViewById(R.id.tv_content);

                        // An empty label hides that button. For example, rightText "" leaves only
                        // the cancel button visible.
                        if (TextUtils.isEmpty(leftText)) {
                            cancelTv.setVisibility(View.GONE);
                        } else {
                            cancelTv.setVisibility(View.VISIBLE);
                            cancelTv.setText(Html.fromHtml(leftText));
                        }
                        if (TextUtils.isEmpty(rightText)) {
                            sureTv.setVisibility(View.GONE);
                        } else {
                            sureTv.setVisibility(View.VISIBLE);
                            sureTv.setText(Html.fromHtml(rightText));
                        }
                        // The title view is touched only for a non-empty title, so an empty or
                        // null title keeps whatever the layout defines.
                        if (!TextUtils.isEmpty(title)) {
                            TextView tv = (TextView) view.findViewById(R.id.tv_pop_title);
                            tv.setText(title);
                        }
                        hintTv.setText(content);

                        // listener is called without a null check, so callers must pass one.
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.leftClick(popupWindow);
                            }
                        });

                        sureTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.rightClick(popupWindow);
                            }
                        });


                    }
                })
                .build();
        popup.showFullScreen();
    }

    /**
     * Passes 0 as the default resource, so both the placeholder and the failure image use resource
     * id 0.
     */
    public static void bindLearnImage(Context context, ImageView imageview, final String url) {
        bindLearnImage(context, imageview, url, 0);
    }

    /**
     * Key prefix for the per-user image URL. It is joined with the user id, so user id "42" maps
     * to "USER_IMAGE42".
     */
    private static final String USER_IMAGE = "USER_IMAGE";

    /**
     * Stores the URL only for the user logged in now. A later user id reads its own entry.
     */
    public static void saveUserImage(String url) {
        XLGlobalManager.getInstance().putTempVariable(USER_IMAGE + LoginManager.getInstance().getUserId(), url);
    }

    /**
     * Returns whatever saveUserImage stored under the current user's key, cast to String.
     */
    public static String getUserImage() {
        return (String) XLGlobalManager.getInstance().getTempVariable(USER_IMAGE + LoginManager.getInstance().getUserId());
    }

    /**
     * Loads the stored user image and falls back to icon_self_image_default for the placeholder
     * and on failure.
     */
    public static void bindSelfImage(Context context, ImageView imageView) {
        bindLearnImage(context, imageView, getUserImage(), R.mipmap.icon_self_image_default);
    }

    /**
     * Shows defaultId at once, then loads url asynchronously. Each callback applies its result
     * only while the view's tag still equals url. This overwrites any other tag the view held, so
     * callers cannot use the view tag for anything else.
     */
    public static void bindLearnImage(Context context, final ImageView imageview, final String url, final @DrawableRes int defaultId) {
        imageview.setImageResource(defaultId);
        // the tag guards against a recycled view receiving a stale image
        imageview.setTag(url);
        ImageManager.loadDrawable(context, url, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // If the view was rebound from URL A to URL B before A finished, the tag is now B
                // and A's drawable is dropped. TextUtils.equals also treats two null values as
                // equal.
                if (TextUtils.equals(url, (String) imageview.getTag())) {
                    imageview.setImageDrawable(drawable);
                }
            }

            @Override
            public void onFail() {
                if (TextUtils.equals(url, (String) imageview.getTag())) {
                    imageview.setImageResource(defaultId);
                }
            }
        });
    }

    /**
     * Maps a LEVEL_DEGREE_* value to its badge image. Unknown values fall back to the level-0
     * badge.
     */
    public static int getBadgeSrc(int type) {

        switch (type) {
            case LEVEL_DEGREE_0_10:
                return R.mipmap.lr_record_gray;
            case LEVEL_DEGREE_11_20:
                return R.mipmap.lr_record_green;
            case LEVEL_DEGREE_21_30:
                return R.mipmap.lr_record_blue;
            case LEVEL_DEGREE_31_40:
                return R.mipmap.lr_record_purple;
            case LEVEL_DEGREE_41:
                return R.mipmap.lr_record_orange;
        }
        return R.mipmap.lr_record_gray;

    }

    /**
     * Wraps a single correction model in a list. A non-empty serverId replaces the id taken from
     * userAnswer.
     */
    public static List<CorrectingQuestionModel> userAnswer2QuestionList(UserAnswer userAnswer, String questionType, String serverId) {
        List<CorrectingQuestionModel> questionMs = new ArrayList<>(1);
        CorrectingQuestionModel model = getCorrectingQuestionModel(userAnswer, questionType);
        if (!TextUtils.isEmpty(serverId)) {
            model.questionId = serverId;
        }
        questionMs.add(model);
        return questionMs;
    }

    @NonNull
    public static CorrectingQuestionModel getCorrectingQuestionModel(UserAnswer userAnswer, String questionType) {
        CorrectingQuestionModel model = new CorrectingQuestionModel();
        model.questionId = userAnswer.id;
        model.questionType = ConvertUtil.toInt(questionType);
        // The size is only a capacity hint and the branches may add a different number of entries.
        // answerContentList must be non-null here for every type.
        model.userAnswers = new ArrayList<>(userAnswer.answerContentList.size());

        switch (model.questionType) {
            case 2:
            case 11:
            case 12:
                for (String answerId : userAnswer.answerIdList) {
                    CorrectingQuestionModel.UserAnswerModel answer = new CorrectingQuestionModel.UserAnswerModel();
                    answer.answerId = answerId;
                    model.userAnswers.add(answer);
                }
                break;
            case 3:
                // Each option keeps its answer id, and its text is read through
                // XLLatexUIHelper.getLatexEditTextContent with true before it is sent.
                CorrectingQuestionModel.UserAnswerModel wordAnswer;
                for (int i = 0; i < userAnswer.answers.size(); i++) {
                    wordAnswer = new CorrectingQuestionModel.UserAnswerModel();
                    M_UserAnswerOption answer = userAnswer.answers.get(i);
                    wordAnswer.answerId = answer.getAnswerId();
                    wordAnswer.userAnswer = XLLatexUIHelper.getLatexEditTextContent(answer.getUserAnswer(), true);
                    model.userAnswers.add(wordAnswer);
                }
                break;
            // Only the first content string is used. For example, ["x", "y"] yields one answer
            // "x", and an empty list yields one answer "".
            case 52:
                CorrectingQuestionModel.UserAnswerModel blankAnswer = new CorrectingQuestionModel.UserAnswerModel();
                if (!CommonUtil.isEmpty(userAnswer.answerContentList)) {
                    blankAnswer.userAnswer = userAnswer.answerContentList.get(0);
                } else {
                    blankAnswer.userAnswer = "";
                }
                model.userAnswers.add(blankAnswer);
                break;
        }
        return model;
    }

    /**
     * For type 3, every entry in answerContentList must be non-empty, so ["a", ""] returns false.
     * For other types, a non-empty list is enough.
     */
    public static boolean checkUserAnswered(UserAnswer data, String questionType) {
        int type = ConvertUtil.toInt(questionType);

        if (type == 3) {
            if (CommonUtil.isEmpty(data.answerContentList)) {
                return false;
            }
            for (String str : data.answerContentList) {
                if (TextUtils.isEmpty(str)) {
                    return false;
                }
            }
            return true;
        } else {
            return !CommonUtil.isEmpty(data.answerContentList);
        }
    }

    /**
     * Unlike bindLearnImage, it sets no placeholder and checks no tag. The bitmap from onSuccess
     * is applied directly, and onFail leaves the view as it was.
     */
    public static void loadBitmapByUrl(final Context context, final ImageView imageView, String imagePath) {
        ImageManager.loadDrawable(context, imagePath, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * leftClick is fired by tv_cancel and rightClick by tv_sure. Each receives the popup so the
     * implementation can dismiss it.
     */
    public interface IAlterClickListener {
        void leftClick(PopupWindow pop);

        void rightClick(PopupWindow pop);
    }

    /**
     * Parent accounts open ParentCreateSmartQuestionActivity with true. Every other account opens
     * SmartCoachPropActivity.
     */
    public static void jumpSmartCoach(XLBaseActivity activity) {
        if (LoginManager.getInstance().isParent()) {
            ParentCreateSmartQuestionActivity.start(activity, true);
        } else {
            SmartCoachPropActivity.start(activity);
        }
    }

    /**
     * Values 1 to 4 follow the same order as LEVEL_DEGREE_11_20 through LEVEL_DEGREE_41 in
     * getBadgeSrc, but use small images. Any other value, including 0, gets the small gray one.
     */
    public static int getRankListRes(int i) {
        switch (i) {
            case 1:
                return R.mipmap.lr_record_green_small;
            case 2:
                return R.mipmap.lr_record_blue_small;
            case 3:
                return R.mipmap.lr_record_purple_small;
            case 4:
                return R.mipmap.lr_record_orange_small;
        }
        return R.mipmap.lr_record_gray_small;
    }

    /**
     * The same default image is used while loading and on error.
     */
    public static ImageOption getPropImageOption() {
        ImageOption option = new ImageOption();
        option.setLoadingDrawableId(R.mipmap.icon_property_default);
        option.setErrorDrawableId(R.mipmap.icon_property_default);
        return option;
    }

    /**
     * Returns a fully opaque ARGB color for ranks 1 to 4, in the same numbering as getRankListRes.
     * Any other value gets the default color.
     */
    public static int getRankListColor(int i) {
        switch (i) {
            case 1:
                return 0xFF49DA00;
            case 2:
                return 0xFF56C5FF;
            case 3:
                return 0xFFCD80FF;
            case 4:
                return 0xFFFF9E2B;
        }
        return 0xFF9BA6C0;
    }
}
