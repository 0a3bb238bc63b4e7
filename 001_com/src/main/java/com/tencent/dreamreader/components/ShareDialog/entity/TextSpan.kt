/*
 * Immutable text piece with start and end offsets.
 */
package com.tencent.dreamreader.components.ShareDialog.entity

class TextSpan(val start: Int = 0, val text: String = "", val end: Int = 0)
