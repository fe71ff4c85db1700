/*
 * Fetches reports for the hospital, report type and extra parameters held in AppState, then either
 * opens a lone report at once or shows the results in a list. initData may first replace
 * AppState's date range with intent extras (LIS only), and queryReports then sends a priority-2
 * request with the dates reformatted. A single result and a tapped list item both go through the
 * same fee lookup against AppState.cachedReports, which chooses between the detail screen for the
 * report's type and the payment screen. The fromQuery flag set on each path tells
 * ImageReportDetailActivity where back should lead.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.CheckReport;
import com.valdania.genuserclient.request.ReportDateRangeParams;
import com.valdania.genuserclient.response.ConsultationResultListResponse;
import com.valdania.genuserclient.api2.QueryConResultsRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.view.ImageReportItemView;
import com.valdania.genuserclient.view.ReportInfoLayout;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.http.NameValuePair2;

import java.util.ArrayList;
import java.util.List;

public class ImageReportListActivity extends BaseActivity{

    /**
     * Shared with the adapter. ReportListAdapter reads this field and is built over the list it
     * holds, so showReportList replaces the list before it creates a new adapter.
     */
    private ArrayList<CheckReport> reports = new ArrayList<CheckReport>();
    private ListView listView;
    private ReportListAdapter adapter;
    /**
     * startTime and endTime hold the intent dates in initData and the compacted date strings in
     * queryReports, so the same fields serve both steps.
     */
    private String startTime;
    private String endTime;

    /**
     * EXTRA_LIST is the key for the list in saved state. The two time keys are read from the
     * launching intent for LIS reports only.
     */
    public static final String EXTRA_LIST = ImageReportListActivity.class.getName()+".list";
    public static final String EXTRA_START_TIME = ImageReportListActivity.class.getName()+".starttime";
    public static final String EXTRA_END_TIME = ImageReportListActivity.class.getName()+".endtime";

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_image_report_list);
        listView = (ListView) findViewById(R.id.lv_report_list);
    }

    protected void showReportList(ArrayList<CheckReport> list){
        // A null or empty result hides the list (INVISIBLE keeps its space) and shows a no-data
        // toast. The reports field and the current adapter are left as they were.
        if (list == null || list.size() == 0){
            listView.setVisibility(View.INVISIBLE);
            ToastUtil.show(this, this.getResources().getString(R.string.info_no_data_on_report_list));
        }
        else {
            reports = list;
            adapter = new ReportListAdapter();
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_LIST, reports);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.toolbar.setTitle(R.string.title_act_report_list);

        // Only for LIS do intent dates replace AppState's range, and only when they are non-blank,
        // so a launch without them reuses the range stored before.
        if (AppState.reportType.equals("LIS")){
            startTime = getIntent().getStringExtra(EXTRA_START_TIME);
            endTime = getIntent().getStringExtra(EXTRA_END_TIME);

            if (!StringUtils.isBlank(startTime)){
                AppState.startDate = startTime;
            }

            if (!StringUtils.isBlank(endTime)){
                AppState.endDate = endTime;
            }
        }

        // The query always reads AppState, not fields of this activity, so whatever set those
        // values before launch decides what is fetched.
        queryReports(AppState.hosId, AppState.reportType, AppState.extraParams);

    }

    private void queryReports(String hospitalId, String reportType, List<NameValuePair2> extraParams){
        if (canDeliverResult()){

            ReportDateRangeParams params = new ReportDateRangeParams();

            // Priority 2 tags this as the list query for onRequestFinished, which handles no other
            // priority.
            params.setPriority(2);
            params.setHosId(hospitalId);
            params.setReportType(reportType);
            params.setExtraParams(extraParams);

            // dates are stored as yyyy-MM-dd and sent as yyyyMMdd
            if (AppState.reportType.equals("RIS")){
                // Dates are sent only when the time length for this type is above 0; otherwise the
                // request carries no date range. Characters 0-3, 5-6 and 8-9 keep the year, month
                // and day and drop the dashes at 4 and 7. A string shorter than 10 characters
                // throws StringIndexOutOfBoundsException.
                if (AppState.risTimeLong > 0){
                    startTime = AppState.startDate;
                    startTime = startTime.substring(0,4)+startTime.substring(5,7)+startTime.substring(8,10);
                    params.setStartDateStr(startTime+"");
                    endTime = AppState.endDate;
                    endTime = endTime.substring(0,4)+endTime.substring(5,7)+endTime.substring(8,10);
                    params.setEndDateStr(endTime+"");
                }
            }
            else if (AppState.reportType.equals("LIS")){
                // LIS uses the same position-based conversion as RIS, gated on its own time
                // length.
                if (AppState.lisTimeLong > 0){
                    startTime= AppState.startDate;
                    startTime = startTime.substring(0,4)+startTime.substring(5,7)+startTime.substring(8,10);
                    params.setStartDateStr(startTime+"");
                    endTime = AppState.endDate;
                    endTime = endTime.substring(0,4)+endTime.substring(5,7)+endTime.substring(8,10);
                    params.setEndDateStr(endTime+"");
                }
            }else if(AppState.reportType.equals("ZYCOURSE")){
                // ZYCOURSE is handled the same way. Any other report type sends no dates at all.
                if (AppState.zyCourseTimeLong>0){
                    startTime = AppState.startDate;
                    startTime = startTime.substring(0,4)+startTime.substring(5,7)+startTime.substring(8,10);
                    params.setStartDateStr(startTime+"");
                    endTime = AppState.endDate;
                    endTime = endTime.substring(0,4)+endTime.substring(5,7)+endTime.substring(8,10);
                    params.setEndDateStr(endTime+"");
                }
            }
            new QueryConResultsRequest(this).execute(params);
            showLoadingDefault(params);
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult response) {
        super.onRequestFinished(request, response);
         // Only priority-2 replies are handled here, after super.onRequestFinished has run.
         if (request.getPriority() == 2){
             ConsultationResultListResponse result = new ConsultationResultListResponse();
             if (result.handleResponse(this, response)){
                 reports = result.getResults();
                 // Exactly one result skips the list and routes that report as a tap would. It
                 // first sets fromQuery so that back from ImageReportDetailActivity leads to the
                 // query screen. Zero or several results go to showReportList, where zero produces
                 // the no-data toast.
                 if (reports.size()==1){
                     AppState.fromQuery = true;
                     int fee = 0;
                     boolean isdefine = false;
                     // Fee lookup, step one: compare the report's examin type with each cached
                     // entry. There is no break, so when several entries match, the last one's fee
                     // wins. Integer.parseInt throws NumberFormatException on a non-numeric fee
                     // string.
                     for (int i = 0 ; i < AppState.cachedReports.size();i++){
                         if (AppState.cachedReports.get(i).getExaminType().equals(reports.get(0).getExaminType())){
                             fee = Integer.parseInt(AppState.cachedReports.get(i).getFee());
                             isdefine = true;
                         }
                     }
                     // Step two runs only when nothing matched exactly: the fee comes from the
                     // cached entry whose examin type equals the report's type (RIS, LIS or
                     // ZYCOURSE), and again the last match wins. Example: with cached entries
                     // CT/"20" and RIS/"10", a report with examin type MR and type RIS finds
                     // nothing in step one, and step two gives a fee of 10.
                     if (!isdefine){
                         for (int i = 0 ; i < AppState.cachedReports.size() ; i++){
                             if (reports.get(0).getReportType().equals("RIS")){
                                 if (AppState.cachedReports.get(i).getExaminType().equals("RIS")){
                                     fee = Integer.parseInt(AppState.cachedReports.get(i).getFee());
                                 }
                             }else if (reports.get(0).getReportType().equals("LIS")){
                                 if (AppState.cachedReports.get(i).getExaminType().equals("LIS")){
                                     fee = Integer.parseInt(AppState.cachedReports.get(i).getFee());
                                 }
                             }else if (reports.get(0).getReportType().equals("ZYCOURSE")){
                                 if (AppState.cachedReports.get(i).getExaminType().equals("ZYCOURSE")){
                                     fee = Integer.parseInt(AppState.cachedReports.get(i).getFee());
                                 }
                             }
                         }
                     }
                     // A fee of 0 (either a free report or no cached entry found) opens the detail
                     // screen for the report's type. A type outside the three opens nothing.
                     if (fee == 0){
                         if (reports.get(0).getReportType().equals("RIS")){
                             Intent intent = new Intent(this, ImageReportDetailActivity.class);
                             intent.putExtra(ImageReportDetailActivity.REPORT_EXTRA, reports.get(0));
                             startActivity(intent);
                         }else if (reports.get(0).getReportType().equals("LIS")){
                             Intent intent = new Intent(this, TestReportDescActivity.class);
                             intent.putExtra(TestReportDescActivity.REPORT_EXTRA, reports.get(0));
                             startActivity(intent);
                         }else if (reports.get(0).getReportType().equals("ZYCOURSE")){
                             Intent intent = new Intent(this, DischargeRecordsDetailActivity.class);
                             intent.putExtra(DischargeRecordsDetailActivity.reportKey,reports.get(0));
                             startActivity(intent);
                         }
                     }else if(reports.get(0).getPayStatus().equals("1")){
                         // With a nonzero fee, a pay status of "1" opens the same detail screens
                         // as the free case. In the example above, a fee of 10 with pay status "0"
                         // goes to the payment screen instead.
                         if (reports.get(0).getReportType().equals("RIS")){
                             Intent intent = new Intent(this, ImageReportDetailActivity.class);
                             intent.putExtra(ImageReportDetailActivity.REPORT_EXTRA, reports.get(0));
                             startActivity(intent);
                         }else if (reports.get(0).getReportType().equals("LIS")){
                             Intent intent = new Intent(this, TestReportDescActivity.class);
                             intent.putExtra(TestReportDescActivity.REPORT_EXTRA, reports.get(0));
                             startActivity(intent);
                         }else if (reports.get(0).getReportType().equals("ZYCOURSE")){
                             Intent intent = new Intent(this, DischargeRecordsDetailActivity.class);
                             intent.putExtra(DischargeRecordsDetailActivity.reportKey,reports.get(0));
                             startActivity(intent);
                         }
                     }else {
                         // Any other pay status opens ImageCheckPayActivity with the fee as a
                         // decimal string; for example, 10 is sent as "10".
                         Intent intent = new Intent(this, ImageCheckPayActivity.class);
                         intent.putExtra(ImageCheckPayActivity.EXTRA_REPORT, reports.get(0));
                         intent.putExtra(ImageCheckPayActivity.EXTRA_FEE, fee+"");
                         startActivity(intent);
                     }
                 }else{
                     showReportList(reports);
                 }
             }
         }
    }

    /**
     * Adapter over the activity's reports list. Resource id 0 is passed because getView builds its
     * own item views and never asks the superclass to inflate one.
     */
    public class ReportListAdapter extends ArrayAdapter<CheckReport>{
        public ReportListAdapter() {
            super(ImageReportListActivity.this, 0, reports);
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Reads the outer reports field, which is the same list that was given to the
            // superclass constructor when this adapter was built.
            CheckReport report = reports.get(i);

            if (view != null && view instanceof ReportInfoLayout){
                ((ImageReportItemView) view).bind(report);
            }
            else {
                // Each new item view gets the one shared click listener. The listener reads the
                // report back from the view, so bind must run on every creation and every reuse.
                ImageReportItemView imgView = new ImageReportItemView(ImageReportListActivity.this);
                imgView.setOnClickListener(itemClickListener);
                imgView.bind(report);
                view = imgView;
            }

            return view;
        }
    }

    /**
     * A tap runs the same two-step fee lookup and routing as the single-result case. It first
     * clears fromQuery, so back from ImageReportDetailActivity returns to this list.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppState.fromQuery = false;
             ImageReportItemView itemView = (ImageReportItemView) view;

            int fee = 0;
            boolean isdefine = false;
            // Exact examin type match first; the last matching cached entry sets the fee.
            for (int i = 0 ; i < AppState.cachedReports.size();i++){
                if (AppState.cachedReports.get(i).getExaminType().equals(itemView.getReport().getExaminType())){
                    fee = Integer.parseInt(AppState.cachedReports.get(i).getFee());
                    isdefine = true;
                }
            }
            if (!isdefine){
                // The fallback by report type applies only when no cached entry matched the examin
                // type.
                for (int i = 0 ; i < AppState.cachedReports.size();i++){
                    if (itemView.getReport().getReportType().equals("RIS")){
                        if (AppState.cachedReports.get(i).getExaminType().equals("RIS")){
                            fee = Integer.parseInt(AppState.cachedReports.get(i).getFee());
                        }
                    }else if(itemView.getReport().getReportType().equals("LIS")){
                        if (AppState.cachedReports.get(i).getExaminType().equals("LIS")){
                            fee = Integer.parseInt(AppState.cachedReports.get(i).getFee());
                        }
                    }else if (itemView.getReport().getReportType().equals("ZYCOURSE")){
                        if (AppState.cachedReports.get(i).getExaminType().equals("ZYCOURSE")){
                            fee = Integer.parseInt(AppState.cachedReports.get(i).getFee());
                        }
                    }
                }
            }

            // Free reports open the detail screen for their type straight away.
            if (fee==0){
                if (itemView.getReport().getReportType().equals("RIS")){
                    Intent intent = new Intent(ImageReportListActivity.this, ImageReportDetailActivity.class);
                    intent.putExtra(ImageReportDetailActivity.REPORT_EXTRA, itemView.getReport());
                    startActivity(intent);
                }else if (itemView.getReport().getReportType().equals("LIS")){
                    Intent intent = new Intent(ImageReportListActivity.this, TestReportDescActivity.class);
                    intent.putExtra(TestReportDescActivity.REPORT_EXTRA, itemView.getReport());
                    startActivity(intent);
                }else if (itemView.getReport().getReportType().equals("ZYCOURSE")){
                    Intent intent = new Intent(ImageReportListActivity.this, DischargeRecordsDetailActivity.class);
                    intent.putExtra(DischargeRecordsDetailActivity.reportKey,itemView.getReport());
                    startActivity(intent);
                }
            } else if(itemView.getReport().getPayStatus().equals("1")){
                // Paid reports (status "1") with a nonzero fee open the same screens as free ones.
                if (itemView.getReport().getReportType().equals("RIS")){
                    Intent intent = new Intent(ImageReportListActivity.this, ImageReportDetailActivity.class);
                    intent.putExtra(ImageReportDetailActivity.REPORT_EXTRA, itemView.getReport());
                    startActivity(intent);
                }else if (itemView.getReport().getReportType().equals("LIS")){
                    Intent intent = new Intent(ImageReportListActivity.this, TestReportDescActivity.class);
                    intent.putExtra(TestReportDescActivity.REPORT_EXTRA, itemView.getReport());
                    startActivity(intent);
                }else if (itemView.getReport().getReportType().equals("ZYCOURSE")){
                    Intent intent = new Intent(ImageReportListActivity.this, DischargeRecordsDetailActivity.class);
                    intent.putExtra(DischargeRecordsDetailActivity.reportKey,itemView.getReport());
                    startActivity(intent);
                }
            }else {
                // Unpaid reports with a nonzero fee go to payment, with the fee passed as text.
                Intent intent = new Intent(ImageReportListActivity.this, ImageCheckPayActivity.class);
                intent.putExtra(ImageCheckPayActivity.EXTRA_REPORT, itemView.getReport());
                intent.putExtra(ImageCheckPayActivity.EXTRA_FEE, fee+"");
                startActivity(intent);
            }

        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with result code 2 runs the query again with the current AppState values,
        // so the list is refreshed.
        if (requestCode == 1 && resultCode == 2){
            queryReports(AppState.hosId, AppState.reportType, AppState.extraParams);
        }
    }

}
