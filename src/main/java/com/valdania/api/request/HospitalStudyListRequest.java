/*
 * Sends the HospitalStudyBaseRequest parameters unchanged: token, trimmed hospitalId, optional
 * studyId.
 */
package com.valdania.api.request;

public class HospitalStudyListRequest extends HospitalStudyBaseRequest {
}
