/*
 * Builds and returns a new DetailReporter each time this function object is invoked, so callers
 * never share one instance.
 */
package com.tencent.dreamreader.components.home.report

internal object DetailReporterFactory : () -> DetailReporter {
    override fun invoke(): DetailReporter {
        return DetailReporter();
    }
}
