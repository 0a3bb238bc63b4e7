package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data

import java.io.Serializable

/**
 * 作者相关推荐title。但是这个类没有任何与item相关的属性，是写死的静态标题。见[CommentDataManager.addRecommendAnchors]
 */
class RecommendTitleData : Serializable
