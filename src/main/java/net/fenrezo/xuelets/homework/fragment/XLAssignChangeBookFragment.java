/*
 * Shows the signed-in user's textbooks grouped by subject, lets the user switch subject through a
 * horizontal strip of check-box tabs or a pop-up grid, and returns a tapped book to a listener. It
 * also holds a panel for adding a book, where subject, grade and book are each picked from a
 * shared wheel. bindDatas creates the adapters and calls getBooks. That response rebuilds the
 * books map and the tabs, checks one subject and fills the book grid through showBooks. The add
 * panel keeps its choices as wheel indices in the tags of s_course, s_grade and s_book, caches
 * grade and book data per subject id in materials, and uses action to record which selector opened
 * the wheel.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.XLWheel.Wheel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.adapter.XLAssignCourseAdapter;
import net.fenrezo.xuelets.homework.adapter.XLBookAdapter;
import net.fenrezo.xuelets.homework.model.M_Book;
import net.fenrezo.xuelets.homework.model.M_Grade;
import net.fenrezo.xuelets.homework.model.M_Subject;
import net.fenrezo.xuelets.homework.model.RE_GetCourses;
import net.fenrezo.xuelets.homework.model.RE_GetMaterialsByCourse;
import net.fenrezo.xuelets.homework.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.XLCheckBox;

public class XLAssignChangeBookFragment extends XLBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Built once in initViews and kept in the root view's tag, so a recreated view reuses the same
     * lookups.
     */
    private ViewHolder holder = null;
    private XLBookAdapter bookAdapter;
    private XLAssignCourseAdapter courseAdapter;
    /**
     * Subject name to reselect after the next reload. It is set only after a successful modify,
     * and when non-empty it overrides the subject chosen from bookId.
     */
    private String course;
    /**
     * Id of the book currently in use. It chooses which subject is checked first and is handed to
     * bookAdapter.
     */
    private String bookId;
    /**
     * Tab that is currently checked. Its text is the subject name and its tag is the subject id of
     * the first book in that group.
     */
    private XLCheckBox selected;
    /**
     * Assigned only by getCoursesReqCallBack, and only for a non-empty subject list. While it is
     * null, the course selector in showSelect reports that no data is loaded.
     */
    private RE_GetCourses re_getCourses;
    /**
     * Cache of per-subject material responses keyed by subject id. loadMaterials fills it, and
     * only for responses with state "1" and at least one grade.
     */
    private HashMap<String, RE_GetMaterialsByCourse> materials = new HashMap<>();
    /**
     * The selector (s_course, s_grade or s_book) that last opened the wheel. The finish handler
     * uses it to decide which field the wheel index is written to.
     */
    private View action;
    private ChangeBookListener mListener;
    /**
     * LinkedHashMap keeps subjects in first-seen order for the tabs and the course grid. Example:
     * books A(math), B(english), C(math) give keys math and english, with math holding [A, C].
     */
    private HashMap<String, List<M_Book>> books = new LinkedHashMap<>();
    private ReqCallBack<RE_GetMaterialsByUserid> getMaterialsByUseridReqCallBack = new ReqCallBack<RE_GetMaterialsByUserid>() {
        @Override
        public void onReqSuccess(RE_GetMaterialsByUserid result) {
            // define ends up as the subject to check: the subject of the last book whose id equals
            // bookId, replaced by course when course is set, or else the first key.
            List<M_Book> cache = null;
            String define = "";
            books.clear();
            // Groups books by subject name, reusing the list when a name repeats.
            for (M_Book book : result.getBooks()) {
                if (!books.containsKey(book.getSubjectname())) {
                    cache = new LinkedList<>();
                    books.put(book.getSubjectname(), cache);
                } else {
                    cache = books.get(book.getSubjectname());
                }
                cache.add(book);
                define = book.getBookid().equals(bookId) ? book.getSubjectname() : define;
            }
            // A subject kept from the last add takes priority, so a reload stays on the same tab.
            if (!TextUtils.isEmpty(course)) {
                define = course;
            }
            courseAdapter.removeAll();
            courseAdapter.addCollection(books.keySet());
            courseAdapter.notifyDataSetChanged();

            holder.course.removeAllViews();
            XLCheckBox box = null;
            // Tab padding and height are given in dp and converted to pixels for the layout
            // params.
            int px_p = DisplayUtil.dip2px(12f);
            int px_h = DisplayUtil.dip2px(42f);
            for (String key : books.keySet()) {
                // When neither bookId nor course matched, the first subject is checked, so exactly
                // one tab is checked whenever there are books. With no books at all, define stays
                // empty and showBooks does nothing.
                if (TextUtils.isEmpty(define)) {
                    define = key;
                }
                box = new XLCheckBox(getContext());
                box.setText(key);
                box.setTextColor(Color.WHITE);
                box.setTextSize(14f);
                box.setGravity(Gravity.CENTER);
                box.setPadding(px_p, 0, px_p, 0);

                box.setUnderLineWidth(-1);
                box.setUnderLineColor(Color.WHITE);
                box.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, px_h));

                holder.course.addView(box);
                // Tabs route to onClick, which tells them apart from the three selector boxes by
                // identity.
                box.setOnClickListener(XLAssignChangeBookFragment.this);
                box.setChecked(key.equals(define));
                if (key.equals(define)) {
                    selected = box;
                }
                // The tag holds a subject id taken from the group's first book. The add panel uses
                // it as the course id while s_course's tag is a check box.
                box.setTag(books.get(key).get(0).getSubjectid());
            }
            // The dialog is dismissed before the grid is filled. The failure path only dismisses
            // it and leaves the old tabs in place.
            dismissLoadingDlg();
            showBooks(define);

        }

        @Override
        public void onReqFailed(String errorMsg) {
            dismissLoadingDlg();
        }
    };
    private ReqCallBack<RE_GetCourses> getCoursesReqCallBack = new ReqCallBack<RE_GetCourses>() {
        @Override
        public void onReqSuccess(RE_GetCourses result) {
            if (result != null && result.getSubjects() != null && result.getSubjects().size() > 0) {
                re_getCourses = result;

                // When s_course's tag still holds a check box, it is replaced with the index of
                // the first subject whose id equals the checked tab's text. If none matches, the
                // check box tag stays.
                if (holder.s_course.getTag() != null && holder.s_course.getTag() instanceof XLCheckBox) {
                    for (int i = 0; i < result.getSubjects().size(); i++) {
                        if (result.getSubjects().get(i).getSubjectId().equals(selected.getText().toString())) {
                            holder.s_course.setTag(i);
                            break;
                        }
                    }
                }
            }
            dismissLoadingDlg();
        }

        @Override
        public void onReqFailed(String errorMsg) {
            dismissLoadingDlg();
        }
    };

    @Override
    public void dismissLoadingDlg() {
        // Progress UI goes to the host activity when it is an AssignHomeworkActivity, and to the
        // base fragment dialog otherwise.
        if (getActivity() instanceof AssignHomeworkActivity) {
            ((AssignHomeworkActivity) getActivity()).dismissProgress();
        } else {
            super.dismissLoadingDlg();
        }
    }

    public void setListener(ChangeBookListener listener) {
        mListener = listener;
    }

    @Override
    public void displayLoadingDlg(String msg) {
        if (getActivity() instanceof AssignHomeworkActivity) {
            ((AssignHomeworkActivity) getActivity()).showProgress(msg);
        } else {
            super.displayLoadingDlg(msg);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_change_book;
    }

    @Override
    protected void initViews() {
        holder = (ViewHolder) rootView.getTag();
        // Lookups and listeners are set up only the first time. Later calls reuse the holder
        // stored on rootView.
        if (holder == null) {
            holder = new ViewHolder();
            holder.back = (ImageButton) findViewById(rootView, R.id.back);
            holder.title = (TextView) findViewById(rootView, R.id.title);
            holder.add = (ImageButton) findViewById(rootView, R.id.add);
            holder.scrollView = (HorizontalScrollView) findViewById(rootView, R.id.scrollView);
            holder.course = (LinearLayout) findViewById(rootView, R.id.course);
            holder.arrow = (ImageButton) findViewById(rootView, R.id.arrow);
            holder.books = (GridView) findViewById(rootView, R.id.books);
            holder.header = (TextView) findViewById(rootView, R.id.header);
            holder.ll_change_course = (LinearLayout) findViewById(rootView, R.id.ll_change_course);
            holder.courses = (GridView) findViewById(rootView, R.id.courses);
            holder.rl_add_book = (RelativeLayout) findViewById(rootView, R.id.add_book);
            holder.ll_select = (LinearLayout) findViewById(rootView, R.id.ll_select);
            holder.s_course = (XLCheckBox) findViewById(rootView, R.id.select_course);
            holder.s_grade = (XLCheckBox) findViewById(rootView, R.id.select_grade);
            holder.s_book = (XLCheckBox) findViewById(rootView, R.id.select_book);
            holder.s_ok = (Button) findViewById(rootView, R.id.s_ok);
            holder.s_cancel = (Button) findViewById(rootView, R.id.s_cancel);
            holder.ll_wheel = (LinearLayout) findViewById(rootView, R.id.ll_wheel);
            holder.finish = (TextView) findViewById(rootView, R.id.finish);
            holder.wheel = (Wheel) findViewById(rootView, R.id.wheel);


            holder.back.setOnClickListener(this);
            holder.add.setOnClickListener(this);
            holder.arrow.setOnClickListener(this);
            holder.ll_change_course.setOnClickListener(this);
            // Both the course panel and the add-book panel start hidden. showCourses toggles the
            // course panel.
            holder.ll_change_course.setVisibility(View.GONE);
            holder.rl_add_book.setOnClickListener(this);
            holder.ll_select.setOnClickListener(this);
            holder.ll_wheel.setOnClickListener(this);
            // Giving the wheel's first child its own listener makes it consume taps, so a tap
            // inside the picker does not reach ll_wheel, which would hide it. The tap then matches
            // no branch in onClick.
            holder.ll_wheel.getChildAt(0).setOnClickListener(this);

            holder.s_course.setOnClickListener(this);
            holder.s_grade.setOnClickListener(this);
            holder.s_book.setOnClickListener(this);
            holder.s_ok.setOnClickListener(this);
            holder.s_cancel.setOnClickListener(this);
            holder.finish.setOnClickListener(this);

            holder.rl_add_book.setVisibility(View.GONE);

            rootView.setTag(holder);
        }
    }

    @Override
    public void bindDatas() {
        // Adapters are created here rather than in initViews. initBooks may already have set
        // bookId, which is copied in before loading starts.
        bookAdapter = new XLBookAdapter(getContext());
        courseAdapter = new XLAssignCourseAdapter(getContext());
        bookAdapter.setBookId(bookId);
        holder.books.setAdapter(bookAdapter);
        holder.books.setOnItemClickListener(this);

        holder.courses.setAdapter(courseAdapter);
        holder.courses.setOnItemClickListener(this);
        getBooks();
    }

    @Override
    public boolean doAction(String actionName, Object actionData) {
        // Accepts every action without acting on it.
        return true;
    }

    public void finishAndReturn() {
        // The back stack is popped first. The listener is called only when the adapter holds a
        // chosen book, so backing out without a choice reports nothing.
        getActivity().getSupportFragmentManager().popBackStack();
        if (bookAdapter.getBook() != null && mListener != null) {
            mListener.onChangeBook(bookAdapter.getBook());
        }
    }

    @Override
    public void onClick(View v) {
        // Check boxes are either the three add-panel selectors, which open the wheel, or subject
        // tabs, which behave like radio buttons.
        if (v instanceof XLCheckBox) {
            if (holder != null && (holder.s_course == v || holder.s_grade == v || holder.s_book == v)) {
                this.action = v;
                ((XLCheckBox) v).setChecked(true);
                showSelect();
            } else {
                // Unchecks the previous tab so only one stays checked, then shows that subject's
                // books and scrolls the tab toward the centre.
                if (selected != null) {
                    selected.setChecked(false);
                }
                selected = (XLCheckBox) v;
                selected.setChecked(true);
                showBooks(selected.getText().toString());
                scrollCourse(selected);
            }

        } else if (holder != null) {
            if (holder.back == v) {
                finishAndReturn();
            } else if (holder.add == v) {
                // Opens route "505". A result code of 123 in onActivityResult reloads the books.
                XLRouteHelper.openRoute(this, "505", null);
            } else if (holder.arrow == v || holder.ll_change_course == v) {
                showCourses();
            } else if (holder.rl_add_book == v) {
                holder.rl_add_book.setVisibility(View.GONE);
            } else if (holder.ll_wheel == v) {
                holder.ll_wheel.setVisibility(View.GONE);
            } else if (holder.s_cancel == v) {
                holder.rl_add_book.setVisibility(View.GONE);
            } else if (holder.s_ok == v) {
                // Fields are checked in order subject, grade, book, and only the first missing one
                // is reported.
                if (holder.s_course.getTag() == null) {
                    showToast("请选择科目");
                } else if (holder.s_grade.getTag() == null) {
                    showToast("请选择年级");
                } else if (holder.s_book.getTag() == null) {
                    showToast("请选择教材");
                } else {
                    M_Book book = null;
                    // The course id comes from the checked tab's tag when s_course still holds a
                    // check box, or from re_getCourses at the stored index otherwise.
                    String course = holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((int) holder.s_course.getTag()).getSubjectId();
                    M_Grade grade = materials.get(course).getGrades().get((int) holder.s_grade.getTag());
                    // The book is read at the wheel's current index, not at the index stored in
                    // s_book's tag.
                    book = grade.getBooks().get(holder.wheel.getSelectedIndex());
                    // An empty old material id with type "0" takes modify's add path, which shows
                    // the add toasts.
                    modify(LoginManager.getInstance().getDutyId(), "", book.getBookid(), "0");
                }
            } else if (holder.finish == v) {
                // Writes the wheel's choice into the selector named by action, then hides the
                // wheel.
                if (action == holder.s_course) {
                    // Picking a different subject, or replacing a tab-derived tag, clears grade
                    // and book because their indices belong to the old subject. Example: tag 2
                    // with wheel index 2 keeps them. Materials are requested either way, and
                    // loadMaterials skips subjects already cached.
                    if (holder.s_course.getTag() == null || holder.s_course.getTag() instanceof XLCheckBox || (int) holder.s_course.getTag() != holder.wheel.getSelectedIndex()) {
                        holder.s_grade.setTag(null);
                        holder.s_grade.setText("");
                        holder.s_book.setTag(null);
                        holder.s_book.setText("");
                        holder.s_course.setTag(holder.wheel.getSelectedIndex());
                        holder.s_course.setText(re_getCourses.getSubjects().get(holder.wheel.getSelectedIndex()).getSubjectName());
                    }
                    loadMaterials(re_getCourses.getSubjects().get(holder.wheel.getSelectedIndex()).getSubjectId());
                } else if (action == holder.s_grade) {
                    // A new grade clears the book index, which pointed into the old grade's list.
                    if (holder.s_grade.getTag() == null || (int) holder.s_grade.getTag() != holder.wheel.getSelectedIndex()) {
                        holder.s_book.setTag(null);
                        holder.s_book.setText("");
                        holder.s_grade.setTag(holder.wheel.getSelectedIndex());
                        holder.s_grade.setText(materials.get(holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((int) holder.s_course.getTag()).getSubjectId()).getGrades().get(holder.wheel.getSelectedIndex()).getGradeName());
                    }
                } else if (action == holder.s_book) {
                    // The book field is always overwritten, with no dependent fields to clear.
                    holder.s_book.setTag(holder.wheel.getSelectedIndex());
                    holder.s_book.setText(materials.get(holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((int) holder.s_course.getTag()).getSubjectId()).getGrades().get((int) holder.s_grade.getTag()).getBooks().get(holder.wheel.getSelectedIndex()).getBookname());
                }
                holder.ll_wheel.setVisibility(View.GONE);
            }
        }
    }

    private void showSelect() {
        // cache collects the wheel labels and select the index to preselect. isReady becomes false
        // when the needed materials are not cached yet.
        List<String> cache = new LinkedList<>();
        int select = 0;
        boolean isReady = true;
        try {
            if (action == holder.s_course) {
                if (re_getCourses == null) {
                    showToast("还未获取到数据");
                    return;
                }
                for (M_Subject s : re_getCourses.getSubjects()) {
                    cache.add(s.getSubjectName());
                }
                isReady = true;
                // A check box tag means the subject came from a tab and has no index in
                // re_getCourses, so the wheel starts at 0.
                if (holder.s_course.getTag() != null && !(holder.s_course.getTag() instanceof XLCheckBox)) {
                    select = (int) holder.s_course.getTag();
                }
            } else if (action == holder.s_grade) {
                if (holder.s_course.getTag() == null) {
                    showToast("请先选择科目");
                    return;
                }
                String course = holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((int) holder.s_course.getTag()).getSubjectId();
                // A missing subject starts an asynchronous load and shows the no-data toast. The
                // wheel opens only when the selector is tapped again after the data has arrived.
                if (!materials.containsKey(course)) {
                    loadMaterials(course);
                    isReady = false;
                } else {
                    for (M_Grade g : materials.get(course).getGrades()) {
                        cache.add(g.getGradeName());
                    }
                    isReady = true;
                }
                // Reopening preselects the stored grade, or the first one.
                select = holder.s_grade.getTag() != null ? (int) holder.s_grade.getTag() : 0;
            } else if (action == holder.s_book) {
                if (holder.s_course.getTag() == null) {
                    showToast("请先选择科目");
                    return;
                }
                if (holder.s_grade.getTag() == null) {
                    showToast("请先选择年级");
                    return;
                }
                String course = holder.s_course.getTag() instanceof XLCheckBox ? (String) selected.getTag() : re_getCourses.getSubjects().get((int) holder.s_course.getTag()).getSubjectId();
                if (!materials.containsKey(course)) {
                    loadMaterials(course);
                    isReady = false;
                } else {
                    for (M_Book book : materials.get(course).getGrades().get((int) holder.s_grade.getTag()).getBooks()) {
                        cache.add(book.getBookname());
                    }
                    isReady = true;
                }
                select = holder.s_book.getTag() != null ? (int) holder.s_book.getTag() : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isReady || cache.size() <= 0) {
            showToast("还未获取到数据");
        } else {
            holder.wheel.bindData(cache);
            holder.wheel.setSelectedIndex(select);
            // The wheel is tagged with the selector it serves, then shown as an overlay.
            holder.wheel.setTag(action);
            holder.ll_wheel.setVisibility(View.VISIBLE);
        }
    }

    private void scrollCourse(XLCheckBox box) {
        // Computes the scroll offset that centres box. Example: view width 400 and tab widths 100,
        // 120, 80 with the third tab chosen give -200 + 100 + 120 + 40 = 60. Negative results,
        // such as for early tabs or before measurement, clamp to 0.
        int x = -holder.scrollView.getMeasuredWidth() / 2;
        for (int i = 0; i < holder.course.getChildCount(); i++) {
            if (holder.course.getChildAt(i) == box) {
                x += holder.course.getChildAt(i).getMeasuredWidth() / 2;
                break;
            }
            x += holder.course.getChildAt(i).getMeasuredWidth();
        }
        if (x < 0) {
            x = 0;
        }
        holder.scrollView.smoothScrollTo(x, 0);
    }

    private void showCourses() {
        // Toggles the course grid between shown and gone.
        boolean isShow = holder.ll_change_course.getVisibility() == View.GONE;
        holder.ll_change_course.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * May be called before bindDatas. In that case only the field is set, and bindDatas later
     * passes it to the new adapter.
     */
    public void initBooks(String bookId) {
        this.bookId = bookId;
        if (bookAdapter != null) {
            bookAdapter.setBookId(bookId);
        }
    }

    private void getBooks() {
        displayLoadingDlg("加载书本");
        Api.ready.getMaterialsByUserid(LoginManager.getInstance().getDutyId()).request(getMaterialsByUseridReqCallBack);
    }

    /**
     * An empty oldMaterialId selects the add wording of the toasts, and any other value selects
     * the modify wording. A server error message, when present, is shown instead of the generic
     * failure text.
     */
    private void modify(String dutyId, final String oldMaterialId, String newMaterialId, String type) {
        displayLoadingDlg("添加中");
        Api.ready.modifyMaterialForUser(dutyId, oldMaterialId, newMaterialId, type).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                if (TextUtils.isEmpty(oldMaterialId)) {
                    showToast("添加成功");
                } else {
                    showToast("修改成功");
                }
                // On success the panel is closed, the current tab's name is kept in course, and
                // the book list is reloaded so the new book appears under the same subject.
                holder.rl_add_book.setVisibility(View.GONE);
                if (selected != null) {
                    course = selected.getText().toString();
                }
                getBooks();
                dismissLoadingDlg();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    if (TextUtils.isEmpty(oldMaterialId)) {
                        showToast("添加失败");
                    } else {
                        showToast("修改失败");
                    }
                }
                dismissLoadingDlg();
            }
        });
    }

    private void getCourses(String dutyId) {
        displayLoadingDlg("加载科目");
        Api.ready.getCourses(dutyId).request(getCoursesReqCallBack);
    }

    private void showBooks(String course) {
        // An empty subject name leaves the header and grid unchanged.
        if (!TextUtils.isEmpty(course)) {
            holder.header.setText(course);
            bookAdapter.removeAll();
            bookAdapter.addCollection(books.get(course));
            bookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int i = 0;
        // A grid tap finds the tab with the same subject name, clicks it through onClick, and
        // toggles the panel, which hides the visible grid.
        if (parent == holder.courses) {
            for (; i < holder.course.getChildCount(); i++) {
                XLCheckBox box = (XLCheckBox) holder.course.getChildAt(i);
                if (box.getText().toString().equals(courseAdapter.getItem(position))) {
                    onClick(box);
                    showCourses();
                    break;
                }
            }
        } else {
            // A book tap records the book in the adapter, then closes the fragment and reports it
            // through finishAndReturn.
            bookAdapter.select(view, bookAdapter.getItem(position));
            finishAndReturn();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 123) {
            getBooks();
        }
    }

    private void loadMaterials(final String subjectId) {
        // Only uncached subjects are requested. Failures and responses that are not state "1" or
        // have no grades are not cached, so a later call asks again.
        if (!materials.containsKey(subjectId)) {
            Api.ready.getMaterialsByCourse(subjectId).request(new ReqCallBack<RE_GetMaterialsByCourse>() {
                @Override
                public void onReqSuccess(RE_GetMaterialsByCourse result) {
                    if (result != null && "1".equals(result.getState()) && result.getGrades() != null && result.getGrades().size() > 0) {
                        materials.put(subjectId, result);
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                }
            });
        }
    }

    /**
     * Receives the book chosen in this fragment after it leaves the back stack.
     */
    public interface ChangeBookListener {
        public void onChangeBook(M_Book book);
    }

    /**
     * Cached child views of fm_change_book, filled once in initViews.
     */
    private class ViewHolder {
        ImageButton back;
        TextView title;
        ImageButton add;
        HorizontalScrollView scrollView;
        LinearLayout course;
        ImageButton arrow;
        GridView books;
        TextView header;
        LinearLayout ll_change_course;
        GridView courses;
        RelativeLayout rl_add_book;
        LinearLayout ll_select;
        XLCheckBox s_course;
        XLCheckBox s_grade;
        XLCheckBox s_book;
        Button s_ok;
        Button s_cancel;
        LinearLayout ll_wheel;
        TextView finish;
        Wheel wheel;
    }
}
