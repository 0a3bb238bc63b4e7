package com.tencent.dreamreader.components.Follow.View.followsbar

import java.io.Serializable

data class FollowBarItems(var items: ArrayList<FollowBarItemModel>?,
                          var total: String?,
                          var pn: String?,
                          var cnt: String?) : Serializable {
    fun hasMore(): Boolean {
        // A missing or unparsable total counts as 0, so hasMore is false.
        val totalNumber = total?.let { try { it.toInt() } catch (e: Exception) { e.printStackTrace(); 0 } } ?: 0
        // Without pn, cnt must be present; its value itself is discarded.
        val pageNumber = pn?.let { try { it.toInt() } catch (e: Exception) { e.printStackTrace(); 0 } }
                ?: cnt?.let { try { it.toInt() } catch (e: Exception) { e.printStackTrace(); 0 } }!! * 0

        // For example, total "25" and pn "2" give true; equal values give false.
        return totalNumber > pageNumber
    }
}
