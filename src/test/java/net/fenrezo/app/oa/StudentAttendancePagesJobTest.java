package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.activity.CheckOnFaceDetailActivity;
import net.fenrezo.app.oa.activity.CheckOnFilterActivity;
import net.fenrezo.app.oa.activity.CheckOnManageStudentActivity;
import net.fenrezo.app.oa.activity.ClassCheckOnStatisticsActivity;
import net.fenrezo.app.oa.adapter.CheckOnStatisticsAdapter;
import net.fenrezo.app.oa.model.CheckOnClassStatisticsDTO;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.activity.FaceManagerDisplayActivity;
import net.fenrezo.app.oa.activity.FaceManagerStuListActivity;
import net.fenrezo.app.oa.model.FaceManagerStuDTO;
import net.fenrezo.app.oa.model.CheckOnClassDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Student attendance pages: a class's students for their face photos, a class's attendance
 * statistics of the month, one student's marked days, a face-attendance notice, and a student's
 * face photo uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class StudentAttendancePagesJobTest {
    private OaTestSupport mOa;

    @Before
    public void setUp() throws Exception {
        mOa = new OaTestSupport().login("teacher01", "js2024lj");
    }

    @After
    public void tearDown() {
        mOa.stop();
    }

    @Test
    public void theClassesStudentsAreListedForTheirFacePhotos() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CheckOnClassDTO clazz = new CheckOnClassDTO();
        clazz.classId = "cls1";
        clazz.className = "三年级(2)班";
        FaceManagerStuListActivity.start(host, clazz);
        Intent intent = shadowOf(host).getNextStartedActivity();
        FaceManagerStuListActivity list = Robolectric.buildActivity(FaceManagerStuListActivity.class, intent).setup().get();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(list, "王小明"));

        assertTrue(OaTestSupport.shows(list, "王小明"));
        assertTrue(OaTestSupport.shows(list, "刘洋"));
        // a student of another class
        assertFalse(OaTestSupport.shows(list, "陈晨"));
    }

    @Test
    public void aClassesMonthlyAttendanceCountsEachStudentsMarks() throws Exception {
        mOa.server.server.store().list("oaStudentAttendance").add(JSON.parseObject(
                "{\"studentId\": \"stu3\", \"time\": " + System.currentTimeMillis() + ", \"kind\": \"lateTime\"}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CheckOnClassDTO clazz = new CheckOnClassDTO();
        clazz.classId = "cls1";
        clazz.className = "三年级(2)班";
        RE_GetCheckOnType.WrapperBean mode = new RE_GetCheckOnType.WrapperBean();
        mode.mode = 2;
        mode.faceAttType = 2;
        ClassCheckOnStatisticsActivity.start(host, clazz, null, mode);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ClassCheckOnStatisticsActivity stats = Robolectric.buildActivity(ClassCheckOnStatisticsActivity.class, intent).setup().get();
        RecyclerView list = ((XLRecyclerView) stats.findViewById(R.id.xLRv_oaCheckOnStatistics_view)).getRecyclerView();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(stats, "刘洋"));

        assertTrue(OaTestSupport.shows(stats, "三年级(2)班考勤统计"));
        CheckOnClassStatisticsDTO row = null;
        for (Object item : ((CheckOnStatisticsAdapter) list.getAdapter()).getData()) {
            if ("stu3".equals(((CheckOnClassStatisticsDTO) item).studentId)) {
                row = (CheckOnClassStatisticsDTO) item;
            }
        }
        assertEquals(1, row.lateTime);
        assertEquals(0, row.absenceTime);
    }

    @Test
    public void oneStudentsMarkedDaysOfTheMonthAreListed() throws Exception {
        mOa.server.server.store().list("oaStudentAttendance").add(JSON.parseObject(
                "{\"studentId\": \"stu3\", \"time\": " + System.currentTimeMillis() + ", \"kind\": \"lateTime\"}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RE_GetCheckOnType.WrapperBean mode = new RE_GetCheckOnType.WrapperBean();
        mode.mode = 2;
        mode.faceAttType = 2;
        CheckOnFilterActivity.start(host, null, new java.util.Date(), "stu3", mode);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CheckOnFilterActivity days = Robolectric.buildActivity(CheckOnFilterActivity.class, intent).setup().get();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(days, "迟到"));

        assertTrue(OaTestSupport.shows(days, "刘洋"));
        assertTrue(OaTestSupport.shows(days, "迟到"));
    }

    @Test
    public void aStudentOpensHisLateDaysFromHisMonthsAttendance() throws Exception {
        long now = System.currentTimeMillis();
        mOa.server.server.store().list("oaStudentAttendance").add(JSON.parseObject(
                "{\"studentId\": \"stu3\", \"time\": " + now + ", \"kind\": \"lateTime\"}"));
        mOa.server.server.store().list("oaStudentAttendance").add(JSON.parseObject(
                "{\"studentId\": \"stu3\", \"time\": " + now + ", \"kind\": \"retreatTime\"}"));
        mOa.login("student03", "xs2024ly");
        CheckOnManageStudentActivity page = mOa.open("oa/checkOnManageStudent");
        RecyclerView list = ((XLRecyclerView) page.findViewById(R.id.rv_check_on_student_manage)).getRecyclerView();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(list, "迟到") && OaTestSupport.shows(list, "刘洋考勤统计"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (OaTestSupport.shows(list.getChildAt(i), "迟到")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(page).getNextStartedActivity();
        CheckOnFilterActivity days = Robolectric.buildActivity(CheckOnFilterActivity.class, intent).setup().get();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(days, "共 1 次"));

        assertTrue(OaTestSupport.shows(days, "迟到统计"));
        assertTrue(OaTestSupport.shows(days, "共 1 次"));
    }

    @Test
    public void aStudentsFacePhotoIsUploadedAndRegistered() throws Exception {
        FaceManagerStuDTO student = new FaceManagerStuDTO();
        student.userId = "stu3";
        student.studentName = "刘洋";
        student.fileKey = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceManagerDisplayActivity.class).putExtra("PARAM_STUDENT_DATA", student);
        FaceManagerDisplayActivity display = Robolectric.buildActivity(FaceManagerDisplayActivity.class, intent).setup().get();
        File photo = File.createTempFile("face", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        M_Resource picked = new M_Resource();
        picked.setPath(photo);

        // The user lets the app read the photos, picks one in the gallery, then crops it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        display.findViewById(R.id.tv_faceManagerDisplay_upload).performClick();
        shadowOf(display).receiveResult(shadowOf(display).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("PARAM_RE_SELECTED_LIST", new ArrayList<>(Collections.singletonList(picked))));
        shadowOf(display).receiveResult(shadowOf(display).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("PARAM_CROP_IMAGE", photo.getPath()));
        Intent upload = shadowOf(display).getNextStartedActivity();
        SimpleUploadActivity uploader = Robolectric.buildActivity(SimpleUploadActivity.class, upload).setup().get();
        OaTestSupport.waitFor(uploader::isFinishing);
        shadowOf(display).receiveResult(upload, shadowOf(uploader).getResultCode(), shadowOf(uploader).getResultIntent());
        OaTestSupport.waitFor(() -> OaTestSupport.shows(display, "重新上传照片"));

        assertTrue(OaTestSupport.shows(display, "重新上传照片"));
        String key = mOa.server.server.store().object("oaFaces").getString("stu3");
        assertEquals(SimpleUploadActivity.getFirstList(shadowOf(uploader).getResultIntent()).get(0).getFileKey(), key);
    }

    @Test
    public void aFaceAttendanceNoticeShowsItsRecord() throws Exception {
        CheckOnFaceDetailActivity notice = mOa.open("oa/checkOnFaceDetail", "PARAM_COMMON_ID", "att1");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(notice, "王小明"));

        assertTrue(OaTestSupport.shows(notice, "王小明到校，迟到"));
    }
}
