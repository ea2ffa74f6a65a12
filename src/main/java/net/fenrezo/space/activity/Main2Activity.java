/*
 * Activity that offers two full-screen popups built from layouts: a report popup with a
 * single-choice grid and a share popup with four targets. The share popup is built and shown
 * centred over the activity's root view each time popClick runs, and the report popup is built by
 * initPopWindow. Every button in both popups only dismisses its popup.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.ReportBaseAdapter;

public class Main2Activity extends XLBaseActivity {

    private TextView mTextViewCancel, mTextViewReport;

    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
    }

    private void initPopWindow() {
        // The grid adapter is given two empty labels.
        String[] strings = {"", ""};
        final ReportBaseAdapter reportBaseAdapter = new ReportBaseAdapter(this, strings);
        View view = getLayoutInflater().inflate(R.layout.pop_window_report, null);
        // Covers the whole screen; the last argument makes the popup focusable.
        final PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        TextView report = (TextView) view.findViewById(R.id.tv_report);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        GridView gridView = (GridView) view.findViewById(R.id.gv_report);
        gridView.setAdapter(reportBaseAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped position in the adapter and then redraws the grid so the
                // selected cell is shown.
                reportBaseAdapter.setPosition(position);
                reportBaseAdapter.notifyDataSetChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only closes the popup.
                mPopupWindow.dismiss();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Report also only closes the popup and sends nothing.
                mPopupWindow.dismiss();

            }
        });
        // Lets touches outside the popup's window close it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
    }

    /**
     * Builds a fresh share popup on every call; nothing is cached between calls.
     */
    public void popClick(View view) {
        initSharePop();
    }

    private void initSharePop() {
        View view = getLayoutInflater().inflate(R.layout.share_pop_window, null);
        // Each popup instance is final so the click handlers below can dismiss it.
        final PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        TextView toWeixin = (TextView) view.findViewById(R.id.tv_share_to_weixing);
        TextView toQQ = (TextView) view.findViewById(R.id.tv_share_to_qq);
        TextView toQZone = (TextView) view.findViewById(R.id.tv_share_to_qq_space);
        TextView toFriend = (TextView) view.findViewById(R.id.tv_share_to_friend);

        toWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each share target only closes the popup.
                mPopupWindow.dismiss();
            }
        });
        toQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
            }
        });
        toQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
            }
        });
        toFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // rootView comes from the base activity, and the popup is placed at its centre with no
        // offset.
        mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
}
