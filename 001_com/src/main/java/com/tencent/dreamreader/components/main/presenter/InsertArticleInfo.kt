/*
 * Holds an article id and a voice id, compared by value.
 */
package com.tencent.dreamreader.components.main.presenter

data class InsertArticleInfo(val articleId: String, val voiceId: String)
