/*
 * Loads the user's subject and textbook entries from the server and keeps one selected entry apart
 * from the list. getMaterialsByUserid runs the request on a shared five-thread pool, builds one
 * InitSubjectModel per book, then moves to the UI thread to replace mSubjects and record the
 * server's pick. That pick becomes both the current selection and the baseline that isChange
 * compares against. It then flags grade headers and reports GET_SUBJECT through the callback. The
 * readers getSubjects and getSubjectsById put the selected entry first, followed by list entries.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitSubjectHelper {
    /**
     * Type codes handed to CallBack.onSuccess or onError to say which operation finished.
     */
    public static final int UPLOAD_SUBJECT_DATA = 1;//构建上传数据
    public static final int GET_SUBJECT = 2;//获取科目
    public static final int CHANGE_CHECK = 3;//变换选择的科目
    public static final int REMOVE = 4;//移除

    /**
     * Subject id that getSubjectPair leaves out of the filter choices.
     */
    public static final String OTHERS = "990";//其他

    private final List<InitSubjectModel> mSubjects = new ArrayList<>();
    private final List<InitSubjectModel> mRemoveSubjects = new ArrayList<>();

    /**
     * Selection as last loaded from the server, kept so isChange can tell whether the user picked
     * something else.
     */
    private InitSubjectModel mSeverSubject;
    private InitSubjectModel mSelectSubject;

    /**
     * Static, so every helper instance shares the same pool of five threads.
     */
    private static ExecutorService mExecutor = Executors.newFixedThreadPool(5);
    private CallBack mCallBack;

    /**
     * Both methods are always invoked on the UI thread, because callBack posts them there.
     */
    public interface CallBack {
        void onSuccess(int type);

        void onError(int type);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Returns a new list, so callers may modify it freely. The server-selected entry is also an
     * element of mSubjects, so after a load it appears at index 0 and again at its own position.
     */
    public List<InitSubjectModel> getSubjects() {
        List<InitSubjectModel> subjects = new ArrayList<>();
        if (mSelectSubject != null) {
            subjects.add(mSelectSubject);
        }

        subjects.addAll(mSubjects);
        return subjects;
    }

    public boolean isHaveSelect() {
        return mSelectSubject != null;
    }

    public InitSubjectModel getSelectSubject() {
        return mSelectSubject;
    }

    /**
     * Reloads the whole list from the server through getMaterialsByUserid.
     */
    public void addSubject(InitSubjectModel addSubject) {
        getMaterialsByUserid();
    }

    public void removeSubject(InitSubjectModel removeSubject) {
        mSubjects.remove(removeSubject);
    }

    /**
     * Compares by reference, not equals. For example, after a load whose server pick is A,
     * setSelect(A) gives false and setSelect(B) gives true. When the server marked nothing, the
     * result is always true.
     */
    public boolean isChange() {
        return mSeverSubject == null || mSeverSubject != mSelectSubject;
    }

    /**
     * model must not be null, because its flag is set right after it is stored.
     */
    public void setSelect(InitSubjectModel model) {
        if (mSelectSubject != null) {
            mSelectSubject.setSelect(false);
        }

        mSelectSubject = model;
        mSelectSubject.setSelect(true);
    }

    public void getMaterialsByUserid() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Blocking call, so it runs on the pool thread and never on the UI thread.
                RE_GetMaterialsByUserid resultMaterialsByUserid = Api.ready.getMaterialsByUseridSync().execute().body();
                // A missing body or a state of zero is a failure; the error is reported as
                // GET_SUBJECT and the existing list stays untouched.
                if (resultMaterialsByUserid == null || CommonUtil.isZero(resultMaterialsByUserid.getState())) {
                    callBack(false, GET_SUBJECT);
                    return;
                }

                // Built on the worker thread and only handed to the fields on the UI thread, so
                // mSubjects is written from one thread during a load.
                final List<InitSubjectModel> subjects = new ArrayList<>();
                InitSubjectModel selected = null;
                if (!CommonUtil.isEmpty(resultMaterialsByUserid.getBooks())) {
                    for (M_Book materials : resultMaterialsByUserid.getBooks()) {
                        InitSubjectModel model = new InitSubjectModel(materials);
                        subjects.add(model);

                        if (model.isSelect()) {
                            selected = model;
                        }
                    }
                }

                final InitSubjectModel serverSelected = selected;
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result keeps the previous list and selection but still reports
                        // success.
                        if (!subjects.isEmpty()) {
                            mSubjects.clear();
                            mSubjects.addAll(subjects);
                            // If no book came back flagged as selected, the current selection and
                            // the baseline keep their old values.
                            if (serverSelected != null) {
                                mSelectSubject = serverSelected;
                                mSeverSubject = serverSelected;
                            }
                        }

                        sortByGrade(mSubjects);
                        callBack(true, GET_SUBJECT);
                    }
                });
            }
        });
    }

    /**
     * Builds filter choices headed by the "-1" all-subjects entry. Duplicates are dropped by name,
     * keeping the id of the first entry seen, so two math entries for grades 7 and 8 give one
     * pair.
     */
    public List<KeyValuePair> getSubjectPair() {
        List<KeyValuePair> subjectList = new ArrayList<>();
        List<String> copy = new ArrayList<>();
        subjectList.add(new KeyValuePair("-1", "所有科目"));

        for (InitSubjectModel model : mSubjects) {
            if (!copy.contains(model.getSubjectName()) && !OTHERS.equals(model.getSubjectId())) {
                subjectList.add(new KeyValuePair(model.getSubjectId(), model.getSubjectName()));
                copy.add(model.getSubjectName());
            }
        }

        return subjectList;
    }

    /**
     * id must not be null. "-1" means every subject; any other value keeps entries whose subject
     * id equals it. Either way the selected entry is put at index 0 after the header flags are
     * set.
     */
    public List<InitSubjectModel> getSubjectsById(String id) {
        if (id.equals("-1")) {
            List<InitSubjectModel> subjects = new ArrayList<>();
            subjects.addAll(mSubjects);
            sortByGrade(subjects);

            if (mSelectSubject != null) {
                subjects.add(0, mSelectSubject);
            }
            return subjects;
        }

        List<InitSubjectModel> subjects = new ArrayList<>();
        for (InitSubjectModel model : mSubjects) {
            if (model.getSubjectId().equals(id)) {
                subjects.add(model);
            }
        }
        // The header flags live on the shared model objects, so a filtered call rewrites flags
        // that the full list also shows.
        sortByGrade(subjects);

        if (mSelectSubject != null) {
            subjects.add(0, mSelectSubject);
        }
        return subjects;
    }

    /**
     * Does not reorder anything. It marks the first entry of each run of equal grade names, so the
     * result depends on the list's existing order. Grade names 7, 7, 8, 7 give true, false, true,
     * true.
     */
    private void sortByGrade(List<InitSubjectModel> list) {
        String GradeId = "";

        for (InitSubjectModel model : list) {
            if (!GradeId.equals(model.getGradeName())) {
                model.setVisibilityGrade(true);
            } else {
                model.setVisibilityGrade(false);
            }

            GradeId = model.getGradeName();
        }
    }

    /**
     * Does nothing when no callback is set. Otherwise it always posts to the UI thread, even when
     * already on it.
     */
    private void callBack(final boolean isSuccess, final int type) {
        if (mCallBack == null) {
            return;
        }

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
}
