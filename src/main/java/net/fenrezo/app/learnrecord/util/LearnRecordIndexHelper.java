/*
 * Loads the learning-record home data for the current child through LearnRecordApi and caches each
 * result for the screen to read back: a top statistics entry, the subject list and a state object.
 * indexInit fires the three requests without waiting on one another. hoTop and obtainState report
 * through callBack with HP_TOP or STATE, while subjectList reports nothing. Student, class, grade
 * and school are read from LoginManager on every call, which is why onChangeChild only has to
 * rerun init and indexInit to reload for another child. Subclasses override the request methods
 * and getStudentId to change what is loaded.
 */
package net.fenrezo.app.learnrecord.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.learnrecord.model.ReHpTop;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.dto.HpTopDTO;
import net.fenrezo.app.learnrecord.model.dto.SubjectDTO;
import net.fenrezo.app.learnrecord.model.dto.SubjectListDTO;

public class LearnRecordIndexHelper extends HelperBase {

    /**
     * Codes handed to callBack so a listener can tell which request finished.
     */
    public static final int HP_TOP = 1;
    public static final int STATE = 2;

    private HpTopDTO hpTopDTO;
    private ReState mState;

    private List<SubjectDTO> mSubjects;


    /**
     * init runs inside the constructor, so an overriding init would run before a subclass's own
     * field initializers.
     */
    public LearnRecordIndexHelper(Context context) {
        super(context);
        init();
    }

    public void init() {

    }

    public HpTopDTO getHpTopDTO() {
        return hpTopDTO;
    }

    public ReState getState() {
        return mState;
    }

    public String getStudentId() {
        return LoginManager.getInstance().getChildrenStudentId();
    }

    public String getClassId() {
        return LoginManager.getInstance().getClassId();
    }

    /**
     * A null or empty class id counts as having left school. In that case hoTop sends nothing and
     * hpTopDTO keeps its previous value.
     */
    public boolean isLeftSchool() {
        return TextUtils.isEmpty(getClassId());

    }

    public String getGrade() {
        return LoginManager.getInstance().getCurChild() == null ? "" : LoginManager.getInstance().getCurChild().getGradeNum();

    }

    public String getSchoolId() {
        return LoginManager.getInstance().getCurChild() == null ? "" : LoginManager.getInstance().getCurChild().getSchoolId();
    }

    public void onChangeChild() {
        init();
        indexInit();
    }

    public void indexInit() {
        hoTop();
        subjectList();
        obtainState();
    }


    public void hoTop() {
        if (!isLeftSchool()) {
            LearnRecordApi.ready.hpTop(getStudentId(), getClassId(), System.currentTimeMillis()).request(new ReqCallBack<ReHpTop>() {
                @Override
                public void onReqSuccess(ReHpTop result) {
                    // Only the first statistics entry is kept, and a null or empty list leaves
                    // hpTopDTO null. A non-empty avatar is pushed to LoginManager before the
                    // callback fires.
                    hpTopDTO = CommonUtil.isEmpty(result.getStatistics()) ? null : result.getStatistics().get(0);
                    if (hpTopDTO != null && !TextUtils.isEmpty(hpTopDTO.getStudentAvatar())) {
                        LoginManager.getInstance().changeChildIconPostEvent(hpTopDTO.getStudentAvatar());
                    }
                    callBack(HP_TOP, true);
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    toastErrorMessage(errorMessage);
                    callBack(HP_TOP, false);
                }
            });
        }
    }


    /**
     * Updates the stored child icon and posts a ChangeIconEvent only when the icon differs from
     * the current one. The argument must not be null, because equals is called on it.
     */
    private void checkChildEvent(String eventStudentIcon) {
        if (!eventStudentIcon.equals(LoginManager.getInstance().getChildrenStudentIcon())) {
            LoginManager.getInstance().changeCurChildIcon(eventStudentIcon);
            RxBusManager.getInstance().post(new ChangeIconEvent());
        }
    }


    public void subjectList() {
        // Sends the literal "2" as the second argument along with the current grade.
        LearnRecordApi.ready.getSubjectList(getStudentId(), "2", getGrade()).request(new ReqCallBack<SubjectListDTO>() {
            @Override
            public void onReqSuccess(SubjectListDTO wrapper) {
                // A failed request clears the list and reports nothing.
                mSubjects = wrapper.subjectList;
            }

            @Override
            public void onReqFailed(String errorMessage) {
                mSubjects = null;
            }
        });
    }

    /**
     * Builds picker entries: first the all-subjects entry with key "-1", then one pair per subject
     * in response order. When no subjects are loaded, the result is empty rather than holding only
     * the all-subjects entry.
     */
    public List<KeyValuePair> getSubjectKeyValue() {
        List<KeyValuePair> keyValuePairList = new ArrayList<>();
        if (!CommonUtil.isEmpty(mSubjects)) {
            keyValuePairList.add(new KeyValuePair("-1", "所有科目"));
            for (SubjectDTO subjectDTO : mSubjects) {
                keyValuePairList.add(new KeyValuePair(subjectDTO.subjectId, subjectDTO.subjectName));
            }
        }
        return keyValuePairList;
    }

    /**
     * Success keeps the whole response and reports through callBackSuccess. Failure clears mState
     * and reports false without a toast, unlike hoTop.
     */
    public void obtainState() {
        LearnRecordApi.ready.state(getStudentId(), getSchoolId()).request(new ReqCallBack<ReState>() {
            @Override
            public void onReqSuccess(ReState result) {
                mState = result;
                callBackSuccess(STATE);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                mState = null;
                callBack(STATE, false);
            }
        });
    }

}
