/*
 * Handles the two tag endpoints. fetchTagList returns nothing; instead it posts the loaded list as
 * a sticky PersonaliseItemsEvent on RxBus. A null body, a non-"0" errno, an empty list or a failed
 * request all post the built-in defaults instead. submitTags sends the chosen ids as one
 * comma-joined string and reports only true or false through its optional callback.
 */
package com.tencent.dreamreader.components.Splash.guide.personalise

import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.news.event.bus.RxBus
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils
import com.tencent.renews.network.base.command.ResponseParser

/**
 * 个性化推荐管理
 */
object PersonaliseRepository {
    /**
     * 获取个性化推荐数据
     */
    @JvmStatic
    fun fetchTagList() {
        RequestFactory
                .get("v1/article/interest_tag/list")
                .responseClass(PersonaliseData::class.java)
                .callback {
                    setOnSuccess { data ->
                        if (data == null || "0" != data.errno || CollectionUtils.isEmpty(data.data)) {
                            RxBus.getDefault().postSticky(PersonaliseItemsEvent(DefaultPersonaliseItems.getDefaultItems()))
                        } else {
                            RxBus.getDefault().postSticky(PersonaliseItemsEvent(data.data!!))
                        }
                    }

                    setOnFailure {
                        // 没有返回数据也给个默认集合
                        RxBus.getDefault().postSticky(PersonaliseItemsEvent(DefaultPersonaliseItems.getDefaultItems()))
                    }
                }
                .execute()
    }

    /**
     * 提交用户选择的标签
     */
    @JvmStatic
    fun submitTags(list: List<PersonaliseItem>, callback: ((Boolean) -> Unit)?) {
        var ids = ""
        // An empty list skips joining, so tag_ids is sent as an empty string.
        if (!list.isEmpty()) {
            try {
                for (item in list) {
                    ids += (item.id + ",")
                }
                // Drops the trailing comma: ids "3" and "7" build "3,7," and then become "3,7".
                ids = ids.substring(0, ids.length - 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        RequestFactory
                .post("v1/article/interest_tag/set")
                .params(mapOf(Pair("tag_ids", ids)))
                .parser(ResponseParser<String> { s -> s })
                .callback {
                    setOnSuccess { callback?.invoke(true) }

                    setOnFailure { callback?.invoke(false) }
                }
                .execute()
    }
}
