/*
 * Returns a newly built NewsItemReporter on each call and caches nothing.
 */
package com.tencent.dreamreader.components.BossReport

internal object NewsItemReportUtilInstance : Function0<NewsItemReporter> {

    override operator fun invoke(): NewsItemReporter {
        return NewsItemReporter()
    }
}
