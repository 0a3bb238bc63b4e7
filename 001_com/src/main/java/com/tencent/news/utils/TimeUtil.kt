package com.tencent.news.utils

import com.tencent.news.utils.text.StringUtil

/**
 * The name under which the player views format play times.
 */
typealias TimeUtil = StringUtil
