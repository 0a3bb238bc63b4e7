/*
 * Holds a context string paired with an integer position, both read-only.
 */
package com.tencent.dreamreader.components.CpHomePage.Model

class PageInfo(val contextString: String, val position: Int)
