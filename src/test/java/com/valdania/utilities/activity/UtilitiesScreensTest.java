/*
 * Opens each utility screen under Robolectric with the extras it is given, checks that its layout,
 * toolbar and title come up, then builds each listed custom view from code and checks that it is a
 * ViewGroup. Before any screen opens, network work is held back by a no-op AsyncTask executor, and
 * bindService for the image service is given a real binder. The helpers open() and
 * opensWithToolbar() share the checks. The date screen is only opened, and it serves as the
 * Context for the view constructors.
 */
package com.valdania.utilities.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdania.api.model.CaseQueryParam;
import com.valdania.api.model.Department;
import com.valdania.api.model.ExamReport;
import com.valdania.api.model.Study;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.service.MyDownloadImageService;
import com.valdania.lzbaseapp.views.MyToolbar;
import com.valdania.utilities.intent.RequestIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesScreensTest {

    /**
     * Explicit intent for the screen, built on the Robolectric application context so it resolves
     * to that class.
     */
    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Opens the screen as the system would and returns it once its layout is shown. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent, int viewId) {
        // setup() runs the activity through create, start, post-create, resume and visible, so the
        // content view is attached before findViewById; a crash in any of these steps fails the
        // test.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A view id taken from the screen's own layout shows that layout was inflated; the class
        // name labels the failure.
        assertNotNull(screen.getName(), activity.findViewById(viewId));
        return activity;
    }

    /**
     * Adds to open() the toolbar checks shared by every screen except the date picker.
     */
    private static void opensWithToolbar(Class<? extends Activity> screen, Intent intent, int viewId) {
        Activity activity = open(screen, intent, viewId);
        // findViewById returns null when there is no toolbar, so instanceof also fails a missing
        // toolbar.
        assertTrue(screen.getName(), activity.findViewById(R.id.toolbar) instanceof MyToolbar);
        // a title that the screen sets shows
        TextView title = activity.findViewById(R.id.tv_title);
        // An empty title passes as it is, so a screen that sets no title does not fail for a
        // hidden title view.
        assertTrue(screen.getName(), title.getText().length() == 0 || title.isShown());
    }

    @Test
    public void screensOpenWithTheirLayouts() {
        // The requests the screens send on opening stay queued: this checks the screens, not the server.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        // The host's part: binding hands out the image service the screens bind.
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and onBind(null) yields its binder; Robolectric then
        // returns that binder to bindService calls for the MyDownloadImageService component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyDownloadImageService.class),
                Robolectric.setupService(MyDownloadImageService.class).onBind(null));
        // actionNames is static; it is given an empty list here before any screen opens.
        RequestIds.actionNames = new ArrayList<String>();
        // A Department carrying only a name is the extra DepartmentDoctorListActivity receives.
        Department department = new Department();
        department.setName("内科");

        // Each call names a view id found in that screen's layout; screens given extras receive
        // them under the key constants their own classes declare.
        opensWithToolbar(MyCloudActivity.class, intent(MyCloudActivity.class), R.id.eiv_dicom);
        opensWithToolbar(MyCloudRisAndLisActivity.class, intent(MyCloudRisAndLisActivity.class), R.id.viewpager);
        opensWithToolbar(MyCloudRisAndLisResultActivity.class, intent(MyCloudRisAndLisResultActivity.class)
                .putExtra(MyCloudRisAndLisResultActivity.EXTRA_QUERY_PARAM, new CaseQueryParam()), R.id.rp_data);
        opensWithToolbar(MyCloudRisAndLisSearchActivity.class, intent(MyCloudRisAndLisSearchActivity.class), R.id.vtla_query_type);
        opensWithToolbar(DicomCloudSearchActivity.class, intent(DicomCloudSearchActivity.class), R.id.image_type_panel);
        opensWithToolbar(CaseDocumentSearchActivity.class, intent(CaseDocumentSearchActivity.class), R.id.case_type);
        opensWithToolbar(DicomCloudListActivity.class, intent(DicomCloudListActivity.class), R.id.lv_result_list);
        opensWithToolbar(DicomCloudResultListActivity.class, intent(DicomCloudResultListActivity.class)
                .putExtra(DicomCloudResultListActivity.queryParamExtra, new CaseQueryParam()), R.id.lv_result_list);
        opensWithToolbar(CaseDocumentActivity.class, intent(CaseDocumentActivity.class), R.id.lv_result_list);
        opensWithToolbar(CaseDocumentDetailActivity.class, intent(CaseDocumentDetailActivity.class)
                .putExtra(CaseDocumentDetailActivity.EXTRA_ORDER_ID, "1"), R.id.wv);
        opensWithToolbar(PatientListActivity.class, intent(PatientListActivity.class), R.id.lv_result_list);
        opensWithToolbar(SelectMemberActivity.class, intent(SelectMemberActivity.class), R.id.grid_mypatient);
        opensWithToolbar(HospitalProfileActivity.class, intent(HospitalProfileActivity.class)
                .putExtra(HospitalProfileActivity.EXTRA_HOS_ID, "1"), R.id.lv_department);
        opensWithToolbar(DepartmentDoctorListActivity.class, intent(DepartmentDoctorListActivity.class)
                .putExtra(DepartmentDoctorListActivity.departNameExtra, department), R.id.et_search_content);
        opensWithToolbar(DepartmentDesActivity.class, intent(DepartmentDesActivity.class)
                .putExtra(DepartmentDesActivity.departIdExtra, "1"), R.id.tv_depart_introduct);
        opensWithToolbar(Html5ViewActivity.class, intent(Html5ViewActivity.class)
                .putExtra(Html5ViewActivity.EXTRA_URL, "about:blank"), R.id.wv_dicom);
        opensWithToolbar(WebViewActivity.class, intent(WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "about:blank")
                .putExtra(WebViewActivity.EXTRA_TITLE_RES_ID, R.string.title_act_look_image), R.id.web_view);
        opensWithToolbar(ImageReportActivity.class, intent(ImageReportActivity.class)
                .putExtra(ImageReportActivity.EXTRA_STUDY, new Study()), R.id.sv_container);
        opensWithToolbar(LisReportDetailActivity.class, intent(LisReportDetailActivity.class)
                .putExtra(LisReportDetailActivity.EXTRA_REPORT, new ExamReport()), R.id.trp_reportitem);
        opensWithToolbar(RisReportDetailActivity.class, intent(RisReportDetailActivity.class)
                .putExtra(RisReportDetailActivity.EXTRA_ORDER_ID, "1"), R.id.sv_container);
        // The date screen is only opened, without the toolbar checks, and its activity is the
        // Context for the views below.
        Activity screen = open(SelectDate2Activity.class, intent(SelectDate2Activity.class), R.id.datepicker);

        // The views the lists and screens build from code inflate their layouts too.
        String[] views = {"lzbaseapp.views.BarImageView", "lzbaseapp.views.BottomButton", "lzbaseapp.views.ConsultationItem",
                "lzbaseapp.views.GriavdaInfoItem", "lzbaseapp.views.HomeButton", "lzbaseapp.views.HospitalRecordItem",
                "lzbaseapp.views.LeaseInfoItem", "lzbaseapp.views.LeaseRecordItem", "lzbaseapp.views.MessageItemEx",
                "lzbaseapp.views.PatientInfoItem", "lzbaseapp.views.RadioItem", "lzbaseapp.views.ReplaceRecordItem",
                "lzbaseapp.views.UserProfileItem", "lzbaseapp.views.ViewRentPackage", "lzbaseapp.views.InputView",
                "utilities.view.BaseTestReportItemView", "utilities.view.CaseDocumentListItem", "utilities.view.DepartmentListView",
                "utilities.view.DicomItemView", "utilities.view.DoctorItemView", "utilities.view.FamilyMemberItem",
                "utilities.view.MyCloudLisReportItem", "utilities.view.MyCloudRisReportItem", "utilities.view.OrderDetailItem",
                "utilities.view.PatientInformationItem", "utilities.view.PatientItemOfList", "utilities.view.ReportImageItemView",
                "utilities.view.ReportUrlItemView"};
        // Each name is completed with the com.valdania prefix, loaded, and built through its
        // public Context constructor.
        for (String view : views) {
            try {
                assertTrue(view, Class.forName("com.valdania." + view).getConstructor(Context.class)
                        .newInstance(screen) instanceof ViewGroup);
            } catch (ReflectiveOperationException e) {
                // A missing class, a missing public (Context) constructor or an exception thrown
                // inside it all surface as ReflectiveOperationException and become a failure
                // naming the view.
                throw new AssertionError(view, e);
            }
        }
    }
}
