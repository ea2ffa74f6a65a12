/*
 * Lets a user create a new out ticket for a chosen student, or resubmit an existing one passed in
 * as a WrapperDTO, with a leave date, a range code and a reason. initParams picks the starting
 * date and range, and initViews shows them. The date picker and the student selector then update
 * mDateTime, mRange and mStudentId. The right title text sends everything through createOutTicket
 * when no DTO was given, or through remakeOutTicket otherwise. On success the screen finishes with
 * RESULT_OK.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;
import net.fenrezo.app.oa.util.CheckOnManagerHelper;
import net.fenrezo.app.oa.util.OAApi;

public class OutTicketEditActivity extends XLBaseActivity implements TextWatcher {

	private static final String PARAM_DETAIL_DTO = "PARAM_DETAIL_DTO";

	/**
	 * Starts create mode with no DTO extra, so the right title text stays disabled until a student
	 * is picked; the result is delivered to the fragment.
	 */
	public static void start(Context context, XLBaseFragment fragment, int requestCode) {
		Intent starter = new Intent(context, OutTicketEditActivity.class);
		fragment.startActivityForResult(starter, requestCode);
	}

	/**
	 * Starts resubmit mode with an existing record, which initParams reads back with
	 * getSerializableExtra; the student is then fixed to the record's name.
	 */
	public static void start(Activity activity, RE_GetOutTicketList.WrapperDTO detailDto, int requestCode) {
		Intent starter = new Intent(activity, OutTicketEditActivity.class);
		starter.putExtra(PARAM_DETAIL_DTO, detailDto);
		activity.startActivityForResult(starter, requestCode);
	}

	public static final int REQUEST_CODE_STUDENT_SELECT = 0;

	private TextView mTvTitleRight;
	private TextView mTvName;
	private TextView mTvDate;
	private NoEmojiEditText mEtReason;
	private RE_GetOutTicketList.WrapperDTO mDetailDTO;

	private TimePickerView mTimePickerView;
	private Date mDateTime;
	private String mStudentId;
	/**
	 * Range code sent with the request: picker position 0 gives 1, position 1 gives 2, and any
	 * other position gives 0; getPickerPositionBuRange maps it back.
	 */
	private int mRange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_out_ticket_edit);
		StatusBarUtil.setTransparent(this);
	}

	@Override
	protected void initParams() {
		mDetailDTO = (RE_GetOutTicketList.WrapperDTO) getIntent().getSerializableExtra(PARAM_DETAIL_DTO);

		// The defaults are the current time and range 0. They stay in place in create mode and
		// when the day difference to allowLeaveTime is negative.
		long now = System.currentTimeMillis();
		mDateTime = new Date(now);
		mRange = 0;

		if (mDetailDTO != null) {
			mStudentId = mDetailDTO.sdudentId;

			// A positive difference adopts the record's date and range. Zero keeps the current
			// date and the record's range, except that range 1 falls back to 0 once isAM(now) is
			// false. This matches the picker rule that rejects position 0 for today in that case.
			int diffValue = DateTimeUtil.daysDiff(now, mDetailDTO.allowLeaveTime);
			if (diffValue > 0) {
				mDateTime.setTime(mDetailDTO.allowLeaveTime);
				mRange = mDetailDTO.bRange;
			} else if (diffValue == 0) {
				if (mDetailDTO.bRange == 1 && !DateTimeUtil.isAM(now)) {
					mRange = 0;
				} else {
					mRange = mDetailDTO.bRange;
				}
			}
		}
	}

	@Override
	protected void initViews() {
		XLActionbarLayout actionbarLayout = bindView(R.id.xlal_out_ticket_edit);
		mTvTitleRight = actionbarLayout.getTitleRightTextView();
		// Alpha 0x8a marks the disabled look. In create mode the text stays disabled until
		// refreshCanSubmit sees a student id.
		mTvTitleRight.setTextColor(mDetailDTO == null ? 0x8affffff : 0xffffffff);
		mTvTitleRight.setEnabled(mDetailDTO != null);

		mTvName = bindView(R.id.tv_out_ticket_edit_name);

		mTvDate = bindViewWithClick(R.id.tv_out_ticket_edit_date);
		UIUtils.trySetRippleBg(mTvDate);

		mEtReason = bindView(R.id.et_out_ticket_edit_reason);
		mEtReason.addTextChangedListener(this);

		// Only create mode makes the student row clickable. Resubmit mode shows the stored name,
		// removes its drawables and prefills the old reason.
		if (mDetailDTO == null) {
			bindViewWithClick(R.id.ll_out_ticket_edit_choose_student);
		} else {
			mTvName.setText(mDetailDTO.studentName);
			mTvName.setTextColor(0xff212121);
			mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mEtReason.setText(mDetailDTO.cause);
		}
		// Reads mDateTime and mRange, so it relies on initParams having already set them.
		mTvDate.setText(String.format("%s  %s", DateTimeUtil.chineseYearMonthDay(mDateTime.getTime()), CheckOnManagerHelper.getOutTicketStrByRange(mRange)));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.title_left_image) {
			finish();
		} else if (v.getId() == R.id.title_right_text) {
			if (mDetailDTO == null) {
				submit();
			} else {
				remake();
			}
		} else if (v.getId() == R.id.tv_out_ticket_edit_date) {
			showTimePickerView();
		} else if (v.getId() == R.id.ll_out_ticket_edit_choose_student) {
			XLRouteHelper.want("im/selectSingleStudentUser")
					.requestCode(REQUEST_CODE_STUDENT_SELECT)
					.go(this);
		}
	}

	private void submit(){
		displayLoadingDlg();
		// The reason is trimmed before sending. The loading dialog is dismissed on both the
		// success path and the failure path.
		OAApi.ready.createOutTicket(mDateTime.getTime(),mRange,mEtReason.getText().toString().trim(),mStudentId).requestV2(this, new ReqCallBackV2<RE_Result>() {
			@Override
			public void onReqSuccess(RE_Result result) {
				dismissLoadingDlg();
				ToastUtil.xToastGreen("批条提交成功！");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onReqFailed(String errCode, String errMsg) {
				dismissLoadingDlg();
				ToastUtil.xToast(errCode, "批条提交失败！");
			}
		});
	}

	private void remake(){
		displayLoadingDlg();
		// Same flow as submit, but the record is identified by bachId and rollBackStatus, and no
		// student id is sent.
		OAApi.ready.remakeOutTicket(mDateTime.getTime(),mRange,mEtReason.getText().toString().trim(),mDetailDTO.bachId,mDetailDTO.rollBackStatus).requestV2(this, new ReqCallBackV2<RE_Result>() {
			@Override
			public void onReqSuccess(RE_Result result) {
				dismissLoadingDlg();
				ToastUtil.xToastGreen("批条提交成功！");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onReqFailed(String errCode, String errMsg) {
				dismissLoadingDlg();
				ToastUtil.xToast(errCode, "批条提交失败！");
			}
		});
	}

	/**
	 * Enabled exactly when a student id is non-empty; runs after the selector returns a student.
	 */
	public void refreshCanSubmit() {
		boolean canSubmit = !TextUtils.isEmpty(mStudentId);
		mTvTitleRight.setTextColor(canSubmit ? 0xffffffff : 0x8affffff);
		mTvTitleRight.setEnabled(canSubmit);
	}


	private void showTimePickerView() {
		// The picker is built once and reused. Its lower bound is the current year, month and day;
		// Calendar months are 0-based, hence the +1.
		if (mTimePickerView == null) {
			final Calendar calendar = Calendar.getInstance();
			mTimePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY_AM_PM_ALL);
			mTimePickerView.setCancelable(false);
			mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					long now = System.currentTimeMillis();
					// Example: at 3 PM the user picks today with position 0. The toast is shown
					// and the method returns, so mDateTime, mRange and the label keep their
					// previous values.
					if (DateTimeUtil.isSameDay(date.getTime(), now) && !DateTimeUtil.isAM(now) && mTimePickerView.getWheelTime().getAmPmAllDay() == 0) {
						ToastUtil.xToast("不可以早于当前时间");
						return;
					}

					if (mTimePickerView.getWheelTime().getAmPmAllDay() == 0) {
						mRange = 1;
					} else if (mTimePickerView.getWheelTime().getAmPmAllDay() == 1) {
						mRange = 2;
					} else {
						mRange = 0;
					}

					String suffix = "  " + CheckOnManagerHelper.getOutTicketStrByRange(mRange);
					mDateTime = date;
					mTvDate.setText(DateTimeUtil.chineseYearMonthDay(mDateTime.getTime()) + suffix);
				}
			});
			mTimePickerView.setCyclic(false);
			mTimePickerView.setRange(calendar.get(Calendar.YEAR), 2100, calendar.get(Calendar.MONTH) + 1, 12, calendar.get(Calendar.DAY_OF_MONTH), -1);
		}
		// Reapplied on every show, so the reused picker starts from the last accepted date and
		// range.
		mTimePickerView.setTime(mDateTime);
		mTimePickerView.setAmPmAllDay(getPickerPositionBuRange(mRange));
		mTimePickerView.show();
		SoftKeyboardUtil.hideSoftKeyboard(this);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_STUDENT_SELECT) {
			return;
		}
		if (resultCode == RESULT_OK) {
			// The selector returns the id and name under PARAM_USER_ID and PARAM_USER_NAME. A
			// non-OK result keeps the previous student.
			String stuId = data.getStringExtra("PARAM_USER_ID");
			String stuName = data.getStringExtra("PARAM_USER_NAME");
			mStudentId = stuId;
			mTvName.setText(stuName);
			refreshCanSubmit();
		}
	}

	/**
	 * Inverse of the mapping in onTimeSelect: range 1 gives position 0, range 2 gives position 1,
	 * and any other range, including 0, gives position 2.
	 */
	private int getPickerPositionBuRange(int range) {
		if (range == 1) {
			return 0;
		}else if(range == 2){
			return 1;
		}
		return 2;
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
