/*
 * Holds what a user picks while adding a class or a subject book: lists of subjects, grades,
 * editions, books and classes downloaded from the server, plus the current pick from each.
 * fetchSubjectAndGrade loads subjects and grades together. Picking a grade once a subject is set
 * fetches editions, and picking an edition fetches books, both on one shared background thread, so
 * those lists fill in only after the queued task ends. The build methods turn the current picks
 * into InitSubjectModel or InitClassModelLite. The upload methods send those models on the same
 * thread and report back through the CallBack on the UI thread with one of the UPLOAD_ codes.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMergerV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.app.user.userinit.model.Edition;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModelLite;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_ClassLite;
import net.fenrezo.xuelets.app.user.userinit.model.M_Grade;
import net.fenrezo.xuelets.app.user.userinit.model.M_GradeLite;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Class;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetCourses;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Grade;
import net.fenrezo.xuelets.app.user.userinit.model.ReEdition;
import net.fenrezo.xuelets.app.user.userinit.model.ReGetMaterials;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitAddHelper {
    /**
     * Passed as the argument of the course request in fetchSubjectAndGrade.
     */
    private static final String GET_ALL = "1";
    private static final String GET_WITHOUT_ADD = "2";
    /**
     * Type codes handed to CallBack.onSuccess or onError: 3 and 4 for class removal and class add
     * or edit, 5 and 6 for book removal and book update.
     */
    public static final int UPLOAD_CLASS_DELETE = 3;
    public static final int UPLOAD_CLASS_UPDATE = 4;
    public static final int UPLOAD_SUBJECT_DELETE = 5;
    public static final int UPLOAD_SUBJECT_UPDATE = 6;

    /**
     * Server lists, each null until its request succeeds; clearBook and clearEdition set their
     * list back to null.
     */
    private List<Edition> mEditions;
    private List<M_Book> mBooks;
    private List<M_ClassLite> mClasses;
    private List<M_GradeLite> mGrades;
    private List<M_Subject> mSubjects;

    /**
     * Current picks, taken from the lists above, except that setInitClassModel builds new lite
     * objects for grade and class.
     */
    private M_GradeLite mSelectGrade;
    private M_Subject mSelectSubject;
    private Edition mSelectEdition;
    private M_Book mSelectBook;
    private M_ClassLite mSelectClass;

    /**
     * Static single-thread executor shared by every instance, so edition, book and upload tasks
     * run one at a time in the order they were queued.
     */
    private static Executor mExecutor = Executors.newSingleThreadExecutor();
    private Context mContext;
    private UserInitSubjectHelper.CallBack mCallBack;
    /**
     * Last model made by buildSubjectModel, null until that method is first called.
     */
    private InitSubjectModel mCurrentSubjectModel;

    public UserInitAddHelper(Context context, UserInitSubjectHelper.CallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    /**
     * Pre-selects the grade and class of an existing class model; a null model, a null grade or a
     * null class list leaves the matching pick unchanged.
     */
    public void setInitClassModel(InitClassModel model) {
        if (model == null) {
            return;
        }

        M_Grade g = model.getGrade();
        if (g != null) {
            mSelectGrade = new M_GradeLite();

            // The grade id is converted with ConvertUtil.toInt into the int id that selectGrade
            // compares against.
            mSelectGrade.id = ConvertUtil.toInt(g.getGradeId());
            mSelectGrade.gradeName = g.getGradeName();
        }

        if (model.getClasses() != null) {
            mSelectClass = new M_ClassLite();

            // The class pick is filled from the model's own classId and className, not looked up
            // in mClasses.
            mSelectClass.classId = model.getClassId();
            mSelectClass.className = model.getClassName();
        }
    }

    /**
     * Sends the course and grade requests as one merged request and keeps a loading dialog up
     * until the merged callback runs.
     */
    public void fetchSubjectAndGrade(final XLBaseActivity activity, final IInitCall initCall) {
        final XLCall<RE_GetCourses> coursesCall = Api.ready.getCoursesSync(GET_ALL);

        final XLCall<RE_Grade> gradeCall = Api.ready.getGrade(LoginManager.getInstance().getSchoolId());

        XLCallMergerV2 merger = new XLCallMergerV2(coursesCall, gradeCall);

        activity.displayLoadingDlg();

        merger.requestV2(activity, new ReqCallBackV2<Map<XLCall, RE_Result>>() {

            @Override
            public void onReqSuccess(Map<XLCall, RE_Result> responseMap) {
                // Responses are found by the call objects used as map keys, so coursesCall and
                // gradeCall must be the same instances given to the merger.
                RE_GetCourses re1 = (RE_GetCourses) responseMap.get(coursesCall);
                mSubjects = re1.getSubjects();

                RE_Grade re2 = (RE_Grade) responseMap.get(gradeCall);
                mGrades = re2.wrapper;

                // initCall runs before the dialog is dismissed, on success and on failure alike.
                initCall.onInitComplete(true);
                activity.dismissLoadingDlg();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
                initCall.onInitComplete(false);
                activity.dismissLoadingDlg();
            }
        });
    }

    /**
     * subjectId must not be null. No match, or no loaded subjects, keeps the old pick, and unlike
     * selectGrade this starts no edition request.
     */
    public void selectSubject(String subjectId) {
        if (CommonUtil.isEmpty(mSubjects)) {
            return;
        }

        for (M_Subject sub : mSubjects) {
            if (subjectId.equals(sub.getSubjectId())) {
                this.mSelectSubject = sub;
                return;
            }
        }
    }

    /**
     * Returns true only when the pick changes to a grade found in mGrades. Example: grades 7 and 8
     * with 7 picked: selectGrade(7) returns false with no request; selectGrade(8) returns true
     * and, if a subject is picked, queues an edition fetch; selectGrade(9) returns false and keeps
     * 7.
     */
    public boolean selectGrade(int gradeId) {
        if (CommonUtil.isEmpty(mGrades)) {
            return false;
        }

        if (mSelectGrade != null && gradeId == mSelectGrade.id) {
            return false;
        }

        for (M_GradeLite g : mGrades) {
            if (gradeId == g.id) {
                mSelectGrade = g;
                if (mSelectSubject != null) {
                    getEditionFromServer();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The loop does not stop at a match, so with repeated ids the last matching book wins; no
     * match keeps the old pick.
     */
    public void selectBook(String bookId) {
        if (!CommonUtil.isEmpty(mBooks)) {
            for (M_Book m_book : mBooks) {
                if (bookId.equals(m_book.getBookid())) {
                    mSelectBook = m_book;
                }
            }
        }
    }

    public Edition getSelectEdition() {
        return mSelectEdition;
    }

    /**
     * Sets the pick and queues a book fetch for each matching edition. The books arrive later on
     * the background thread, so right after this returns getBookPair can still show the old list.
     */
    public void selectEdition(String editionId) {
        if (!CommonUtil.isEmpty(mEditions)) {
            for (Edition m_edition : mEditions) {
                if (m_edition.getEditionId().equals(editionId)) {
                    mSelectEdition = m_edition;
                    getMaterialsFromServer();
                }
            }
        }
    }

    /**
     * Matches with TextUtils.equals, so a null classId matches a class whose id is also null.
     */
    public void selectClass(String classId) {
        if (CommonUtil.isEmpty(mClasses)) {
            return;
        }

        for (M_ClassLite m_class : mClasses) {
            if (TextUtils.equals(m_class.classId, classId)) {
                mSelectClass = m_class;
                return;
            }
        }
    }

    /**
     * clearBook and clearEdition drop both the pick and its list, clearClass and clearGrade drop
     * only the pick, and clearSubjects drops only the list.
     */
    public void clearBook() {
        mSelectBook = null;
        mBooks = null;
    }

    public void clearClass() {
        mSelectClass = null;
    }

    public void clearGrade() {
        mSelectGrade = null;
    }

    public void clearSubjects() {
        mSubjects = null;
    }

    public void clearEdition() {
        mSelectEdition = null;
        mEditions = null;
    }

    /**
     * Makes a new model from the current grade, book and subject and keeps it as the current one;
     * a missing pick leaves its fields unset. The grade number is the grade id as text, so id 7
     * gives "7".
     */
    public InitSubjectModel buildSubjectModel() {
        mCurrentSubjectModel = new InitSubjectModel();
        if (mSelectGrade != null) {
            mCurrentSubjectModel.setGradeNum(mSelectGrade.id + "");
            mCurrentSubjectModel.setGradeName(mSelectGrade.gradeName);
        }

        if (mSelectBook != null) {
            mCurrentSubjectModel.setBookName(mSelectBook.getBookname());
            mCurrentSubjectModel.setBookId(mSelectBook.getBookid());
        }

        if (mSelectSubject != null) {
            mCurrentSubjectModel.setSubjectId(mSelectSubject.getSubjectId());
            mCurrentSubjectModel.setSubjectName(mSelectSubject.getSubjectName());
        }
        return mCurrentSubjectModel;
    }

    public InitSubjectModel getCurrentSubjectModel() {
        return mCurrentSubjectModel;
    }

    @Nullable
    public M_Subject getSelectSubject() {
        return mSelectSubject;
    }

    @Nullable
    public M_GradeLite getSelectGrade() {
        return mSelectGrade;
    }

    public M_ClassLite getSelectClass() {
        return mSelectClass;
    }

    public void setSelectClass(M_ClassLite selectClass) {
        mSelectClass = selectClass;
    }

    public List<M_Subject> getSubjects() {
        return mSubjects;
    }

    @Nullable
    public M_Book getSelectBook() {
        return mSelectBook;
    }

    /**
     * getGradePair and getSubjectPair map each item to an id and name pair, and return an empty
     * list rather than null when nothing is loaded.
     */
    public List<KeyValuePair> getGradePair() {
        if (CommonUtil.isEmpty(mGrades)) {
            return new ArrayList<>();
        }

        List<KeyValuePair> pairs = new ArrayList<>();
        for (M_GradeLite grade : mGrades) {
            pairs.add(new KeyValuePair(grade.id + "", grade.gradeName));
        }
        return pairs;
    }

    public List<KeyValuePair> getSubjectPair() {
        if (CommonUtil.isEmpty(mSubjects)) {
            return new ArrayList<>();
        }

        List<KeyValuePair> pairs = new ArrayList<>();
        for (M_Subject subject : mSubjects) {
            pairs.add(new KeyValuePair(subject.getSubjectId(), subject.getSubjectName()));
        }
        return pairs;
    }

    public List<KeyValuePair> getEditionPair() {
        List<KeyValuePair> pairs = new ArrayList<>();
        if (!CommonUtil.isEmpty(mEditions)) {
            for (Edition edition : mEditions) {
                pairs.add(new KeyValuePair(edition.getEditionId(), edition.getName()));
            }
        }
        return pairs;
    }

    /**
     * Returns null when the subject or grade is not picked, but an empty list when both are picked
     * and no books are loaded, so callers can tell the two cases apart.
     */
    public List<KeyValuePair> getBookPair() {
        if (mSelectSubject == null || mSelectGrade == null) {
            return null;
        }

        List<KeyValuePair> pairs = new ArrayList<>();
        if (!CommonUtil.isEmpty(mBooks)) {
            for (M_Book book : mBooks) {
                pairs.add(new KeyValuePair(book.getBookid(), book.getBookname()));
            }
        }
        return pairs;
    }

    public List<KeyValuePair> getClassPair() {
        List<KeyValuePair> pairs = new ArrayList<>();
        if (CommonUtil.isEmpty(mClasses)) {
            return pairs;
        }

        for (M_ClassLite aClass : mClasses) {
            pairs.add(new KeyValuePair(aClass.classId, aClass.className));
        }
        return pairs;
    }

    /**
     * Requests the school's classes for the given type and ifAll value; on success mClasses is
     * replaced by the result.
     */
    public void fetchClass(final XLBaseActivity activity, int type, String ifAll) {
        activity.displayLoadingDlg();

        XLCall<RE_Class> call = Api.ready.getSchoolClass(ifAll, type);
        call.requestV2(activity, new ReqCallBackV2<RE_Class>() {
            @Override
            public void onReqSuccess(RE_Class result) {
                activity.dismissLoadingDlg();
                mClasses = result.classInfoList;

                // An empty result still replaces the list, and the toast only tells the user that
                // the grade has no classes.
                if (CommonUtil.isEmpty(mClasses)) {
                    ToastUtil.xToast("该年级下暂无班级");
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                activity.dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
                // On failure the old list is emptied in place rather than set to null.
                if (mClasses != null) {
                    mClasses.clear();
                }
            }
        });
    }

    /*
    请求信息
     */
    private void getEditionFromServer() {
        // The task reads the subject and grade picks when it starts, not when it is queued, and
        // does nothing if either is null by then.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                M_Subject subject = mSelectSubject;
                M_GradeLite grade = mSelectGrade;
                if (subject == null || grade == null) {
                    return;
                }
                String subId = subject.getSubjectId();
                int level = grade.level;

                // execute() blocks this background thread until the response comes back; the
                // request sends the grade's level, not its id.
                ReEdition editions = Api.ready.getEditionBySubjectGrade(subId, level).execute()
                        .body();

                // A failed or empty response leaves mEditions as it was; the list is only replaced
                // by a copy of a non-empty result.
                if (!isHttpSuccess(editions)) {
                    toastErrorMessage(editions);
                    return;
                }

                if (CommonUtil.isEmpty(editions.getEditions())) {
                    ToastUtil.xToast("该年级暂无教材");
                    return;
                }
                mEditions = new ArrayList<>(editions.getEditions());
            }
        });
    }

    private void getMaterialsFromServer() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getMaterialSync();
            }
        });
    }

    /**
     * Posts the server message as a short toast on the UI thread; a null result shows nothing.
     */
    private void toastErrorMessage(final RE_Result errorMessage) {
        if (errorMessage == null) {
            return;
        }

        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortShow(mContext, errorMessage.getMessage());
            }
        });
    }

    /**
     * Moves the result to the UI thread before calling onSuccess or onError with the type code.
     */
    private void callBack(final int type, final boolean isSuccess) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    mCallBack.onSuccess(type);
                } else {
                    mCallBack.onError(type);
                }
            }
        });
    }

    /**
     * Runs on the executor thread and needs subject, grade and edition picked, read when it runs;
     * it sends the grade level with the subject and edition ids. On success mBooks becomes a copy
     * of the returned list, and on failure the old list stays.
     */
    private void getMaterialSync() {
        M_Subject subject = mSelectSubject;
        M_GradeLite grade = mSelectGrade;
        Edition edition = mSelectEdition;
        if (subject == null || grade == null || edition == null) {
            return;
        }
        String subId = subject.getSubjectId();
        int level = grade.level;
        String editionId = edition.getEditionId();

        ReGetMaterials reGetMaterials = Api.ready.getBooksBySubjectGradeEdition(subId, level, editionId).execute()
                .body();

        if (isHttpSuccess(reGetMaterials)) {
            mBooks = new ArrayList<>(reGetMaterials.getBooks());
        } else {
            toastErrorMessage(reGetMaterials);
        }
    }

    /**
     * Position i of the CheckBoxHelper stands for mSubjects.get(i), so mSubjects must be loaded
     * and the helper must hold at least as many positions. Example: subjects A, B and C with
     * positions 0 and 2 checked give A and C.
     */
    public InitClassModelLite buildClassModel(CheckBoxHelper helper) {
        InitClassModelLite model = new InitClassModelLite();

        model.setClass(mSelectClass);
        model.setGrade(mSelectGrade);

        List<M_Subject> subjects = new ArrayList<>();
        for (int i = 0; i < mSubjects.size(); i++) {
            if (helper.isCheck(i)) {
                subjects.add(mSubjects.get(i));
            }
        }
        model.setClassSubject(subjects);

        return model;
    }

    /*
    上传信息
    上传逻辑写在子线程
     */
    private boolean isHttpSuccess(RE_Result result) {
        // A response counts as success when it is non-null and CommonUtil.isZero does not report
        // its state as zero.
        return result != null && !CommonUtil.isZero(result.getState());
    }

    /**
     * On the shared executor, adds the class with the model's subject ids, or removes it with flag
     * "0" when isRemove is true. Only a successful response marks the model uploaded; the callback
     * gets 3 for removal and 4 otherwise.
     */
    public void uploadClass(final InitClassModelLite model, final boolean isRemove) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RE_Result reResult;
                if (!isRemove) {
                    reResult = Api.ready
                            .teacherAddClassSync(model.getClassId(), model.getSubjectIds())
                            .execute()
                            .body();
                } else {
                    reResult = Api.ready
                            .deleteTeacherClass(model.getClassId(), "0")
                            .execute()
                            .body();
                }

                int typeCallBack = isRemove ? UPLOAD_CLASS_DELETE : UPLOAD_CLASS_UPDATE;
                if (reResult == null || CommonUtil.isZero(reResult.getState())) {
                    toastErrorMessage(reResult);
                    callBack(typeCallBack, false);
                } else {
                    model.setUpload(true);
                    callBack(typeCallBack, true);
                }
            }
        });
    }

    /**
     * isEdit is checked first, so an edit request is sent even when isRemove is true; otherwise a
     * virtual class is created, or deleted with flag "1". The callback type depends on isRemove
     * alone.
     */
    public void uploadVirtualClass(final InitClassModelLite aClassModel, final boolean isRemove, final String className
            , final boolean isEdit) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String level = aClassModel.getGradeLevel();

                RE_Result myClass;
                if (isEdit) {
                    myClass = Api.ready.modifyVirtualClass(aClassModel.getClassId(), level
                            , aClassModel.getSubjectIds(), className).execute().body();
                } else if (!isRemove) {
                    myClass = Api.ready.createVirtualCalss(level, aClassModel.getSubjectIds(), className).execute()
                            .body();
                } else {
                    myClass = Api.ready.deleteTeacherClass(aClassModel.getClassId(), "1").execute().body();
                }

                int typeCallBack = isRemove ? UPLOAD_CLASS_DELETE : UPLOAD_CLASS_UPDATE;
                if (myClass == null || CommonUtil.isZero(myClass.getState())) {
                    toastErrorMessage(myClass);
                    callBack(typeCallBack, false);
                } else {
                    aClassModel.setUpload(true);
                    callBack(typeCallBack, true);
                }

            }
        });
    }

    public void updateBook(final InitSubjectModel model, final boolean isRemove
            , final ArrayList<InitSubjectModel> arrayList) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The book is marked selected only when arrayList is null or empty. That flag is
                // sent as "1" or "0" with the update, and it is set even when the book is being
                // removed.
                model.setSelect(CommonUtil.isEmpty(arrayList));

                RE_Result reResult;

                if (!isRemove) {
                    reResult = Api.ready
                            .modifyMainMaterial(model.getBookId(), model.isSelect() ? "1" : "0")
                            .execute()
                            .body();
                } else {
                    reResult = Api.ready
                            .deleteMaterial(model.getBookId(), "0")
                            .execute()
                            .body();
                }

                int typeCallback = isRemove ? UPLOAD_SUBJECT_DELETE : UPLOAD_SUBJECT_UPDATE;
                if (reResult == null || CommonUtil.isZero(reResult.getState())) {
                    toastErrorMessage(reResult);
                    callBack(typeCallback, false);
                } else {
                    model.setUpdateLoad(true);
                    callBack(typeCallback, true);
                }
            }
        });
    }

    /**
     * Receives true after both the subject and grade lists are stored, and false after a failed
     * request.
     */
    public interface IInitCall {
        void onInitComplete(boolean result);
    }

}
