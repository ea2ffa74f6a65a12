/*
 * Lets the user pick classes and share a homework item to those class circles as a post.
 * initParams reads the route parameters: title, content, image, post id and the homework's class
 * ids. initViews then builds a checkbox list, and bindData fills it. Parents and students see only
 * their own class. Other roles load classes from the server: a pre-checked "all homework classes"
 * row comes first when homework class ids exist, followed by the remaining classes after
 * filtering. Tapping the positive button collects the checked ids, builds a post with generatePost
 * and publishes it, finishing with RESULT_OK on success.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.space.model.M_PostInfo_Old;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.RE_GetClasses;
import net.fenrezo.space.util.Api;

@XLRouteAnno("circle/shareHomework")
public class ShareHomeworkToCircleActivity extends XLBaseActivity {

    /**
     * Sentinel id for the synthetic row that stands for every homework class; getPostClassIds
     * expands it into all of mClassIds instead of sending the sentinel itself.
     */
    private static final String ALL_CLASSES_ID = "-1";

    ListView mListView;
    TextView mTvNegative;
    TextView mTvPositive;

    private CommonAdapter<M_Class> mAdapter;
    /**
     * List handed to the adapter at construction; processClassIdResult clears it before a server
     * load, and getPostClassIds reads the checked flags from it.
     */
    private List<M_Class> mClassList = new ArrayList<>();

    private String mTitle;
    private String mContent;
    private String mShareType;
    private String mImageUrl;

    /**
     * 班级ID集合
     */
    private List<String> mClassIds;

    private String mPid;
    private String mSourceLoad;
    private String mPostShareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_homework_to_circle);
    }

    @Override
    protected void initParams() {
        // When CommonUtil.isEmpty reports the map empty, every field below stays null.
        Map<String, String> params = XLRouteHelper.getParam(getIntent());
        if (!CommonUtil.isEmpty(params)) {
            mTitle = decodeValue(params.get("title"));
            mContent = decodeValue(params.get("content"));
            mShareType = params.get("shareType");
            mSourceLoad = params.get("sourceLoad");
            mImageUrl = decodeValue(params.get("imageUrl"));
            String classIdsJson = params.get("classIdsJson");
            if (!TextUtils.isEmpty(classIdsJson)) {
                // Decoded as a raw List; its items are later used as class id strings through
                // contains and addAll.
                mClassIds = JsonUtil.decodeObjectFromJson(classIdsJson, List.class);
            }
            // The post id arrives under "pidEncoded" and is URL-decoded like the title, content
            // and image URL, while the type fields are used as they arrive.
            mPid = decodeValue(params.get("pidEncoded"));
            mPostShareType = params.get("postShareType");
        }
    }

    /**
     * Non-empty values go through URLDecoder.decode, which turns "+" into a space and %XX escapes
     * into characters; null or empty input is returned unchanged.
     */
    private String decodeValue(String original) {
        if (!TextUtils.isEmpty(original)) {
            return URLDecoder.decode(original);
        }
        return original;
    }

    @Override
    protected void initViews() {
        mListView = (ListView) bindView(R.id.lv_share_choose_circle);
        mTvNegative = (TextView) bindViewWithClick(R.id.tv_negative_btn);
        mTvPositive = (TextView) bindViewWithClick(R.id.tv_positive_btn);

        mAdapter = new CommonAdapter<M_Class>(this, mClassList,
                R.layout.item_checkbox_textview) {
            @Override
            public void convert(ViewHolder holder, final M_Class mClass) {

                // The divider appears only on the synthetic all-classes row, visually separating
                // it from the individual classes below it.
                holder.setVisible(R.id.divider,
                        ALL_CLASSES_ID.equals(mClass.getClassid()));
                holder.setText(R.id.textview, mClass.getClassname());
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) holder.getView(R.id.checkbox);
                // The old listener is removed before setChecked so that a recycled row does not
                // write the new state back into the M_Class it showed previously.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(mClass.isChecked());
                checkBox.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                mClass.setChecked(isChecked);
                            }
                        });

                // Tapping anywhere on the row toggles the checkbox, and the listener above then
                // copies the new state into mClass.
                holder.getConvertView()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkBox.setChecked(!checkBox.isChecked());
                            }
                        });
            }
        };
        mListView.setAdapter(mAdapter);

        // Must run after mAdapter is created, because bindData adds its rows through the adapter.
        bindData();
    }

    private void bindData() {
        M_Class targetClass = null;
        // A parent with no current child falls through with targetClass null and ends up loading
        // classes from the server, like other roles.
        if (LoginManager.getInstance().isParent()) {
            M_Child child = LoginManager.getInstance().getCurChild();
            if (child != null) {
                targetClass = new M_Class();
                targetClass.setClassid(child.getClassId());
                targetClass.setClassname(child.getClassName());
            }
        } else if (LoginManager.getInstance().isStudent()) {
            targetClass = new M_Class();
            targetClass.setClassid(LoginManager.getInstance().getClassId());
            targetClass.setClassname(LoginManager.getInstance().getClassName());
        }
        if (targetClass != null) {
            mAdapter.getObjects().add(targetClass);
            mAdapter.notifyDataSetChanged();
        } else {
            displayLoadingDlg(R.string.notify_Loading);
            // "1" is sent for a school manager and "0" otherwise; the server decides what each
            // value returns.
            String teacherId = LoginManager.getInstance().isSchoolManager() ? "1" : "0";
            Api.ready.getClasses(teacherId)
                    .request(new ReqCallBack<RE_GetClasses>() {
                        @Override
                        public void onReqSuccess(RE_GetClasses result) {
                            dismissLoadingDlg();
                            // Called before addAll so the all-classes row sits first in the list.
                            processClassIdResult();
                            mAdapter.getObjects()
                                    .addAll(getFilteredClassList(
                                            result.toMClassList(), mClassIds));
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            dismissLoadingDlg();
                            showOpenApiErrorToast(errorMsg);
                        }
                    });
        }
    }

    private void processClassIdResult() {
        mClassList.clear();
        // Without homework class ids no all-classes row is added, and getFilteredClassList then
        // returns the fetched classes unfiltered.
        if (CommonUtil.isEmpty(mClassIds)) {
            return;
        }
        M_Class allClass = new M_Class();
        allClass.setClassid(ALL_CLASSES_ID);
        allClass.setClassname("作业班级圈");
        // Pre-checked so that sharing to the homework's own classes is the default choice.
        allClass.setChecked(true);
        mAdapter.getObjects().add(allClass);
    }

    private List<M_Class> getFilteredClassList(List<M_Class> classList,
                                               List<String> classIds) {
        // Removes entries in place and returns the same list object; if either list is empty, the
        // input comes back untouched.
        if (!CommonUtil.isEmpty(classList) && !CommonUtil.isEmpty(classIds)) {
            Iterator<M_Class> iterator = classList.iterator();
            while (iterator.hasNext()) {
                final M_Class mClass = iterator.next();
                // classes already covered by the homework entry or without users are dropped
                if (classIds.contains(mClass.getClassid()) ||
                        mClass.getUserAmount() == 0) {
                    iterator.remove();
                }
            }
        }
        return classList;
    }

    /**
     * Example: the all-classes row and class d checked, with mClassIds ["a","b"], gives
     * ["a","b","d"]. If nothing is checked the result is empty, and share then stops with a toast.
     */
    private List<String> getPostClassIds() {
        List<String> postClassIds = new ArrayList<>();
        for (M_Class mClass : mClassList) {
            if (mClass.isChecked()) {
                if (ALL_CLASSES_ID.equals(mClass.getClassid())) {
                    postClassIds.addAll(mClassIds);
                } else {
                    postClassIds.add(mClass.getClassid());
                }
            }
        }
        return postClassIds;
    }

    private M_PostInfo_Old generatePost(List<String> targetClassIds) {
        String schoolId;
        if (LoginManager.getInstance().isParent()) {
            // A parent's school id comes from the child's student record rather than the parent's
            // own account.
            schoolId = LoginManager.getInstance().getChildrenStudentSchoolId();
        } else {
            schoolId = LoginManager.getInstance().getSchoolId();
        }

        M_PostInfo_Old postInfo = new M_PostInfo_Old();
        postInfo.setPostType(mShareType);
        postInfo.setTextContent(mTitle);
        postInfo.setAllowEvaluation("1");

        List<M_CircleInfo> circleInfos = new ArrayList<>();
        M_CircleInfo circleInfo = new M_CircleInfo();
        circleInfo.setSchoolId(schoolId);
        // A single M_CircleInfo with range 1 carries every target class id.
        circleInfo.setRange(1);
        circleInfo.setCircleIds(targetClassIds);

        M_PostShare postShare = new M_PostShare();
        postShare.setPId(mPid);
        postShare.setContent(mContent);
        postShare.setShareSchoolId(schoolId);
        postShare.setIcon(mImageUrl);
        // The optional share fields are set only when the route supplied them, leaving the model's
        // defaults otherwise.
        if (!TextUtils.isEmpty(mSourceLoad)) {
            postShare.setSourceLoad(mSourceLoad);
        }
        if (!TextUtils.isEmpty(mPostShareType)) {
            postShare.setType(mPostShareType);
        }
        postInfo.setPostShare(postShare);

        circleInfos.add(circleInfo);
        postInfo.setCircleInfos(circleInfos);

        if (LoginManager.getInstance().isParent()) {
            postInfo.setStudentId(LoginManager.getInstance().getIdByRole());
        }
        return postInfo;
    }

    private void share() {
        final List<String> postClassIds = getPostClassIds();
        // No request is sent when no class is checked; a short toast asks the user to choose one.
        if (CommonUtil.isEmpty(postClassIds)) {
            ToastUtil.shortShow(getApplicationContext(), "请选择班级");
        } else {
            displayLoadingDlg(R.string.notify_Loading);
            String studentId = null;
            if (LoginManager.getInstance().isParent()) {//家长需要studentId参数
                studentId = LoginManager.getInstance().getIdByRole();
            }
            // For parents the student id is sent both inside the post (set in generatePost) and as
            // a separate argument; for other roles the argument is null.
            Api.ready.publishPost(generatePost(postClassIds), studentId)
                    .request(new ReqCallBack<M_SuccessPostInfo>() {
                        @Override
                        public void onReqSuccess(M_SuccessPostInfo result) {
                            dismissLoadingDlg();
                            // On success an analytics event is logged, and RESULT_OK with an empty
                            // intent tells the caller that the share went through.
                            MobclickAgent.onEvent(ShareHomeworkToCircleActivity.this,
                                    "circleEvent");
                            ToastUtil.shortShow(getApplicationContext(), "分享成功");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // On failure the activity stays open with the selections intact, so
                            // the user can tap share again.
                            dismissLoadingDlg();
                            showOpenApiErrorToast(errorMsg);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_positive_btn) {
            share();
        } else if (id == R.id.tv_negative_btn) {
            finish();
        }
    }
}
