/*
 * Wraps a private list of string ids and exposes no members.
 */
package com.tencent.dreamreader.components.Favor.event

class FavorIdList(private val ids: List<String>) {

}
