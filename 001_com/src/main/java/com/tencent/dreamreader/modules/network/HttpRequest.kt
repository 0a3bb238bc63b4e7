package com.tencent.dreamreader.modules.network

/**
 * The name under which the voice search builds its requests.
 */
typealias HttpRequest = RequestFactory
