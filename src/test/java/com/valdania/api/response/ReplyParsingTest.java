/*
 * Parses a study list reply and an order detail reply through handleResponse, checking which JSON
 * fields land in which model getters and how the detail's lists are regrouped.
 */
package com.valdania.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.my.androidlib.http.HttpResult;
import com.valdania.api.model.OrderDetail;
import com.valdania.api.model.ReportItem;
import com.valdania.api.model.Study;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * A list reply and a detail reply parsed into the models the screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplyParsingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Takes any BaseResponse, so the study list and the order detail parser share the same
     * status-200 path.
     */
    private boolean parse(BaseResponse response, String body) {
        HttpResult result = new HttpResult();
        result.setCode(200);
        result.setBody(body);
        return response.handleResponse(context, result);
    }

    @Test
    public void studyListKeepsTheValidStudies() {
        StudyListResponse response = new StudyListResponse();

        // The second study has an empty hospitalId and no other fields; it is dropped, leaving one
        // study.
        assertTrue(parse(response, "{\"result\":\"0000\",\"msg\":\"\",\"dataList\":["
                + "{\"hospitalId\":\"h1\",\"remoteStudyId\":\"s1\",\"accessNumber\":\"A100\","
                + "\"patientName\":\"李四\",\"studyModality\":\"CT\",\"studyNstitution\":\"第一医院\","
                + "\"imageDesc\":\"胸部平扫\",\"approveFlag\":1},"
                + "{\"hospitalId\":\"\",\"remoteStudyId\":\"s2\"}]}"));

        ArrayList<Study> studies = response.getStudies();
        assertEquals(1, studies.size());
        Study study = studies.get(0);
        assertEquals("h1", study.getHospitalId());
        // remoteStudyId becomes the study id, studyNstitution the hospital name, imageDesc the
        // description, and approveFlag the report state.
        assertEquals("s1", study.getStudyId());
        assertEquals("A100", study.getAccessNumber());
        assertEquals("李四", study.getPatientName());
        assertEquals("CT", study.getModality());
        assertEquals("第一医院", study.getHospitalName());
        assertEquals("胸部平扫", study.getDescription());
        assertEquals(1, study.getReportState());
    }

    @Test
    public void orderDetailCarriesItsReportsCasesAndStudies() {
        OrderDetailParser parser = new OrderDetailParser();

        assertTrue(parse(parser, "{\"result\":\"0000\",\"msg\":\"\",\"orderDetail\":{"
                + "\"orderId\":\"o9\",\"patientName\":\"王五\",\"docName\":\"赵医生\",\"orderState\":2,"
                + "\"regFee\":\"20\",\"illnessName\":\"咳嗽\","
                + "\"reportList\":[{\"id\":7,\"examineNumber\":\"E7\",\"hosName\":\"第一医院\",\"examineType\":\"CT\"}],"
                + "\"imageReportFiles\":[{\"fileName\":\"r.pdf\",\"filePath\":\"http://127.0.0.1/f?filePath=r\"}],"
                + "\"caseList\":[{\"id\":\"c3\",\"bingliLx\":\"出院小结\",\"hosName\":\"第一医院\"}],"
                + "\"studyList\":[{\"hospitalId\":\"h1\",\"remoteStudyId\":\"s1\",\"studyModality\":\"MR\"}]}}"));

        OrderDetail detail = parser.getDetail();
        assertEquals("o9", detail.getOrderId());
        assertEquals("王五", detail.getPatientName());
        // docName maps to the doctor name, and regFee to the fee, kept as a string.
        assertEquals("赵医生", detail.getDoctorName());
        assertEquals("20", detail.getFee());
        assertEquals("咳嗽", detail.getIllnessName());

        ArrayList<ReportItem> reports = detail.getReportList();
        // The report list merges reportList and imageReportFiles: the RIS report comes first with
        // type 2, the file attachment second with type 1.
        assertEquals(2, reports.size());
        assertEquals("2", reports.get(0).getType());
        assertEquals(7, reports.get(0).getExamine().getId());
        assertEquals("E7", reports.get(0).getRisReport().getRisNumber());
        assertEquals("1", reports.get(1).getType());
        assertEquals("r.pdf", reports.get(1).getAttachment().getFileName());

        // caseList entries become documents of type 5, with bingliLx as the document's type name.
        ReportItem document = detail.getDocumentList().get(0);
        assertEquals("5", document.getType());
        assertEquals("c3", document.getCase().getId());
        assertEquals("出院小结", document.getCaseDocument().getTypeName());

        // studyList entries become images of type 4, each wrapping a Study.
        ReportItem image = detail.getImageList().get(0);
        assertEquals("4", image.getType());
        assertEquals("s1", image.getStudy().getStudyId());
        assertEquals("MR", image.getStudy().getModality());
    }
}
