/*
 * Settings panel for switching the API base address at run time. Three buttons each load a preset
 * address into the text field and save it at once, while the save button stores whatever was
 * typed. Saving applies the address to XLApiManager and writes it through SettingUtil, which
 * initViews reads back to pre-fill the field.
 */
package net.fenrezo.xuelejz.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.xuelejz.R;

public class AdvancedSettingForTestView extends LinearLayout implements View.OnClickListener {
    private static final String URL_TEST = "http://192.168.30.35:80/openapi/";
    private static final String URL_ON_LINE = "http://openapi.eduservice.example/openapi/";
    private static final String URL_DEV = "http://192.168.3.147:80/openapi/";

    private EditText mEditText;

    public AdvancedSettingForTestView(Context context) {
        this(context, null);
    }

    public AdvancedSettingForTestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedSettingForTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    void initViews(Context context) {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true returns this view itself, so lookups on v and on this
        // find the same children.
        View v = LayoutInflater.from(context).inflate(R.layout.activity_advanced_setting_for_test, this, true);

        // The online preset is passed to SettingUtil here, and the field starts with the address
        // it returns.
        String openApiUrl = SettingUtil.getOpenApiUrl(URL_ON_LINE);
        IntroLeftRightTextView buildTimeIntroLeftRightTextView = (IntroLeftRightTextView) v.findViewById(R.id.advancedSetting_buildTime);
        IntroLeftRightTextView gitIntroLeftRightTextView = (IntroLeftRightTextView) v.findViewById(R.id.advancedSetting_gitSha);
        mEditText = (EditText) v.findViewById(R.id.advancedSetting_editText);
        
        // The build-time and revision rows show fixed text set here, not values read at run time.
        buildTimeIntroLeftRightTextView.setRightText("0926_1022");
        gitIntroLeftRightTextView.setRightText("de1e59e2d9");
        mEditText.setText(openApiUrl);
        
        findViewById(R.id.advancedSetting_test).setOnClickListener(this);
        findViewById(R.id.advancedSetting_dev).setOnClickListener(this);
        findViewById(R.id.advancedSetting_onLine).setOnClickListener(this);
        v.findViewById(R.id.advancedSetting_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advancedSetting_test:
                // Each preset writes the field first because saveUrl reads the address from the
                // field, not from the constant.
                mEditText.setText(URL_TEST);
                saveUrl();
                break;
            case R.id.advancedSetting_dev:
                mEditText.setText(URL_DEV);
                saveUrl();
                break;
            case R.id.advancedSetting_onLine:
                mEditText.setText(URL_ON_LINE);
                saveUrl();
                break;
            case R.id.advancedSetting_save:
                saveUrl();
                break;
            default:
                break;
        }
    }

    void saveUrl(){
        String url = mEditText.getText().toString();
        ToastUtil.shortShow(getContext(),"地址修改成功");
        // The cast requires the view to be created with an Activity context; any other context
        // type throws ClassCastException here.
        SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
        // Empty text stops before the address is applied or stored, leaving the current base
        // address in force.
        if(TextUtils.isEmpty(url)){
            return;
        }
        XLApiManager.ready().baseUrl(url);
        SettingUtil.setOpenApiUrl(url);
    }

}
