package com.valdania.api.model;

/**
 * One result row of a lab report as the report views show it (ReportItem, TestReportInfo).
 */
public interface TestReportItem {
    String getName();

    int getNo();

    String getRange();

    String getResult();

    String getResultFlag();

    String getResultType();

    String getUnit();
}
