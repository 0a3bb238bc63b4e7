package com.tencent.dreamreader.components.Follow.View.followsbar

import java.io.Serializable

data class FollowBarItems(var items: ArrayList<FollowBarItemModel>?,
                          var total: String?,
                          var pn: String?,
                          var cnt: String?) : Serializable {
    fun hasMore(): Boolean {
        // A missing or unparsable total counts as 0, so hasMore is false.
        val totalNumber = total?.let { try { it.toInt() } catch (e: Exception) { e.printStackTrace(); 0 } } ?: 0
        // A missing or unparsable pn or cnt counts as 0.
        val pageNumber = pn?.let { try { it.toInt() } catch (e: Exception) { e.printStackTrace(); 0 } } ?: 0
        val count = cnt?.let { try { it.toInt() } catch (e: Exception) { e.printStackTrace(); 0 } } ?: 0

        // For example, total "25", pn "2" and cnt "10" give true; pn "3" gives false.
        return totalNumber > pageNumber * count
    }
}
