/*
 * Lets the user choose supplementary books for one book and saves the choice to the server. The
 * caller starts it for a result, passing a book id and a serializable book list.
 * SelectJiaoFuBooksLayout renders that list and calls onSelect with the chosen ids. On success the
 * id list is returned under INTENT_KEY_JIAOFU_BOOKS with RESULT_OK and the screen closes; on
 * failure an error toast shows and the screen stays open.
 */
package net.fenrezo.xuelets.jiaofuwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ListUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetSupplementaryBooks;
import net.fenrezo.xuelets.jiaofuwork.view.SelectJiaoFuBooksLayout;

public class SelectJiaoFuBooksActivity extends XLBaseActivity implements SelectJiaoFuBooksLayout.IJiaoFuSelectListener {

    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_BOOK_LIST = "PARAM_BOOK_LIST";

    private ArrayList<RE_GetSupplementaryBooks.GetSupplementaryBooksDTO> mBookList;
    private String mBookId;

    public static void start(Activity activity, String bookId, ArrayList<RE_GetSupplementaryBooks.GetSupplementaryBooksDTO> bookList, int requestCode) {
        Intent intent = new Intent(activity, SelectJiaoFuBooksActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_BOOK_LIST, bookList);
        activity.startActivityForResult(intent, requestCode);
        alphaTrans(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_jiaofu_books);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        // Reads back the Serializable list that start put into the intent.
        mBookList = (ArrayList<RE_GetSupplementaryBooks.GetSupplementaryBooksDTO>) getIntent().getSerializableExtra(PARAM_BOOK_LIST);
    }

    @Override
    protected void initViews() {
        SelectJiaoFuBooksLayout ll_jiaoFuSelect_List = bindView(R.id.ll_jiaoFuSelect_List);
        ll_jiaoFuSelect_List.setSelectListener(this);
        ll_jiaoFuSelect_List.bindData(mBookList);

        // A close triggered here sets no result, so the caller receives the default
        // RESULT_CANCELED.
        registerRootViewClickFinish();
    }

    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    public void onSelect(Set<String> selectedBookIds) {
        // The list order follows the set's iteration order. An empty selection returns quietly,
        // with no request and no message.
        final ArrayList<String> bookIdList = ListUtil.convert2List(selectedBookIds);
        if (CommonUtil.isEmpty(bookIdList)) {
            return;
        }

        displayLoadingDlg("正在设置...");
        // The loading dialog shown just above is dismissed in both callbacks.
        Api.ready.setDefExtBook(mBookId, bookIdList).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("设置成功");
                Intent data = new Intent();
                // The caller must read the ids back under this same key.
                data.putStringArrayListExtra("INTENT_KEY_JIAOFU_BOOKS", bookIdList);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                // The screen stays open and keeps the current selection, so the user can try
                // again.
                ToastUtil.xToast(errorMessage, "设置失败");
            }
        });

    }
}
