/*
 * Shows a settings screen with two rows, course and classes, each opening its own setup screen,
 * while the title's back image closes the screen. A private helper requests the teacher's classes
 * and subjects behind a loading dialog and joins each list's names into a space-separated string.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.model.M_Class;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelejz.info.model.RE_FindTeacherClassAndSubject;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetClassActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetSubjectActivity;
import net.fenrezo.xuelets.app.user.userinit.model.M_Subject;

public class ClassAndOtherActivity extends XLBaseActivity {
    /**
     * Both rows are bound with click handling in initViews so that taps on them reach onClick.
     */
    private LinearLayout course, classes;
    public static void show(Activity activity, int requestCode) {
        // No extras are needed, so an empty Intent goes to the base show helper together with the
        // caller's request code.
        show(activity, requestCode, new Intent(), ClassAndOtherActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_class_and_other_setting);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        course = bindViewWithClick(R.id.course);
        classes = bindViewWithClick(R.id.classes);
    }

    @Override
    public void onClick(View v) {
        // Ids not handled here fall through to the base class onClick.
        switch (v.getId()) {
            case R.id.course:
                jumpTo(UserInitSetSubjectActivity.class);
                break;
            case R.id.classes:
                jumpTo(UserInitSetClassActivity.class);
                break;

            case R.id.title_left_image:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void findTeacherClassAndSubject() {
        displayLoadingDlg("加载中...");
        // The loading dialog is dismissed on both success and failure, so it does not stay up once
        // the request has finished.
        Api.ready.findTeacherClassAndSubject().request(new ReqCallBack<RE_FindTeacherClassAndSubject>() {
            @Override
            public void onReqSuccess(RE_FindTeacherClassAndSubject result) {
                dismissLoadingDlg();
                String subjectSb = "";
                for (M_Subject subject : result.getSubjects()) {
                    // A space is added only before the second and later names, so names "A" and
                    // "B" give "A B" with no leading space, and an empty list leaves the string
                    // empty.
                    if (!TextUtils.isEmpty(subjectSb)) {
                        subjectSb += " ";
                    }
                    subjectSb += subject.getSubjectName();
                }
                String classSb = "";
                for (M_Class mClass : result.getClasses()) {
                    // Same joining rule as the subject names above.
                    if (!TextUtils.isEmpty(classSb)) {
                        classSb += " ";
                    }
                    classSb += mClass.getClassname();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the opened setup screens are only forwarded to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
