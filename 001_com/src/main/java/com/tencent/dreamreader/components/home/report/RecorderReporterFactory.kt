/*
 * Builds and returns a new RecorderReporter each time this function object is invoked, so callers
 * never share one instance.
 */
package com.tencent.dreamreader.components.home.report

internal object RecorderReporterFactory : () -> RecorderReporter {
    override fun invoke(): RecorderReporter {
        return RecorderReporter()
    }
}
