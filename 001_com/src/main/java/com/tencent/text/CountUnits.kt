package com.tencent.text

/**
 * Units for shortened counts, by the index the count's digit length gives: 1 thousands,
 * 2 ten-thousands, 3 hundred-millions.
 */
val COUNT_UNITS = arrayOf("", "千", "万", "亿")
