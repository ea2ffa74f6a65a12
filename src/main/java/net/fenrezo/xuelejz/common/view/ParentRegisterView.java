/*
 * A vertical form for parent registration and login with a phone id field, a password field, an
 * SMS captcha button, an image verification code and a next button. The title, hint and button
 * texts come from XML attributes, which are read before the layout is inflated. One TextWatcher on
 * both fields turns the captcha button on only for an 11-character id while no countdown is
 * running. It also makes next clickable only when both fields hold text. The host context must
 * implement View.OnClickListener, because the change-way text is wired to it.
 */
package net.fenrezo.xuelejz.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.android.ui.widget.custom.NoEmojiAppCompatEditText;
import net.fenrezo.xuelejz.R;

public class ParentRegisterView extends LinearLayout implements CaptchaView.TickCallback {
    private String mViewTitle;

    /**
     * Public widgets such as this one are exposed so the host can read input and attach its own
     * handlers.
     */
    public TextView mTvNext;
    private String mNext;

    private TextView mTvTitle2;
    private String mTitle2;

    private TextView mTvTile;
    private String mTitle;

    private String mHint;

    private Context mContext;

    public TextView mTextViewWay;


    public ImageView mImageViewVerify;
    /**
     * Set each time a verification image is generated.
     */
    private Code code;
    private static final String VERIFICATION_CHARS = null;
    public CaptchaView mCaptchaView;

    public NoEmojiAppCompatEditText mEditTextId;
    public NoEmojiAppCompatEditText mEditTextPassword;
    private TextWatcher mTextWatcher;

    private TextView mTvHint;
    private TextView mTvViewTitle;

    public ImageView mIvSelect;

    public ParentRegisterView(Context context) {
        this(context, null);
    }

    public ParentRegisterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Styleable values are read by index: 0 title, 1 view title, 2 hint, 3 second title, 4
            // next-button text.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ParentRegisterView);
            mViewTitle = typedArray.getString(1);
            mHint = typedArray.getString(2);
            mTitle = typedArray.getString(0);
            mTitle2 = typedArray.getString(3);
            mNext = typedArray.getString(4);
            typedArray.recycle();
        }
        // Orientation and the 35dp side padding are set before init inflates the children into
        // this layout.
        this.setOrientation(VERTICAL);
        int paddings = DisplayUtil.dip2px(35);
        this.setPadding(paddings, 0, paddings, 0);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflates with attachToRoot true, so the children are added straight to this
        // LinearLayout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.ll_parent_register_view, this, true);
        mTvViewTitle = ((TextView) inflate.findViewById(R.id.tv_view_title));
        mIvSelect = (ImageView) inflate.findViewById(R.id.iv_select);
        mTvHint = ((TextView) inflate.findViewById(R.id.tv_hint));
        mTvTile = (TextView) inflate.findViewById(R.id.tv_login_title);
        mTvTitle2 = (TextView) inflate.findViewById(R.id.tv_login_title2);
        mEditTextId = (NoEmojiAppCompatEditText) inflate.findViewById(R.id.tv_login_id);
        mEditTextPassword = (NoEmojiAppCompatEditText) inflate.findViewById(R.id.tv_login_password);
        mTvNext = (TextView) inflate.findViewById(R.id.tv_next_step);
        mCaptchaView = (CaptchaView) inflate.findViewById(R.id.cv_bind_phone_code);
        // This view receives the countdown-finished callback through onTickFinish.
        mCaptchaView.setTickCallback(this);
        mTextViewWay = (TextView) inflate.findViewById(R.id.tv_change_way);
        mImageViewVerify = (ImageView) inflate.findViewById(R.id.iv_verify);
        // Tapping the image builds a new verification bitmap.
        mImageViewVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createVerificationCode(VERIFICATION_CHARS);
            }
        });
        mTvViewTitle.setText(mViewTitle);
        // The captcha button starts disabled until the watcher sees an 11-character id.
        mCaptchaView.setEnabled(false);
        mTvHint.setText(mHint);
        mTvTile.setText(mTitle);
        mTvTitle2.setText(mTitle2);
        mTvNext.setText(mNext);
        // Both fields share this watcher, so an edit in either one checks both conditions again.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty hook called on every change before the enablement checks.
                addListener();
                // Turned on only when the id text has exactly 11 characters and no countdown is
                // running. For example, 10 or 12 characters, or a running countdown, leave it
                // disabled.
                if (mEditTextId.getText().toString().length() == 11 && !mCaptchaView.isCountDown()) {
                    mCaptchaView.setEnabled(true);
                } else {
                    mCaptchaView.setEnabled(false);
                }
                // Clickability and background change together: white when both fields hold text,
                // gray otherwise.
                if (!TextUtils.isEmpty(mEditTextId.getText().toString()) && !TextUtils.isEmpty(mEditTextPassword.getText().toString())) {
                    mTvNext.setClickable(true);
                    mTvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                } else {
                    mTvNext.setClickable(false);
                    mTvNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_round_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEditTextId.addTextChangedListener(mTextWatcher);
        mEditTextPassword.addTextChangedListener(mTextWatcher);
    }


    /**
     * 生成验证码
     */
    public void createVerificationCode(final String chars) {
        // The bitmap is built in doInBackground and set in onSuccess. A null bitmap leaves the
        // previous image in place.
        new XLTask<Bitmap>() {
            @Override
            protected Bitmap doInBackground() throws Throwable {
                code = Code.getInstance();
                return code.createBitmap(chars);
            }

            @Override
            protected void onSuccess(Bitmap pBitmap) {
                if (pBitmap != null) mImageViewVerify.setImageBitmap(pBitmap);
            }
        }.execute();
    }


    public void addListener() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextViewWay.setOnClickListener((View.OnClickListener) mContext);
    }

    public String getHint() {
        return mHint;
    }

    /**
     * Stores the value only; the hint TextView keeps the text set in init. setTitle2 and setNext
     * work the same way, while setTitle also updates its TextView.
     */
    public void setHint(String mHint) {
        this.mHint = mHint;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
        mTvTile.setText(mTitle);
    }

    public String getTitle2() {
        return mTitle2;
    }

    public void setTitle2(String mTitle2) {
        this.mTitle2 = mTitle2;
    }

    public String getNext() {
        return mNext;
    }

    public void setNext(String mNext) {
        this.mNext = mNext;
    }

    @Override
    public void onTickFinish() {
        mCaptchaView.stop();
    }
}
