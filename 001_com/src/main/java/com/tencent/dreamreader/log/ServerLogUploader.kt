package com.tencent.dreamreader.log

/**
 * The name under which the about page sends the logs to the server.
 */
typealias ServerLogUploader = LogUploader2
