/*
 * Lets the user pick a subject, grade, textbook edition and book, submits that choice, and returns
 * the resulting subject model to the caller. The caller's current list of subject models arrives
 * in the intent, and initParams loads the subject and grade options through UserInitAddHelper,
 * which also holds every current selection. Each of the four rows opens a popup menu. Picking an
 * option stores it in the helper, clears the choices that depend on it, and redraws the rows. The
 * right title button submits through updateBook, and the helper's onSuccess callback with flag 6
 * sends the built model back with result code 110 and closes the screen.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitAddHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.Edition;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_GradeLite;
import net.fenrezo.xuelets.app.user.userinit.view.SimpleHorizontalSelectLayout;

public class UserInitAddSubjectActivity extends XLBaseActivity implements UserInitSubjectHelper.CallBack {

    /**
     * Intent extra key for the caller's ArrayList<InitSubjectModel>, read back in initParams.
     */
    private static final String PARAM_SUBJECT = "PARAM_SUBJECT";

    /**
     * Menu types passed to showPopWindow; they decide which helper selection a click sets and
     * which dependent selections it clears.
     */
    private static final int POP_WINDOW_TYPE_GRADE = 1;
    private static final int POP_WINDOW_TYPE_MATERIAL = 2;
    private static final int POP_WINDOW_TYPE_SUBJECT = 3;
    private static final int POP_WINDOW_TYPE_BOOK = 4;
    private UserInitAddHelper mUserInitAddHelper;
    XLActionbarLayout mActionBarUserInitMaterial;

    private SimpleHorizontalSelectLayout mLlSubject;
    private SimpleHorizontalSelectLayout mLlGrade;
    private SimpleHorizontalSelectLayout mLlMaterial;
    private SimpleHorizontalSelectLayout mLlBook;

    /**
     * Overwritten in initParams by the intent extra, so it becomes null when the caller supplied
     * none; it is passed unchanged to updateBook on submit.
     */
    private ArrayList<InitSubjectModel> mArrayListSubject = new ArrayList<>();

    /**
     * Launches this screen from a fragment, so the result is delivered to that fragment's
     * onActivityResult under requestCode.
     */
    public static void startActivityForResult(XLBaseFragment xlBaseFragment, ArrayList<InitSubjectModel> arrayListSubject, int requestCode) {
        Intent intent = new Intent(xlBaseFragment.getActivity(), UserInitAddSubjectActivity.class);
        intent.putExtra(PARAM_SUBJECT, arrayListSubject);
        xlBaseFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch as the fragment variant, but the result goes to the given activity.
     */
    public static void startActivityForResult(Activity fragmentActivity, ArrayList<InitSubjectModel> arrayListSubject, int requestCode) {
        Intent intent = new Intent(fragmentActivity, UserInitAddSubjectActivity.class);
        intent.putExtra(PARAM_SUBJECT, arrayListSubject);
        fragmentActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_add_subject);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);

    }

    @Override
    protected void initParams() {
        // This activity is passed twice; it implements UserInitSubjectHelper.CallBack, whose
        // onSuccess and onError end the submit flow below.
        mUserInitAddHelper = new UserInitAddHelper(this, this);
        mArrayListSubject = (ArrayList<InitSubjectModel>) getIntent().getSerializableExtra(PARAM_SUBJECT);
        // Only a failed load is handled: the screen shows a toast and closes, because the subject
        // and grade menus would have no options.
        mUserInitAddHelper.fetchSubjectAndGrade(this, new UserInitAddHelper.IInitCall() {
            @Override
            public void onInitComplete(boolean success) {
                if (!success) {
                    ToastUtil.xToast("数据加载失败，请重试");
                    finish();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        mActionBarUserInitMaterial = (XLActionbarLayout) bindView(R.id.action_bar_user_init_material);
        mLlSubject = (SimpleHorizontalSelectLayout) bindViewWithClick(R.id.ll_userInitBook_subject);
        mLlGrade = (SimpleHorizontalSelectLayout) bindViewWithClick(R.id.ll_userInitBook_grade);
        mLlMaterial = (SimpleHorizontalSelectLayout) bindViewWithClick(R.id.ll_userInitBook_material);
        mLlBook = (SimpleHorizontalSelectLayout) bindViewWithClick(R.id.ll_userInitBook_book);
        mActionBarUserInitMaterial.getTitleTextView().setTextColor(getResources().getColor(R.color.color212121));

        // Fills each row from the helper's selections, shows placeholders for null ones, and sets
        // the submit button state.
        updateUI();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 点击事件
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // Each row opens its menu anchored at that row's right-hand text view; the option list
        // comes fresh from the helper on every click.
        int id = v.getId();
        if (id == R.id.ll_userInitBook_subject) {
            showPopWindow(mUserInitAddHelper.getSubjectPair(), POP_WINDOW_TYPE_SUBJECT, mLlSubject.getTvRight());

        } else if (id == R.id.ll_userInitBook_grade) {
            showPopWindow(mUserInitAddHelper.getGradePair(), POP_WINDOW_TYPE_GRADE, mLlGrade.getTvRight());

        } else if (id == R.id.ll_userInitBook_material) {
            showPopWindow(mUserInitAddHelper.getEditionPair(), POP_WINDOW_TYPE_MATERIAL, mLlMaterial.getTvRight());

        } else if (id == R.id.ll_userInitBook_book) {
            showPopWindow(mUserInitAddHelper.getBookPair(), POP_WINDOW_TYPE_BOOK, mLlBook.getTvRight());

        } else if (id == R.id.title_left_image) {
            finish();

        } else if (id == R.id.title_right_text) {
            // Checked again, this time with toasts, even though updateUI already disables the
            // button while data is incomplete.
            if (checkData(true)) {
                displayLoadingDlg("数据更新中...");
                // The loading dialog stays open until onSuccess with flag 6 or onError dismisses
                // it.
                mUserInitAddHelper.updateBook(mUserInitAddHelper.buildSubjectModel(), false, mArrayListSubject);
            }
        }
    }

    @Override
    public void onError(int flag) {
        // Any failure only hides the loading dialog, and the screen stays open so the user can
        // submit again.
        dismissLoadingDlg();
    }

    @Override
    public void onSuccess(int flag) {
        // 6: the book update has finished
        if (flag == 6) {
            dismissLoadingDlg();
            Intent data = new Intent();
            data.putExtra("INIT_SUBJECT_MODEL", mUserInitAddHelper.getCurrentSubjectModel());
            // The caller identifies this result by code 110 and reads the model from the
            // "INIT_SUBJECT_MODEL" extra.
            setResult(110, data);
            finish();
        }
    }

    /**
     * 检验必要的数据选择是否完整
     */
    private boolean checkData(boolean showToast) {
        // The checks run in dependency order (subject, grade, edition, book) and stop at the first
        // missing one, so at most one toast appears.
        if (mUserInitAddHelper.getSelectSubject() == null) {
            if (showToast) {
                ToastUtil.xToast("请选择科目");
            }
            return false;
        }
        if (mUserInitAddHelper.getSelectGrade() == null) {
            if (showToast) {
                ToastUtil.xToast("请选择年级");
            }
            return false;
        }
        if (mUserInitAddHelper.getSelectEdition() == null) {
            if (showToast) {
                ToastUtil.xToast("请选择教材");
            }
            return false;
        }
        if (mUserInitAddHelper.getSelectBook() == null) {
            if (showToast) {
                ToastUtil.xToast("请选择课本");
            }
            return false;
        }
        return true;
    }

    private void showPopWindow(List<KeyValuePair> optionList, final int type, View anchor) {
        // An empty or unloaded option list opens no popup and gives no feedback.
        if (CommonUtil.isEmpty(optionList)) {
            return;
        }
        new XLMenuPopup.Builder(this, anchor)
                .setMaxHeight(UserInitMainActivity.MAX_HEIGHT)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        // Each pick clears everything that depends on it. Subject clears grade,
                        // edition and book; grade clears edition and book; edition clears book;
                        // book clears nothing. Grade keys are converted to int, and the others
                        // pass through as strings.
                        switch (type) {
                            case POP_WINDOW_TYPE_GRADE:
                                mUserInitAddHelper.selectGrade(ConvertUtil.toInt(key));
                                mUserInitAddHelper.clearBook();
                                mUserInitAddHelper.clearEdition();
                                break;
                            case POP_WINDOW_TYPE_SUBJECT:
                                mUserInitAddHelper.selectSubject(key);
                                mUserInitAddHelper.clearGrade();
                                mUserInitAddHelper.clearBook();
                                mUserInitAddHelper.clearEdition();
                                break;
                            case POP_WINDOW_TYPE_BOOK:
                                mUserInitAddHelper.selectBook(key);
                                break;
                            case POP_WINDOW_TYPE_MATERIAL:
                                mUserInitAddHelper.selectEdition(key);
                                mUserInitAddHelper.clearBook();
                                break;
                            default:
                                break;
                        }

                        // Redrawing makes the cleared rows show their placeholders again and
                        // re-evaluates the submit button.
                        updateUI();
                    }
                })
                .build()
                .show();
    }

    private void updateUI() {
        M_GradeLite selectGrade = mUserInitAddHelper.getSelectGrade();
        M_Subject selectSubject = mUserInitAddHelper.getSelectSubject();
        M_Book selectBook = mUserInitAddHelper.getSelectBook();
        Edition edition = mUserInitAddHelper.getSelectEdition();

        mLlSubject.setRightText(selectSubject == null ? "请选择学科" : selectSubject.getSubjectName());
        mLlGrade.setRightText(selectGrade == null ? "请选择年级" : selectGrade.gradeName);
        mLlMaterial.setRightText(edition == null ? "请选择教材版本" : edition.getName());
        mLlBook.setRightText(selectBook == null ? "请选择课本" : selectBook.getBookname());

        // The submit text turns blue and becomes clickable only when all four selections are set;
        // otherwise it is grey and disabled.
        if (checkData(false)) {
            mActionBarUserInitMaterial.getTitleRightTextView().setTextColor(getResources().getColor(R.color.color_blue_light));
        } else {
            mActionBarUserInitMaterial.getTitleRightTextView().setTextColor(getResources().getColor(R.color.color757575));
        }

        mActionBarUserInitMaterial.getTitleRightTextView().setEnabled(checkData(false));
    }

}
