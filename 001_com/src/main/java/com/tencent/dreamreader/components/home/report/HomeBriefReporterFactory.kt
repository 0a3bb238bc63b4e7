/*
 * Builds and returns a new HomeBriefReporter each time this function object is invoked, so callers
 * never share one instance.
 */
package com.tencent.dreamreader.components.home.report

internal object HomeBriefReporterFactory : () -> HomeBriefReporter {
    override fun invoke(): HomeBriefReporter {
        return HomeBriefReporter();
    }
}
