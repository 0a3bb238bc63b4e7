/*
 * Gives an object's report fields as a string map, which BossReportBuilder.withReportData merges
 * via putAllFilterEmpty.
 */
package com.tencent.dreamreader.report.boss;

import java.util.Map;

public interface ReportDataProvider {
    Map<String, String> getFullReportData();
}
