/*
 * Holds one subtitle string and adds no other behaviour.
 */
package com.tencent.dreamreader.components.History.modules

class HistorySubTitle(val subTitle: String) {
}
