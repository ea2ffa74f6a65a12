/*
 * Loads classes grouped by grade on a background pool, flattens them into one InitClassModel per
 * grade and class, and serves grade filters and class lists from that shared list. The getters
 * return data only after fetchClass has succeeded; its outcome reaches the registered CallBack on
 * the UI thread with code GET_CLASS. The rebuild and every getter lock the same instance, so a
 * reader never sees a half-filled list.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_Grade;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetClasses;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitClassHelper {
    public static final String IS_GET_ALL_CLASS = "0";

    public static final int GET_CLASS = 1;
    public static final int UPLOAD = 2;

    private UserInitSubjectHelper.CallBack mCallBack;
    private final List<InitClassModel> mClassModels = new ArrayList<>();

    /**
     * Static pool of five threads shared by all instances, so two fetches can run at once; the
     * lock makes each rebuild whole, and the last one to take it wins.
     */
    private static ExecutorService mExecutors = Executors.newFixedThreadPool(5);

    public void setCallBack(UserInitSubjectHelper.CallBack callBack) {
        mCallBack = callBack;
    }

    public void fetchClass() {
        mExecutors.execute(new Runnable() {
            @Override
            public void run() {
                RE_GetClasses re = Api.ready.getClassesSync(IS_GET_ALL_CLASS).execute().body();

                // A null or zero-state response reports failure and keeps the old list.
                if (re == null || CommonUtil.isZero(re.getState())) {
                    callBack(false, GET_CLASS);
                    return;
                }
                synchronized (UserInitClassHelper.this) {
                    mClassModels.clear();
                    List<M_Grade> grades = re.getGrades();

                    for (M_Grade grade : grades) {
                        // Grades without classes add no models, so they never appear in
                        // getGradePair either.
                        if (CommonUtil.isEmpty(grade.getClasses())) {
                            continue;
                        }

                        for (M_Class mc : grade.getClasses()) {
                            mClassModels.add(new InitClassModel(grade, mc));
                        }

                    }
                    callBack(true, GET_CLASS);
                }
            }
        });
    }

    private void callBack(final boolean isSuccess, final int type) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no callback registered, the result is dropped.
                if (mCallBack == null) {
                    return;
                }

                if (isSuccess) {
                    mCallBack.onSuccess(type);
                } else {
                    mCallBack.onError(type);
                }
            }
        });
    }

    /**
     * The first pair, key "-1", stands for all grades. After it comes one pair per distinct grade
     * name in first-seen order, keyed by that grade's id.
     */
    public synchronized List<KeyValuePair> getGradePair() {
        List<KeyValuePair> pairs = new ArrayList<>();
        List<String> gradeNames = new ArrayList<>();

        pairs.add(new KeyValuePair("-1", "所有年级"));

        for (InitClassModel model : mClassModels) {
            String gradeName = model.getGradeName();
            if (!gradeNames.contains(gradeName)) {
                gradeNames.add(gradeName);
                pairs.add(new KeyValuePair(model.getGradeId(), model.getGradeName()));
            }
        }
        return pairs;
    }

    /**
     * Key "-1" returns every model and any other id only the models with that grade id; id must
     * not be null.
     */
    public synchronized List<InitClassModel> getClassModelByGradeId(String id) {
        if (id.equals("-1")) {
            return getClassModels();
        }

        List<InitClassModel> classModels = new ArrayList<>();
        for (InitClassModel model : mClassModels) {
            if (model.getGradeId().equals(id)) {
                classModels.add(model);
            }
        }
        return classModels;
    }

    /**
     * Returns a new list so callers can change it without touching the shared one; the models
     * inside are the same objects.
     */
    public synchronized List<InitClassModel> getClassModels() {
        return new ArrayList<>(mClassModels);
    }
}
