/*
 * Static helpers for the supplementary-book homework screens. They turn server book lists and
 * unit/lesson trees into the flat lists the adapters show, find and mark the chosen lesson, and
 * build the fixed bank and question-type filter options. They also copy a question through Api,
 * and show a popup that picks a question type before opening the question editor. The lesson
 * helpers share state through the M_Lesson objects themselves: flatMapLesson writes unitId,
 * unitName and isSelect onto them, and JiaoFuQuestionAdapter reads those fields to draw headers
 * and highlights.
 */
package net.fenrezo.xuelets.jiaofuwork.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.CreateHomeWorkQuestionActivity;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.jiaofuwork.activity.CopyQuestionPopTipActivity;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetDefSupplementaryBooks;

import fenrezo.android.toast.CustomToast;

public class JiaoFuHelper {

    public static final String INTENT_KEY_JIAOFU_BOOKS = "INTENT_KEY_JIAOFU_BOOKS";

    public static final String QUESTION_BANK_ALL = "0"; //全部题库
    public static final String QUESTION_BANK_MY = "2"; //我的题库
    public static final String QUESTION_BANK_SCHOOL = "3"; //学校题库
    public static final String QUESTION_BANK_SYSTEM = "1"; //系统题库

    /**
     * Replaces the contents of list with one pair per book, bookId as key and bookName as value,
     * in apiList order. A null or empty apiList returns before clear, so list keeps its old
     * entries.
     */
    public static void mapUserChooseBook(List<RE_GetDefSupplementaryBooks.GetDefSupplementaryBooksDTO> apiList, List<KeyValuePair> list) {
        if (CommonUtil.isEmpty(apiList)) {
            return;
        }

        list.clear();
        for (RE_GetDefSupplementaryBooks.GetDefSupplementaryBooksDTO supplementaryBook : apiList) {
            list.add(new KeyValuePair(supplementaryBook.bookId, supplementaryBook.bookName));
        }

    }

    /**
     * Returns null, not an empty list, when unitLessons is null or empty. Otherwise it returns a
     * new list of the same lesson objects in unit order, changed in place. Units without lessons
     * are skipped and add no header row.
     */
    public static List<M_Lesson> flatMapLesson(List<M_Unit> unitLessons, String lessonId) {
        if (CommonUtil.isEmpty(unitLessons)) {
            return null;
        }
        List<M_Lesson> list = new ArrayList<>();

        for (M_Unit unitLesson : unitLessons) {

            if (CommonUtil.isEmpty(unitLesson.getLessons())) {
                continue;
            }

            for (int i = 0; i < unitLesson.getLessons().size(); i++) {
                M_Lesson lesson = unitLesson.getLessons().get(i);
                lesson.unitId = unitLesson.getUnitid();


                // Matching ignores case, and a null lessonId marks nothing. isSelect is only ever
                // set to true here and never cleared, so flags already set on input remain.
                if (lessonId != null && CommonUtil.equalsIgnoreCase(lesson.getLessonid(), lessonId)) {
                    lesson.isSelect = true;
                }


                // Example: a unit with lessons A, B and C gives A the unit name, so
                // JiaoFuQuestionAdapter draws A as a header row and B and C as plain rows.
                if (i == 0) {
                    lesson.setUnitName(unitLesson.getUnitname());
                }

                list.add(lesson);

            }

        }


        return list;
    }

    /**
     * Returns the first lesson whose id matches ignoring case, or null when lessonId is empty, the
     * list is null or empty, or nothing matches.
     */
    public static M_Lesson findLesson(String lessonId, List<M_Lesson> lessonList) {
        if (TextUtils.isEmpty(lessonId) || CommonUtil.isEmpty(lessonList)) {
            return null;
        }

        for (M_Lesson m_lesson : lessonList) {
            if (CommonUtil.equalsIgnoreCase(m_lesson.getLessonid(), lessonId)) {
                return m_lesson;
            }
        }

        return null;
    }

    /**
     * Unmarks every lesson and then marks targetLesson, which is marked even if it is not in
     * lessonList. A null lessonList or targetLesson throws NullPointerException.
     */
    public static void clearUserSelect(List<M_Lesson> lessonList, M_Lesson targetLesson) {
        for (M_Lesson lesson : lessonList) {
            lesson.isSelect = false;
        }
        targetLesson.isSelect = true;
    }

    /**
     * Display order is all, my, system, school, which differs from the key order 0, 2, 1, 3.
     */
    public static List<KeyValuePair> getQuestionBankList() {
        List<KeyValuePair> list = new ArrayList<>(4);
        list.add(new KeyValuePair(QUESTION_BANK_ALL, "全部题库"));
        list.add(new KeyValuePair(QUESTION_BANK_MY, "我的题库"));
        list.add(new KeyValuePair(QUESTION_BANK_SYSTEM, "系统题库"));
        list.add(new KeyValuePair(QUESTION_BANK_SCHOOL, "学校题库"));
        return list;
    }

    public static List<KeyValuePair> getSinglePair(String key, String value) {
        List<KeyValuePair> list = new ArrayList<>(1);
        list.add(new KeyValuePair(key, value));
        return list;
    }

    /**
     * Entries "4" and "5" are added only when showSubjective is false, and "5" also needs
     * showEnglish. For example, (false, true) gives seven entries and (true, either) gives five.
     */
    public static List<KeyValuePair> getQuestionTypeList(boolean showSubjective, boolean showEnglish) {
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("0", "全部题型"));
        list.add(new KeyValuePair("11", "单选题"));
        list.add(new KeyValuePair("12", "多选题"));
        list.add(new KeyValuePair("2", "判断题"));
        list.add(new KeyValuePair("3", "填空题"));
        if (!showSubjective) {
            list.add(new KeyValuePair("4", "主观题"));
            if (showEnglish) {
                list.add(new KeyValuePair("5", "英语题"));
            }
        }
        return list;
    }

    public static void copyQuestion(final XLBaseActivity activity, String queId, String bookId, String lessonId
            , final boolean closeAfterCopySuccess) {
        // The loading dialog is dismissed in both callbacks, so it closes whether the copy
        // succeeds or fails.
        activity.displayLoadingDlg();
        Api.ready.copyQuestion(queId, bookId, lessonId)
                .requestV2(activity, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        activity.dismissLoadingDlg();
                        // The activity is finished only when the caller asked for it and
                        // ContextUtil.isAlive reports it still alive.
                        if (closeAfterCopySuccess && ContextUtil.isAlive(activity)) {
                            activity.finish();
                        }
                        // The toast uses the application context from XLApp.get() rather than the
                        // activity, which may have just been finished above.
                        CustomToast.newBuilder(XLApp.get())
                                .setText("已保存至我的题库")
                                .setDuration(CustomToast.ToastDuration.longTime)
                                .build();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        activity.dismissLoadingDlg();
                        ToastUtil.xToast(errorCode, "保存失败");
                    }
                });
    }

    /**
     * Opens the type popup and starts CreateHomeWorkQuestionActivity from the activity with 71,
     * the param's book and lesson ids and the chosen type id; the Fragment overload below does the
     * same from a fragment.
     */
    public static void showAddQuestionPop(View view, final Activity activity, final AssignWorkParam param) {
        showAddQuestionPop(view, param, new ICallBack<Integer, Void>() {
            @Override
            public Void callBack(Integer inputParam) {
                CreateHomeWorkQuestionActivity.start(activity
                        , 71
                        , param.bookId
                        , param.lessonId
                        , inputParam);
                return null;
            }
        });

    }

    public static void showAddQuestionPop(View view, final Fragment fragment, final AssignWorkParam param) {

        showAddQuestionPop(view, param, new ICallBack<Integer, Void>() {
            @Override
            public Void callBack(Integer inputParam) {
                CreateHomeWorkQuestionActivity.start(fragment
                        , 71
                        , param.bookId
                        , param.lessonId
                        , inputParam);
                return null;
            }
        });

    }

    /**
     * Loads R.layout.new_question_list full screen and maps each type item to a type id that is
     * handed to callBack.
     */
    private static void showAddQuestionPop(View view, final AssignWorkParam param, final ICallBack<Integer, Void> callBack) {
        new XLPopup.Builder(view.getContext(), view)
                .setLayout(R.layout.new_question_list)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View v, final PopupWindow popupWindow) {
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Mapping: choice 11, judge 2, blank 3, subjective 4, English 5,
                                // matching the keys in getQuestionTypeList. A tap on any other
                                // view, such as the popup root v, leaves -1, so the popup is
                                // dismissed but callBack is not called.
                                int typeId = -1;
                                int viewId = view.getId();
                                if (viewId == R.id.tv_choice) {
                                    typeId = 11;
                                } else if (viewId == R.id.tv_judge) {
                                    typeId = 2;
                                } else if (viewId == R.id.tv_blank) {
                                    typeId = 3;
                                } else if (viewId == R.id.tv_subjective) {
                                    typeId = 4;
                                } else if (viewId == R.id.tv_english) {
                                    typeId = 5;
                                }

                                popupWindow.dismiss();

                                if (typeId > 0 && callBack != null) {
                                    callBack.callBack(typeId);
                                }

                            }
                        };
                        v.setOnClickListener(clickListener);
                        // The English item is visible only when HomeworkUtils.isEnglishSubject
                        // accepts param.subjectId; its listener is set either way.
                        v.findViewById(R.id.tv_english).setVisibility(HomeworkUtils.isEnglishSubject(param.subjectId) ? View.VISIBLE : View.GONE);
                        v.findViewById(R.id.tv_choice).setOnClickListener(clickListener);
                        v.findViewById(R.id.tv_judge).setOnClickListener(clickListener);
                        v.findViewById(R.id.tv_blank).setOnClickListener(clickListener);
                        v.findViewById(R.id.tv_subjective).setOnClickListener(clickListener);
                        v.findViewById(R.id.tv_english).setOnClickListener(clickListener);
                    }
                })
                .build()
                .showFullScreen();
    }


    /**
     * Shows a toast and stops when lessons is null or empty; otherwise it starts
     * CopyQuestionPopTipActivity with the lessons, bookId, the question's wrapped id and lessonId.
     */
    public static void copyQuesWithPopTip(M_AssignHomeWorkQuestion question, XLBaseActivity activity, List<M_Lesson> lessons, String bookId, String lessonId) {
        if (CommonUtil.isEmpty(lessons)) {
            ToastUtil.xToast("没有课程数据，无法复制");
            return;
        }

        CopyQuestionPopTipActivity.start(activity
                , lessons
                , bookId
                , question.getWrappedQueId()
                , lessonId);
    }

    /**
     * Single-method callback; the popup uses it with an Integer type id in and Void out, returning
     * null.
     */
    public interface ICallBack<T, R> {
        R callBack(T inputParam);
    }

}
