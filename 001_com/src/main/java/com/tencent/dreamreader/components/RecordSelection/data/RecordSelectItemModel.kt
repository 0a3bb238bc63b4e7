/*
 * Wraps one page of list results with its error code and message, where errno 0 means valid.
 */
package com.tencent.dreamreader.components.RecordSelection.data

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.pojo.Item

import java.io.Serializable

class RecordSelectItemModel(var errno:Int = 0,
                            var errmsg:String? = "",
                            val data: ChannelListItems? = null): Serializable{

    fun valid():Boolean{
        return errno == 0
    }

    fun hasMore():Boolean{
        return if(data != null){
            try {
                // More exists while total exceeds pn times cnt_2, e.g. total 45, pn 2, cnt_2 20
                // gives 45 > 40, true; a non-numeric total also yields true.
                data.total.toInt() > data.pn * data.cnt_2
            }catch (e:Exception){
                true
            }
        }else{
            // Missing data, as in failure results, also reports more pages.
            true
        }
    }

    fun getItems(): ArrayList<Item> {
        return data?.items ?: arrayListOf()
    }
}
