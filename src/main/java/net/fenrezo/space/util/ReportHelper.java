/*
 * Shows a report dialog whenever a report event arrives on the Rx bus, then sends the chosen
 * reason to the server. prepare fetches the list of report reasons, caches it in a static array
 * shared by all instances, and builds the dialog around it. onResume subscribes to report events;
 * each event stores the target id and type and shows the dialog. onPause must unregister that same
 * observable. The dialog's report button sends the selected reason and the typed text, together
 * with the stored id and type.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.ReportBaseAdapter;
import net.fenrezo.space.events.CircleReportEvent;
import net.fenrezo.space.model.re.ReGetArgument;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ReportHelper {
    private Context mContext;
    /**
     * Static, so once a fetch succeeds, every later instance builds its dialog from this array
     * without another request. It stays null after a failed fetch.
     */
    private static String[] mArgument;
    private Observable<CircleReportEvent> mDataEventObservable;
    private XLDialog mXLDialog;
    /**
     * Target of the next upload. Every incoming event overwrites both fields, so the upload uses
     * whichever event came last before the report button was pressed.
     */
    private String mReportId;
    private int mReportType;


    public ReportHelper(Context context) {
        mContext = context;
    }

    public void prepare() {
        getArgument();
    }

    public void onResume(){
        // A new observable is registered on each resume. onPause passes this same reference to
        // unregister, so the two calls must stay paired.
        mDataEventObservable = RxBusManager.getInstance().register(CircleReportEvent.class);
        mDataEventObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleReportEvent>() {
                    @Override
                    public void call(CircleReportEvent circleReportEvent) {
                        // The dialog exists only after getArgument has succeeded. Until then,
                        // events are dropped and the reason list is requested again.
                        if (mXLDialog == null) {
                            getArgument();
                            return;
                        }
                        mReportId = circleReportEvent.getReportId();
                        mReportType = circleReportEvent.getReportType();
                        // The guard stops a repeated event from calling show on a dialog already
                        // on screen. The id and type above are still replaced.
                        if (!mXLDialog.isShowing()){
                            mXLDialog.show();
                        }
                    }
                });
    }

    public void onPause() {
        RxBusManager.getInstance().unregister(CircleReportEvent.class, mDataEventObservable);

    }


    /**
     * Each run builds a fresh dialog and replaces mXLDialog, so calling getArgument again discards
     * the earlier dialog and its selection. This must run after mArgument is set, because the
     * adapter is built from it.
     */
    private void initPopWindow() {
        final ReportBaseAdapter reportBaseAdapter = new ReportBaseAdapter(mContext,mArgument);
        mXLDialog = new XLDialog(mContext);
        mXLDialog.setContentView(R.layout.pop_window_report);
        mXLDialog.setCanceledOnTouchOutside(false);
        final EditText etReportReason = (EditText) mXLDialog.findViewById(R.id.et_report_reason);
        TextView tvReport = (TextView) mXLDialog.findViewById(R.id.tv_report);
        TextView tvCancel = (TextView) mXLDialog.findViewById(R.id.tv_cancel);
        GridView gvReport = (GridView) mXLDialog.findViewById(R.id.gv_report);
        gvReport.setAdapter(reportBaseAdapter);
        gvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter keeps the tapped index as its single selection. Notifying the
                // adapter redraws the grid so the highlight moves.
                reportBaseAdapter.setPosition(i);
                reportBaseAdapter.notifyDataSetChanged();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mXLDialog.dismiss();
            }
        });
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mXLDialog.dismiss();
                // The dialog is dismissed first. The adapter's selected reason and the free text
                // are read at click time, and the request is sent whatever the reply turns out to
                // be.
                uploadReport(reportBaseAdapter.getReportString(), etReportReason.getText().toString());
            }
        });
    }

    /**
     * The second argument is the free text typed by the user, passed on unchanged. Success and
     * failure each show a toast.
     */
    private void uploadReport(String reportString, String trim) {
        Api.ready.setReport(mReportType, mReportId, reportString, trim)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.xToastGreen("举报成功");
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        ToastUtil.xToast(errorMessage,"举报失败");
                    }
                });
    }


    /**
     * The reasons are requested only when the static cache is empty. Otherwise the dialog is
     * rebuilt straight away from the cached array.
     */
    private void getArgument() {
        if (mArgument ==null) {
            Api.ready.getArgument()
                    .request(new ReqCallBack<ReGetArgument>() {
                        @Override
                        public void onReqSuccess(ReGetArgument result) {
                            mArgument = result.getWrapper();
                            initPopWindow();
                        }

                        // Failure is ignored here; the next report event requests the list again.
                        @Override
                        public void onReqFailed(String errorMessage) {

                        }
                    });
        }else {
            initPopWindow();
        }
    }


}
