/*
 * Wraps a single nullable text string and does nothing else.
 */
package com.tencent.dreamreader.components.Record.dubbing

class DubbingText(val text: String?)
