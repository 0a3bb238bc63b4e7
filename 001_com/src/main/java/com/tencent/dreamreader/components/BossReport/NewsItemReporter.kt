package com.tencent.dreamreader.components.BossReport

/**
 * Reporter of news item events, made by NewsItemReportUtilInstance.
 */
class NewsItemReporter
